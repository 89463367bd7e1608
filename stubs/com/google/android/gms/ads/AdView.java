/*
 * Stand-in for the ad SDK's AdView: an ad service, not rebuilt. It serves no ads and contacts
 * nothing; it shows a plain amber placeholder of the ad's size, marked "Ad".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView here; the SDK's AdView is a ViewGroup holding the ad.
 */
public class AdView extends TextView {
    private String adUnitId = null;
    private AdSize adSize = null;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(0xFFFFD54F);
        setTextColor(0xFF000000);
        setGravity(Gravity.CENTER);
        setText("Ad");
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    /** Loads nothing: the placeholder stays. */
    public void loadAd(AdRequest request) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no size set, this falls back to text measuring.
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (adSize.widthDp * density), widthMeasureSpec),
                resolveSize((int) (adSize.heightDp * density), heightMeasureSpec));
    }
}
