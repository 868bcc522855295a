// Stand-in for the ad SDK's listener (stubs/): the stand-in never loads an ad, so nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
