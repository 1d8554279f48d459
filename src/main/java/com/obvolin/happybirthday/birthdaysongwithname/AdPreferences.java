/*
 * Stores and reads ad unit ids, two on/off flags and one banner height as key/value pairs in a
 * private SharedPreferences file. Each setter writes a single key through apply(), and each getter
 * reads that key back with a fixed default, so a value nobody has set yet still reads cleanly.
 */
package com.obvolin.happybirthday.birthdaysongwithname;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad settings BdaySplash stores and the screens read, kept in one SharedPreferences file. Ids
 * default to "", flags to false and the adaptive banner height to 0.
 */
public class AdPreferences {
    /**
     * Every instance opens the same file by name, so a value set through one instance is visible
     * to any other instance created later with create().
     */
    private final SharedPreferences prefs;

    private AdPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app's own user id.
        prefs = context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper; the settings live in the preferences file, not in the
     * object, so there is nothing to share or cache.
     */
    public static AdPreferences create(Context context) {
        return new AdPreferences(context);
    }

    private void put(String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // getter called right after sees the new value before the write ends.
        prefs.edit().putString(key, value).apply();
    }

    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void setBannerId(String id) {
        put("banner_id", id);
    }

    public String getBannerId() {
        return prefs.getString("banner_id", "");
    }

    public void setInterstitialId(String id) {
        put("interstitial_id", id);
    }

    public String getInterstitialId() {
        return prefs.getString("interstitial_id", "");
    }

    public void setAppOpenId(String id) {
        put("app_open_id", id);
    }

    public void setFanBannerId(String id) {
        put("fan_banner_id", id);
    }

    public String getFanBannerId() {
        return prefs.getString("fan_banner_id", "");
    }

    public void setFanInterstitialId(String id) {
        put("fan_interstitial_id", id);
    }

    public String getFanInterstitialId() {
        return prefs.getString("fan_interstitial_id", "");
    }

    public void setFanBannerStat(boolean enabled) {
        put("fan_banner_stat", enabled);
    }

    public boolean isFanBannerStat() {
        return prefs.getBoolean("fan_banner_stat", false);
    }

    public void setFanInterstitialStat(boolean enabled) {
        put("fan_interstitial_stat", enabled);
    }

    public boolean isFanInterstitialStat() {
        return prefs.getBoolean("fan_interstitial_stat", false);
    }

    /**
     * The adaptive banner height in pixels, which the players give their ad container as its
     * minimum height.
     */
    public void setAdaptiveHeight(int height) {
        // Heights are stored as an int, so a caller passing a float size must round it first.
        prefs.edit().putInt("adaptive_height", height).apply();
    }

    public int getAdaptiveHeight() {
        return prefs.getInt("adaptive_height", 0);
    }
}
