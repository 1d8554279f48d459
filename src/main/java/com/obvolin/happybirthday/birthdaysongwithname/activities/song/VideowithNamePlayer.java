/*
 * Plays a video file whose path arrives in the "ppathh" intent extra, lets the user share that
 * same file through a chooser, and shows a banner ad under it. onCreate starts playback at once
 * and posts the ad setup to the ad container so it runs after layout. A flag from AdPreferences
 * then picks either a com.facebook.ads banner or the Google Mobile Ads adaptive banner built by
 * loadBannerAd and createAdSize. onPause and onResume carry the playback position across through
 * savedPosition and pause or resume the Google banner, and onDestroy releases whichever ad view
 * was created.
 */
package com.obvolin.happybirthday.birthdaysongwithname.activities.song;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.obvolin.happybirthday.birthdaysongwithname.AdPreferences;
import com.obvolin.happybirthday.birthdaysongwithname.R;

import java.io.File;

public class VideowithNamePlayer extends AppCompatActivity {
    VideoView videoView;
    MediaController mediaController;
    String videoPath;
    private LinearLayout adContainer;

    private com.google.android.gms.ads.AdView bannerView;
    /**
     * Playback position in milliseconds, written in onPause and read in onResume; it stays 0 until
     * the first pause, so the onResume that follows onCreate seeks to the start.
     */
    int savedPosition;
    private AdView adView;


    /**
     * Converts the container width from pixels to density-independent pixels for the anchored
     * adaptive size, e.g. a 1080 px wide container at density 2.625 gives (int) 411.4 = 411 dp;
     * the truncating cast never rounds the width up.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Use the container width, or the screen width if it is not laid out yet
        float widthPixels = adContainer.getWidth();
        if (widthPixels == 0f) {
            widthPixels = outMetrics.widthPixels;
        }
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Each call builds a fresh Google banner and replaces whatever the container holds; the ad
     * unit id and size are both set before loadAd, which the Google Mobile Ads library requires.
     */
    private void loadBannerAd() {
        // Create a new ad view.
        bannerView = new com.google.android.gms.ads.AdView(this);
        bannerView.setAdUnitId(AdPreferences.create(this).getBannerId());
        adContainer.removeAllViews();
        adContainer.addView(bannerView);

        AdSize adSize = createAdSize();
        bannerView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        bannerView.loadAd(adRequest);

    }
    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_videowithnameplayer);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mediaController = new MediaController(this);

        videoPath = getIntent().getStringExtra("ppathh");
        videoView = findViewById(R.id.videoview);
        adContainer = findViewById(R.id.adcontainermain);
        getSupportActionBar().setTitle("Happy Birthday Song");
        videoView.setVideoPath(videoPath);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // Calling start() before the file is prepared only records that playback should begin;
        // VideoView starts once preparation finishes.
        videoView.start();

        // Posting defers the ad setup until after the container's first layout pass, so
        // createAdSize can usually read a real width.
        adContainer.post(
                new Runnable() {
                    @Override
                    public void run() {

                        // A true flag loads a 90 dp high com.facebook.ads banner; false falls back
                        // to the Google adaptive banner.
                        if (AdPreferences.create(VideowithNamePlayer.this).isFanBannerStat()) {
                            adView = new AdView(VideowithNamePlayer.this, AdPreferences.create(VideowithNamePlayer.this).getFanBannerId(), com.facebook.ads.AdSize.BANNER_HEIGHT_90);

                            AdListener listener = new AdListener() {
                                @Override
                                public void onError(Ad ad, AdError error) {

                                }

                                // This banner is added to the container only after it loads;
                                // onError does nothing, so a failed load leaves the container
                                // unchanged.
                                @Override
                                public void onAdLoaded(Ad ad) {
                                    // Add the ad view to your activity layout
                                    adContainer.removeAllViews();
                                    adContainer.addView(adView);

                                }

                                @Override
                                public void onAdClicked(Ad ad) {

                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {

                                }
                            };

                            AdView.AdViewLoadConfig loadAdConfig = adView.buildLoadAdConfig()
                                    .withAdListener(listener)
                                    .build();
                            adView.loadAd(loadAdConfig);


                        } else {
                            // An adaptive height of 0 skips the Google banner entirely; otherwise
                            // that height is reserved as the container's minimum before the ad
                            // loads.
                            if (AdPreferences.create(VideowithNamePlayer.this).getAdaptiveHeight() != 0) {
                                adContainer.setMinimumHeight(AdPreferences.create(VideowithNamePlayer.this).getAdaptiveHeight());
                                loadBannerAd();
                            }
                        }
                    }
                }
        );


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.option_share_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // At most one of the two ad views is created per onCreate, so each is null-checked; both
        // are destroyed before super.onDestroy().
        if (adView != null) {
            adView.destroy();
        }

        if(bannerView!=null)
        {
            bannerView.destroy();
        }

        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        if (item.getItemId() == R.id.menu_item_imgshare) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("video/mp4");

            // The authority must match a provider declared for this app and the file must lie
            // under a path that provider exposes, or getUriForFile throws
            // IllegalArgumentException.
            Uri contentUri = FileProvider.getUriForFile(this, "com.obvolin.happybirthday.birthdaysongwithname.provider", new File(videoPath));

            share.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(share, "Wish Happy Birthday!"));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        if(bannerView!=null)
            bannerView.pause();
        super.onPause();

        savedPosition = videoView.getCurrentPosition();
        videoView.pause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        if(bannerView!=null)
            bannerView.resume();
        videoView.seekTo(savedPosition);
        videoView.start();

    }
}
