// Stand-in for Google Mobile Ads (play-services-ads, not on Maven Central): requests are never sent.
package com.google.android.gms.ads;

/**
 * An ad request, built by its Builder.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
