/*
 * Stand-in for the ad SDK's AdSize: an ad service, not rebuilt. Only the banner size is given.
 */
package com.google.android.gms.ads;

public final class AdSize {
    /** The banner, 320 by 50 dp. */
    public static final AdSize BANNER = new AdSize(320, 50);

    /**
     * Read by AdView; the SDK offers getWidth().
     */
    final int widthDp;
    final int heightDp;

    public AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
