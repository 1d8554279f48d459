// Stand-in for Facebook Audience Network's AdView: an empty banner view that never loads an ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    /** Loads nothing: the banner stays empty and the listener is never called. */
    public void loadAd(AdViewLoadConfig config) {
    }

    public void destroy() {
    }

    public static class AdViewLoadConfig {

        private AdViewLoadConfig() {
        }
    }

    public static class AdViewLoadConfigBuilder {

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig();
        }
    }
}
