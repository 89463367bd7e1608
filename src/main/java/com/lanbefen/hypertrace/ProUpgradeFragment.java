/*
 * Shows a screen with a buy button that opens the store listing of the paid edition.
 */
package com.lanbefen.hypertrace;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanbefen.hypertrace.free.R;

public class ProUpgradeFragment extends Fragment {
	private void openStore() {
		Intent goToMarket = new Intent(Intent.ACTION_VIEW);
		goToMarket.setData(Uri.parse("market://details?id=com.example.netprobe.pro"));
		// NEW_DOCUMENT with MULTIPLE_TASK opens the store in a new task each time, and NO_HISTORY
		// keeps that activity off the history stack once the user leaves it.
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | 
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK | 
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		
		// When no app handles the market scheme, the same listing is opened through an https
		// address instead.
		try {
		     startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
		     startActivity(new Intent(Intent.ACTION_VIEW,
		        Uri.parse("https://play.google.com/store/apps/details?id=com.example.netprobe.pro")));
		}
		
	}
	@Override
	public View onCreateView(
			LayoutInflater inflater, 
			ViewGroup container, 
			Bundle savedInstanceState
	) {
		View view = inflater.inflate(R.layout.fragment_saved_reports, container, false);
		Button buyButton = (Button)view.findViewById(R.id.freeSavedReportsBuyButton);
		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openStore();
			}
		});
		return view;
	}
}
