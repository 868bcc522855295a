// Stand-in for the ad SDK's ad size (stubs/): the stand-in views show nothing, so it holds nothing.
package com.google.android.gms.ads;

public class AdSize {
    public static final int FULL_WIDTH = -1;

    public AdSize(int width, int height) {
    }
}
