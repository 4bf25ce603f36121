/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served at an API that fits the code (v20+). */
package com.google.android.gms.ads;

/** An ad request; the stand-in's requests carry no targeting. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
