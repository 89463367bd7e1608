/*
 * Adds a banner ad to the trace launcher screen. The parent builds the view first, then the Mobile
 * Ads SDK is set up and a MAIN banner is placed in the layout's ad frame.
 */
package com.lanbefen.hypertrace;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanbefen.hypertrace.free.R;

public class TraceLauncherAdFragment extends TraceLauncherFragment {
  public TraceLauncherAdFragment() {}

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = super.onCreateView(inflater, container, savedInstanceState);
    // Runs after super.onCreateView because the ad frame exists only in the returned root view.
    // Both calls run each time the view is created.
    AdHelper.initializeAds(getActivity());
    ((FrameLayout)root.findViewById(R.id.mainBannerAdFrame)).addView(AdHelper.createBannerAd(getActivity(), AdHelper.AdPlacement.MAIN));

    return root;
  }
}
