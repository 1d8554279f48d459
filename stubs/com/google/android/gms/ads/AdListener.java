// Stand-in for Google Mobile Ads' AdListener: callers override onAdClosed; no ad shows, so it is never called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
