/*
 * Shows the splash screen and, while it is up, prepares ad settings for later screens. After a
 * 3000 ms delay and then a further 350 ms, the Get Started button fades in and the progress bar is
 * hidden; tapping the button opens MainOptionsActivity. Meanwhile onCreate builds a config URL
 * through HexAesDecryptor and Base64 and fetches a JSON array with Volley. Each non-empty entry is
 * decrypted into ad ids and platform flags, which are written to AdPreferences. Finally the
 * adaptive banner height is stored there too.
 */
package com.obvolin.happybirthday.birthdaysongwithname.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;
import com.obvolin.happybirthday.birthdaysongwithname.AdPreferences;
import com.obvolin.happybirthday.birthdaysongwithname.HexAesDecryptor;
import com.obvolin.happybirthday.birthdaysongwithname.NativeAesDecryptor;
import com.obvolin.happybirthday.birthdaysongwithname.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.idik.lib.cipher.so.CipherClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class BdaySplash extends AppCompatActivity {
    private Button getStartedButton;
    private ProgressBar loadingBar;

    /**
     * Set once in onCreate: the output of HexAesDecryptor for CipherClient.adtype() is
     * Base64-decoded and read as UTF-8 text, and the result is the address the ad config is
     * fetched from.
     */
    private String configUrl;

    /**
     * Converts the display width from pixels to dp before passing it to the adaptive AdSize. For example, 1080 px
     * at density 2.625 gives 411 dp, because the cast truncates 411.4.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bdaysplash);
        getStartedButton = findViewById(R.id.getstarted);
        loadingBar = findViewById(R.id.processload);
        // finish() removes the splash from the back stack, so pressing back in the main options
        // screen does not return here.
        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(BdaySplash.this, MainOptionsActivity.class);
                startActivity(i);
                finish();
            }
        });


        // Both Handlers are created on the main thread, so both runnables run there. The button
        // appears about 3350 ms after onCreate (3000 + 350), whether or not the config request has
        // finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getStartedButton.setVisibility(View.VISIBLE);

                        // The bar is hidden only when the 350 ms fade to full opacity ends, so the
                        // loading indicator and the button briefly overlap.
                        getStartedButton.animate().setDuration(350).alpha(1).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                loadingBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }, 350);
            }
        }, 3000);

        try {
            configUrl = new String(Base64.decode(HexAesDecryptor.decrypt(CipherClient.adtype()),
                    Base64.DEFAULT), "UTF-8");
            // Method 0 is Volley's GET. A new request queue is built for this single request, and
            // the response and error callbacks run on the main thread.
            Volley.newRequestQueue(BdaySplash.this).add(new JsonArrayRequest(0, configUrl, null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        // Every non-empty entry calls the same AdPreferences setters, so the ids
                        // written by the last such entry are the ones that remain.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject json = response.getJSONObject(i);
                            if (!json.getString("value").equals("")) {
                                String key = json.getString("value");
                                // The decrypted text must be a JSON object with ids_admob,
                                // ids_adx, ids_fan and platform; a missing key throws
                                // JSONException, which ends the loop at the catch below.
                                JSONObject key_obj = new JSONObject(NativeAesDecryptor.decrypt(key));
                                JSONObject ids_admob = key_obj.getJSONObject("ids_admob");
                                JSONObject ids_adx = key_obj.getJSONObject("ids_adx");
                                JSONObject ids_fan = key_obj.getJSONObject("ids_fan");
                                // The Facebook ids are written before the random choice, so they
                                // are stored on both branches.
                                AdPreferences.create(BdaySplash.this).setFanInterstitialId(ids_fan.getString("int_id"));
                                AdPreferences.create(BdaySplash.this).setFanBannerId(ids_fan.getString("ban_id"));

                                // platform[0] and platform[1] choose the interstitial and banner
                                // network (0 means Facebook), and platform[2] sets the odds for
                                // the AdMob branch.
                                JSONArray ads_platform = key_obj.getJSONArray("platform");

                                // Use the AdMob ids with a chance of 1 in platform[2], otherwise the AdX ids
                                Random r = new Random();
                                // For example, platform[2] = 3 gives i1 in {0, 1, 2}, so the AdMob
                                // branch runs with chance 1/3. A value of 1 always picks AdMob,
                                // and 0 or less makes nextInt throw, skipping the rest.
                                int i1 = r.nextInt(ads_platform.getInt(2));
                                if (i1 == 0) {
                                    AdPreferences.create(BdaySplash.this).setAppOpenId(ids_admob.getString("open_id"));
                                    // With platform[0] = 0 only the Facebook flag is set; no AdMob
                                    // or AdX interstitial id is written on this path.
                                    if (ads_platform.getInt(0) == 0) {
                                        AdPreferences.create(BdaySplash.this).setFanInterstitialStat(true);
                                    } else {
                                        // "xxx" marks a missing AdMob id; fall back to the AdX one
                                        if (ids_admob.getString("int_id").equals("xxx")) {
                                            AdPreferences.create(BdaySplash.this).setInterstitialId(ids_adx.getString("int_id"));
                                            AdPreferences.create(BdaySplash.this).setFanInterstitialStat(false);
                                        } else {
                                            AdPreferences.create(BdaySplash.this).setInterstitialId(ids_admob.getString("int_id"));
                                            AdPreferences.create(BdaySplash.this).setFanInterstitialStat(false);
                                        }
                                    }

                                    // Same rule for banners: platform[1] = 0 selects Facebook,
                                    // otherwise an AdMob id, or the AdX one when the AdMob id is
                                    // "xxx".
                                    if (ads_platform.getInt(1) == 0) {
                                        AdPreferences.create(BdaySplash.this).setFanBannerStat(true);
                                    } else {
                                        if (ids_admob.getString("ban_id").equals("xxx")) {
                                            AdPreferences.create(BdaySplash.this).setBannerId(ids_adx.getString("ban_id"));
                                            AdPreferences.create(BdaySplash.this).setFanBannerStat(false);
                                        } else {
                                            AdPreferences.create(BdaySplash.this).setBannerId(ids_admob.getString("ban_id"));
                                            AdPreferences.create(BdaySplash.this).setFanBannerStat(false);
                                        }
                                    }
                                } else {
                                    // On the AdX branch the AdX ids are used directly, with no
                                    // "xxx" check.
                                    AdPreferences.create(BdaySplash.this).setAppOpenId(ids_adx.getString("open_id"));
                                    if (ads_platform.getInt(0) == 0) {
                                        AdPreferences.create(BdaySplash.this).setFanInterstitialStat(true);
                                    } else {
                                        AdPreferences.create(BdaySplash.this).setInterstitialId(ids_adx.getString("int_id"));
                                        AdPreferences.create(BdaySplash.this).setFanInterstitialStat(false);
                                    }
                                    if (ads_platform.getInt(1) == 0) {
                                        AdPreferences.create(BdaySplash.this).setFanBannerStat(true);
                                    } else {
                                        AdPreferences.create(BdaySplash.this).setBannerId(ids_adx.getString("ban_id"));
                                        AdPreferences.create(BdaySplash.this).setFanBannerStat(false);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure stops the loop; setters already called for earlier entries
                        // are not undone.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("key", CipherClient.adflagkey());
                    return params;
                }
            });
        } catch (Exception e) {
            // If building the URL or queuing the request throws, the fetch is skipped, but the
            // adaptive height below is still stored.
            e.printStackTrace();
        }


        AdSize adSize = getAdSize();
        // The height is in pixels for the current orientation, computed from the width found by
        // getAdSize().
        AdPreferences.create(this).setAdaptiveHeight(adSize.getHeightInPixels(this));
    }
}
