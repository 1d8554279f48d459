// Stand-in for Facebook Audience Network's InterstitialAdListener: the interstitial callbacks; none is called.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
