/*
 * Shows a two-column grid of cake images (mode 0) or photo frames (any other mode) and opens the
 * editor screen for the tapped one. The cake screen receives the entered name and the position;
 * the frame screen receives the crop URI and the position. The interstitial network is fixed in
 * onCreate from AdPreferences: either a Facebook ad, which is preceded by a loading dialog and a
 * delayed runnable, or an AdMob ad, which is shown right after the next screen starts.
 * delayHandler, pendingRunnable and progressDialog are shared between the click handler and
 * onPause/onDestroy, which cancel a pending runnable and dismiss the dialog.
 */
package com.obvolin.happybirthday.birthdaysongwithname.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.obvolin.happybirthday.birthdaysongwithname.AdPreferences;
import com.obvolin.happybirthday.birthdaysongwithname.BirthdayResources;
import com.obvolin.happybirthday.birthdaysongwithname.DensityUtils;
import com.obvolin.happybirthday.birthdaysongwithname.GridSpacingItemDecoration;
import com.obvolin.happybirthday.birthdaysongwithname.R;
import com.obvolin.happybirthday.birthdaysongwithname.activities.frame.MainPhotoFrameActivity;
import com.obvolin.happybirthday.birthdaysongwithname.activities.name.MainNameonCakeActivity;

import loading.dialog.progress.LoadingDialog;

public class FramesCakeList extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * Read from the "mode" extra; it selects both the image array and the target screen, and the
     * adapter keeps its own copy.
     */
    int mode;
    private InterstitialAd interstitialAd;
    /**
     * Read once in onCreate, so the ad network cannot change while this screen lives; exactly one
     * of interstitialAd and adMobInterstitial is created.
     */
    private boolean useFacebookAds = false;

    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    private String enteredName;
    private LoadingDialog progressDialog;
    /**
     * Only the runnable from the most recent Facebook-path click is tracked; each such click
     * replaces both fields.
     */
    private Handler delayHandler;
    private Runnable pendingRunnable;
    /**
     * Holds the latest instance. It is set in onCreate and cleared in onDestroy.
     */
    public static Activity currentActivity = null;

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_framescakelist);
        currentActivity = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        useFacebookAds = AdPreferences.create(this).isFanInterstitialStat();

        // A missing extra gives 0, so the cake list is the default.
        mode = getIntent().getIntExtra("mode", 0);
        if (mode == 0) {
            getSupportActionBar().setTitle("Select your Cake");
        } else {
            getSupportActionBar().setTitle("Select your Frame");
        }

        LoadingDialog.Builder builder = new LoadingDialog.Builder(this);
        builder.style(100);
        builder.themeColor(Color.WHITE);
        builder.text(getResources().getString(R.string.loading_text));
        builder.accentColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));

        progressDialog = builder.build();

        // Back and outside touches cannot close the dialog, so it stays until the delayed
        // runnable, onPause or onDestroy dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        recyclerView = findViewById(R.id.recycler);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // 8 dp is converted to pixels for this screen's density, and the first argument matches
        // the 2-column span set above.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, (int) DensityUtils.dpToPx(8f, this), true));

        recyclerView.setAdapter(new ThumbnailAdapter(mode));

        // Passed unchanged to the cake screen; it stays null if the extra is missing.
        enteredName = getIntent().getStringExtra("enteredname");

        if (useFacebookAds) {
            interstitialAd = new InterstitialAd(this, AdPreferences.create(this).getFanInterstitialId());
            // Loading starts in onCreate so an ad may be ready by the time a thumbnail is tapped;
            // a click while it is not loaded skips the ad.
            interstitialAd.loadAd();

            interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Loads the next ad after a dismissal, so a later click can again find
                    // isAdLoaded() true.
                    interstitialAd.loadAd();
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        } else {
            adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
            adMobInterstitial.setAdUnitId(AdPreferences.create(this).getInterstitialId());
            adMobInterstitial.loadAd(new AdRequest.Builder().build());
            adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Loads a new AdMob ad after one closes, so the next click can find isLoaded()
                    // true.
                    adMobInterstitial.loadAd(new AdRequest.Builder().build());
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // The reference is cleared only when it still points to this instance, so destroying an
        // older instance does not wipe a newer one.
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
        // Removing the pending runnable prevents it from starting an activity and showing an ad
        // after this screen is gone.
        if (delayHandler != null && pendingRunnable != null) {
            delayHandler.removeCallbacks(pendingRunnable);
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home case has no break or return, so super.onOptionsItemSelected also runs after
        // onBackPressed.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen during the delay cancels it, so neither the next screen nor the ad
        // opens, and the user returns to the grid without the dialog.
        if (delayHandler != null && pendingRunnable != null) {
            delayHandler.removeCallbacks(pendingRunnable);
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {
        int mode;

        public ThumbnailAdapter(int mode) {
            this.mode = mode;
        }


        @Override
        public int getItemCount() {
            try {
                // A null image array is caught here and counts as zero items.
                if (mode == 0)
                    return BirthdayResources.cakeImages.length;
                else
                    return BirthdayResources.frameImages.length;
            } catch (NullPointerException e) {
                return 0;
            }
        }

        @Override
        public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.framecakes_itemview, parent, false);
            return new ThumbnailViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ThumbnailViewHolder holder, final int position) {

            // position indexes the array chosen by mode, which is the same array getItemCount() counts, so
            // the two must stay in step.
            if (mode == 0) {
                Glide.with(FramesCakeList.this).load(BirthdayResources.cakeImages[position])
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.image_content_ph))
                        .into(holder.thumbnail);
            } else {
                Glide.with(FramesCakeList.this).load(BirthdayResources.frameImages[position])
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.image_content_ph))
                        .into(holder.thumbnail);
            }


            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mode == 0) {
                        if (useFacebookAds) {
                            // With no ad ready, the cake screen opens at once, without the dialog
                            // or any delay.
                            if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                                Intent i = new Intent(FramesCakeList.this, MainNameonCakeActivity.class);
                                i.putExtra("enteredname", enteredName);
                                i.putExtra("position", position);
                                startActivity(i);
                            } else {
                                // Show the loading dialog, then open the cake screen and the ad after a delay
                                progressDialog.show();
                                delayHandler = new Handler();
                                pendingRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent i = new Intent(FramesCakeList.this, MainNameonCakeActivity.class);
                                        i.putExtra("enteredname", enteredName);
                                        i.putExtra("position", position);
                                        startActivity(i);
                                        // The ad is shown right after the cake screen is started,
                                        // then the dialog is dismissed.
                                        interstitialAd.show();
                                        progressDialog.dismiss();
                                    }
                                };

                                // postDelayed takes milliseconds, so the wait is
                                // BirthdayResources.songDuration ms on the main thread.
                                delayHandler.postDelayed(pendingRunnable, BirthdayResources.songDuration);
                            }
                        } else {
                            Intent i = new Intent(FramesCakeList.this, MainNameonCakeActivity.class);
                            i.putExtra("enteredname", enteredName);
                            i.putExtra("position", position);
                            // On the AdMob path the cake screen starts first and a loaded ad is
                            // shown straight after, with no delay; an unloaded ad is skipped.
                            startActivity(i);

                            if (adMobInterstitial != null) {
                                if (adMobInterstitial.isLoaded()) {
                                    adMobInterstitial.show();
                                }
                            }
                        }
                    } else {
                        if (useFacebookAds) {
                            if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                                Intent i = new Intent(FramesCakeList.this, MainPhotoFrameActivity.class);
                                // The crop URI is passed through from this activity's own intent;
                                // it is null if the extra was not set.
                                i.putExtra("CropUri", getIntent().getStringExtra("CropUri"));
                                i.putExtra("position", position);
                                startActivity(i);
                            } else {
                                // Show the loading dialog, then open the frame screen and the ad after a delay
                                progressDialog.show();
                                delayHandler = new Handler();
                                pendingRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent i = new Intent(FramesCakeList.this, MainPhotoFrameActivity.class);
                                        i.putExtra("CropUri", getIntent().getStringExtra("CropUri"));
                                        i.putExtra("position", position);
                                        startActivity(i);
                                        interstitialAd.show();
                                        progressDialog.dismiss();
                                    }
                                };

                                // Same delay as the cake path, cancelled the same way by onPause
                                // or onDestroy.
                                delayHandler.postDelayed(pendingRunnable, BirthdayResources.songDuration);
                            }
                        } else {
                            Intent i = new Intent(FramesCakeList.this, MainPhotoFrameActivity.class);
                            i.putExtra("CropUri", getIntent().getStringExtra("CropUri"));
                            i.putExtra("position", position);
                            startActivity(i);

                            if (adMobInterstitial != null) {
                                if (adMobInterstitial.isLoaded()) {
                                    adMobInterstitial.show();
                                }
                            }
                        }
                    }
                }
            });
        }

        public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public ThumbnailViewHolder(View view) {
                super(view);
                // img_thumbnail is the view Glide loads into and the one the click listener is set
                // on.
                thumbnail = view.findViewById(R.id.img_thumbnail);
            }
        }
    }
}
