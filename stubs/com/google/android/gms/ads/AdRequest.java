// Stand-in for the ad SDK's request (stubs/): an empty request that the stand-in views never send.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
