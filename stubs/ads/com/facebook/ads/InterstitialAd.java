// Stand-in for the Facebook Audience Network SDK (not served on Maven Central): it never loads an ad.
package com.facebook.ads;

import android.content.Context;

/**
 * An interstitial that is never loaded, so isAdLoaded stays false and show has nothing to show.
 */
public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
