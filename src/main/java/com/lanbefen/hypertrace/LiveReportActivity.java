/*
 * After the base activity builds its layout, ads are initialized and a banner for the live report
 * placement is added to its frame.
 */
package com.lanbefen.hypertrace;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.lanbefen.hypertrace.free.R;

public class LiveReportActivity extends LiveReportBaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AdHelper.initializeAds(this);

        FrameLayout bannerAdFrame = (FrameLayout)findViewById(R.id.liveReportBannerAdFrame);
        View bannerAdView = AdHelper.createBannerAd(this, AdHelper.AdPlacement.LIVE_REPORT);
        bannerAdFrame.addView(bannerAdView);
    }
}
