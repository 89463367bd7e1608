/*
 * Builds Mobile Ads banner views for the app's screens. A placement value picks an ad unit string,
 * and createAdView sets up an AdView with that unit and a size and starts loading a new request at
 * once. initializeAds sets up the MobileAds SDK with the app id.
 */
package com.lanbefen.hypertrace;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public final class AdHelper {
  public static enum AdEnvironment {
	  TEST
  }

  public static enum AdPlacement {
    TEST,
    MAIN,
    LIVE_REPORT
  }

  public static final AdView createBannerAd(Context context, AdPlacement placement) {
    final String adUnitId;
    switch (placement) {
      case MAIN:
        adUnitId = "YOUR_MAIN_AD_UNIT_ID"; break;
      case LIVE_REPORT:
        adUnitId = "YOUR_LIVE_REPORT_AD_UNIT_ID"; break;
      // TEST is the only placement that reaches this default unit.
      default:
        adUnitId = "ca-app-pub-3940256099942544/6300978111"; break;
    }

    return AdHelper.createAdView(context, adUnitId, AdSize.BANNER);
  }

  /**
   * The returned view is already loading an ad, so the caller only has to attach it to a layout.
   */
  public static final AdView createAdView(Context context, String adUnitId, AdSize size) {
    AdView adView = new AdView(context);
    adView.setAdUnitId(adUnitId);
    adView.setAdSize(size);

    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
    adView.loadAd(adRequestBuilder.build());

    return adView;
  }

  public static final void initializeAds(Context context) {
    MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
  }
}
