/*
 * Runs the home screen: a two-column grid of six options, each opening another screen, with banner
 * and interstitial ads placed around that navigation. onCreate builds the grid, picks the
 * interstitial network once from AdPreferences, and defers banner loading until the ad container
 * has been laid out. Each tap must first have storage permission, then pass a rate-us gate kept in
 * shared preferences, and then starts its screen either at once with a Google Mobile Ads
 * interstitial or after a loading-dialog delay with a com.facebook.ads interstitial. onPause and
 * onDestroy cancel any pending delayed navigation, and onResume deletes temporary video files from
 * the app folder.
 */
package com.obvolin.happybirthday.birthdaysongwithname.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.obvolin.happybirthday.birthdaysongwithname.AdPreferences;
import com.obvolin.happybirthday.birthdaysongwithname.BirthdayResources;
import com.obvolin.happybirthday.birthdaysongwithname.DensityUtils;
import com.obvolin.happybirthday.birthdaysongwithname.GridSpacingItemDecoration;
import com.obvolin.happybirthday.birthdaysongwithname.R;
import com.obvolin.happybirthday.birthdaysongwithname.activities.frame.BdayPicturePick;
import com.obvolin.happybirthday.birthdaysongwithname.activities.list.DownloadedSongs;
import com.obvolin.happybirthday.birthdaysongwithname.activities.list.SavedPicturesList;
import com.obvolin.happybirthday.birthdaysongwithname.activities.list.SavedVideosList;
import com.obvolin.happybirthday.birthdaysongwithname.activities.name.NameonBdayCake;
import com.obvolin.happybirthday.birthdaysongwithname.activities.song.BdaySongDownload;

import java.io.File;
import java.io.IOException;

import loading.dialog.progress.LoadingDialog;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class MainOptionsActivity extends AppCompatActivity {

    /**
     * Holds whichever banner is current: the Google banner is added as soon as it is created,
     * while the com.facebook.ads banner replaces the contents only once it has loaded.
     */
    private LinearLayout adContainer;

    /**
     * Adapter for the grid; its click listener sends taps to the switch in onCreate, where
     * positions 0 to 5 follow the order of the options array.
     */
    private OptionsAdapter optionsAdapter;

    private AdView facebookBannerAd;

    private RecyclerView optionsList;

    private com.google.android.gms.ads.AdView adMobBannerAd;

    private InterstitialAd facebookInterstitialAd;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitialAd;

    private LoadingDialog loadingDialog;

    /**
     * Handler and runnable of the most recent delayed navigation, kept in fields so onPause and
     * onDestroy can remove it before it runs.
     */
    private Handler delayHandler;
    private Runnable pendingAdRunnable;

    /**
     * Last toast shown, kept so a new message can cancel the previous one instead of queueing
     * behind it.
     */
    private Toast toast;

    /**
     * Set once in onCreate; it decides which interstitial object is created and which branch every
     * option tap takes. The banner network is chosen separately.
     */
    private boolean useFacebookAds = false;

    /**
     * Starts as PERMISSION_DENIED, so the first permission check always asks the system.
     * onRequestPermissionsResult then replaces it with the current check result.
     */
    int storagePermissionResult = PackageManager.PERMISSION_DENIED;

    /**
     * Assigned in onCreate after the click listener is attached; passRateUsGate reads it, which is
     * safe only because taps arrive after onCreate has returned.
     */
    SharedPreferences prefs = null;

    SharedPreferences.Editor prefsEditor;

    /**
     * Shows the storage permission confirmation dialog to the user
     */
    private void showStoragePermissionDialog() {
        // Reached only after the system dialog reports a denial. Grant cannot give the permission
        // directly, so it opens this app's details page in system settings, built from a package:
        // URI, and a toast points the user to the permissions entry.
        final AlertDialog.Builder builder = new AlertDialog.Builder(MainOptionsActivity.this);
        builder.setTitle("Allow Storage Permission");
        builder.setMessage("This app needs storage permission.");
        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                showToast("Go to Permissions to Grant Storage");
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.show();
    }

    /**
     * Checks for the storage permission on Android
     *
     * @param activity Activity that requires the permission
     *
     * @return Whether the activity has storage permission
     */
    private boolean checkStoragePermission(Activity activity) {
        // Returns true only when the permission is already held, or on versions below M, where
        // install-time permissions apply. A denial from this call just sends the request and
        // returns false; the answer arrives later in onRequestPermissionsResult with request code
        // 1.
        boolean activityCompliant = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Checking permission on Android M and above
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (storagePermissionResult == PackageManager.PERMISSION_DENIED) {
                    //Asking for storage permission
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            } else {
                //Storage permission granted
                activityCompliant = true;
            }
        } else {
            //Permission auto-accepted by Android version < M
            activityCompliant = true;
        }
        return activityCompliant;
    }

    /**
     * Checks if an activity needs storage permission
     *
     * @return Whether the activity needs storage permission
     */
    private boolean needsStoragePermission() {
        // Inverse of checkStoragePermission, so true means the caller must stop. Calling it may
        // also show the system permission prompt as a side effect.
        return !checkStoragePermission(MainOptionsActivity.this);
    }

    private void loadAdMobBanner() {
        // The banner is added to the container before its size is set and its ad is requested.
        // Clearing the container first means any earlier banner view is dropped and only this one
        // remains.
        adMobBannerAd = new com.google.android.gms.ads.AdView(this);
        adMobBannerAd.setAdUnitId(AdPreferences.create(this).getBannerId());
        adContainer.removeAllViews();
        adContainer.addView(adMobBannerAd);
        adMobBannerAd.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobBannerAd.loadAd(adRequest);
    }

    /*
     * Show a Toast with the given string message
     */
    protected void showToast(String message) {
        // Cancelling first means fast repeated calls show only the newest message. The application
        // context is used so the toast does not hold on to the activity.
        try {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three states, read from two preference flags. The very first gated tap ever only sets the
     * rate flag and lets the user through. Later taps show the rating dialog and block navigation
     * until the dialog has set the rateus flag. From then on every call returns true. Example: tap
     * 1 returns true, tap 2 shows the dialog and returns false, and after the dialog is closed
     * every tap returns true.
     */
    public boolean passRateUsGate() {
        if (!prefs.getBoolean(getResources().getString(R.string.rate), false)) {
            // commit writes synchronously, so the flag is stored before this tap's navigation goes
            // on.
            prefsEditor.putBoolean(getResources().getString(R.string.rate), true);
            prefsEditor.commit();
            return true;
        } else if (!prefs.getBoolean(getResources().getString(R.string.rateus), false)) {
            RateUsDialog rateUsDialog = new RateUsDialog(MainOptionsActivity.this);
            // The layout params are copied from the window before show and applied after it, which
            // stretches the dialog to full width with height wrapping its content.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(rateUsDialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            rateUsDialog.show();
            rateUsDialog.getWindow().setAttributes(layoutParams);
            rateUsDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            rateUsDialog.getWindow().setDimAmount(0.7f);
            // With both cancel paths turned off, neither the back key nor an outside touch closes
            // the dialog; only its buttons, which also set the rateus flag, can dismiss it.
            rateUsDialog.setCanceledOnTouchOutside(false);
            rateUsDialog.setCancelable(false);
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainoptions);

        // The value is read from AdPreferences once per activity creation, so a change takes
        // effect only when the activity is created again.
        useFacebookAds = AdPreferences.create(MainOptionsActivity.this).isFanInterstitialStat();

        String opt_1 = getResources().getString(R.string.createsong);
        String opt_2 = getResources().getString(R.string.nameoncake);
        String opt_3 = getResources().getString(R.string.photoframe);
        String opt_4 = getResources().getString(R.string.saveds);
        String opt_5 = getResources().getString(R.string.savedp);
        String opt_6 = getResources().getString(R.string.savedv);
        // options, backgrounds and icons are parallel arrays: index i of each forms grid cell i.
        // They must stay the same length and order as the cases in onOptionClick.
        String options[] = {opt_1, opt_2, opt_3, opt_4, opt_5, opt_6};
        int backgrounds[] = {R.drawable.listround_background_1,
                R.drawable.listround_background_2, R.drawable.listround_background_3,
                R.drawable.listround_background_4, R.drawable.listround_background_5,
                R.drawable.listround_background_6};
        int icons[] = {R.drawable.ic_options_1, R.drawable.ic_options_2, R.drawable.ic_options_3,
                R.drawable.ic_options_4, R.drawable.ic_options_5, R.drawable.ic_options_6};

        LoadingDialog.Builder builder = new LoadingDialog.Builder(this);
        // The style number and colours are passed to the LoadingDialog library as given. The
        // dialog is reused by every delayed navigation.
        builder.style(100);
        builder.themeColor(Color.WHITE);
        builder.text(getResources().getString(R.string.loading_text));
        builder.accentColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));

        loadingDialog = builder.build();
        // It cannot be cancelled, so while it shows the user waits for the delayed runnable, or
        // for onPause, to dismiss it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        adContainer = findViewById(R.id.adcontainermain);

        if (useFacebookAds) {
            // Only one interstitial network is set up per creation, so the other interstitial
            // field stays null for the activity's whole life.
            facebookInterstitialAd = new InterstitialAd(MainOptionsActivity.this,
                    AdPreferences.create(MainOptionsActivity.this).getFanInterstitialId());

            InterstitialAdListener adListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Loads the next ad as soon as the current one closes, so a later tap can show
                    // a fresh interstitial.
                    facebookInterstitialAd.loadAd();
                }

                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {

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
            };
            // The first load carries the listener in its config; the reload in
            // onInterstitialDismissed calls loadAd with no arguments.
            facebookInterstitialAd.loadAd(facebookInterstitialAd.buildLoadAdConfig().withAdListener(adListener).build());
        } else {
            adMobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            adMobInterstitialAd.setAdUnitId(AdPreferences.create(MainOptionsActivity.this).getInterstitialId());
            // The first ad is requested at once; onAdClosed requests the next one after each ad
            // shown.
            adMobInterstitialAd.loadAd(new AdRequest.Builder().build());
            adMobInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    adMobInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
        }

        optionsList = findViewById(R.id.alloptionslist);
        // Two spans in vertical orientation give two columns, so the six options make three rows.
        final RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        ((GridLayoutManager) mLayoutManager).setOrientation(RecyclerView.VERTICAL);
        optionsList.setLayoutManager(mLayoutManager);
        // Fixed size holds because the option list never changes after it is created.
        optionsList.setHasFixedSize(true);
        optionsList.setItemAnimator(new DefaultItemAnimator());
        // Spacing of 8 dp is turned into pixels with DensityUtils before the decoration is built.
        optionsList.addItemDecoration(new GridSpacingItemDecoration(2, (int) DensityUtils.dpToPx(8f, this), true));

        optionsAdapter = new OptionsAdapter(MainOptionsActivity.this, options, icons, backgrounds);
        optionsList.setAdapter(optionsAdapter);
        // Set before the first layout pass creates any view holders; each holder captures the
        // listener when it is built, so holders made before this call would get none.
        optionsAdapter.setOptionClickListener(new OptionsAdapter.OnOptionClickListener() {
            @Override
            public void onOptionClick(int position) {
                //Check if needs storage permission
                if (needsStoragePermission()) {
                    return;
                }

                // Each case runs the same pattern with a different target screen: rate gate, then
                // the interstitial branch. A gate refusal breaks out so the rating dialog stays on
                // screen and no screen opens.
                switch (position) {
                    case 0:
                        //Song Download
                        if (!passRateUsGate())
                        {
                            break;
                        }

                        if (useFacebookAds) {
                            // When no com.facebook.ads ad is ready, navigation happens at once
                            // with no ad and no delay.
                            if (facebookInterstitialAd == null || !facebookInterstitialAd.isAdLoaded()) {
                                startActivity(new Intent(MainOptionsActivity.this, BdaySongDownload.class));
                            } else {
                                // An ad is ready: the loading dialog covers the wait, and the
                                // runnable opens the screen and then shows the interstitial on top
                                // of it after BirthdayResources.songDuration milliseconds.
                                loadingDialog.show();
                                // A new handler and runnable replace the fields on each tap, so
                                // the fields always refer to the latest posted navigation.
                                delayHandler = new Handler();
                                pendingAdRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        startActivity(new Intent(MainOptionsActivity.this, BdaySongDownload.class));
                                        facebookInterstitialAd.show();
                                        loadingDialog.dismiss();
                                    }
                                };
                                delayHandler.postDelayed(pendingAdRunnable, BirthdayResources.songDuration);
                            }
                        } else {
                            // The Google path opens the target screen first and then shows the
                            // interstitial over it only if one has finished loading; otherwise the
                            // user just sees the screen.
                            startActivity(new Intent(MainOptionsActivity.this, BdaySongDownload.class));
                            if (adMobInterstitialAd != null && adMobInterstitialAd.isLoaded())
                                adMobInterstitialAd.show();
                        }
                        break;
                    case 1:
                        //Name on Cake
                        if (!passRateUsGate())
                        {
                            break;
                        }
                        if (useFacebookAds) {
                            if (facebookInterstitialAd == null || !facebookInterstitialAd.isAdLoaded()) {
                                startActivity(new Intent(MainOptionsActivity.this, NameonBdayCake.class));
                            } else {
                                loadingDialog.show();
                                delayHandler = new Handler();
                                pendingAdRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        startActivity(new Intent(MainOptionsActivity.this, NameonBdayCake.class));
                                        facebookInterstitialAd.show();
                                        loadingDialog.dismiss();
                                    }
                                };
                                delayHandler.postDelayed(pendingAdRunnable, BirthdayResources.songDuration);
                            }
                        } else {
                            startActivity(new Intent(MainOptionsActivity.this, NameonBdayCake.class));
                            if (adMobInterstitialAd != null && adMobInterstitialAd.isLoaded())
                                adMobInterstitialAd.show();
                        }
                        break;
                    case 2:
                        //Photo Frames
                        if (!passRateUsGate())
                        {
                            break;
                        }

                        if (useFacebookAds) {
                            if (facebookInterstitialAd == null || !facebookInterstitialAd.isAdLoaded()) {
                                Intent picIntent = new Intent(MainOptionsActivity.this, BdayPicturePick.class);
                                startActivity(picIntent);
                            } else {
                                loadingDialog.show();
                                delayHandler = new Handler();
                                pendingAdRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent picIntent = new Intent(MainOptionsActivity.this, BdayPicturePick.class);
                                        startActivity(picIntent);
                                        facebookInterstitialAd.show();
                                        loadingDialog.dismiss();
                                    }
                                };
                                delayHandler.postDelayed(pendingAdRunnable, BirthdayResources.songDuration);
                            }
                        } else {
                            Intent picIntent = new Intent(MainOptionsActivity.this, BdayPicturePick.class);
                            startActivity(picIntent);
                            if (adMobInterstitialAd != null && adMobInterstitialAd.isLoaded())
                                adMobInterstitialAd.show();
                        }
                        break;
                    case 3:
                        //Saved Songs
                        if (!passRateUsGate())
                        {
                            break;
                        }

                        if (useFacebookAds) {
                            if (facebookInterstitialAd == null || !facebookInterstitialAd.isAdLoaded()) {
                                startActivity(new Intent(MainOptionsActivity.this, DownloadedSongs.class));
                            } else {
                                loadingDialog.show();
                                delayHandler = new Handler();
                                pendingAdRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        startActivity(new Intent(MainOptionsActivity.this, DownloadedSongs.class));
                                        facebookInterstitialAd.show();
                                        loadingDialog.dismiss();
                                    }
                                };
                                delayHandler.postDelayed(pendingAdRunnable, BirthdayResources.songDuration);
                            }
                        } else {
                            startActivity(new Intent(MainOptionsActivity.this, DownloadedSongs.class));
                            if (adMobInterstitialAd != null && adMobInterstitialAd.isLoaded())
                                adMobInterstitialAd.show();
                        }
                        break;
                    case 4:
                        //Saved Pictures
                        if (!passRateUsGate())
                        {
                            break;
                        }
                        if (useFacebookAds) {
                            if (facebookInterstitialAd == null || !facebookInterstitialAd.isAdLoaded()) {
                                startActivity(new Intent(MainOptionsActivity.this, SavedPicturesList.class));
                            } else {
                                loadingDialog.show();
                                delayHandler = new Handler();
                                pendingAdRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        startActivity(new Intent(MainOptionsActivity.this, SavedPicturesList.class));
                                        facebookInterstitialAd.show();
                                        loadingDialog.dismiss();
                                    }
                                };
                                delayHandler.postDelayed(pendingAdRunnable, BirthdayResources.songDuration);
                            }
                        } else {
                            startActivity(new Intent(MainOptionsActivity.this, SavedPicturesList.class));
                            if (adMobInterstitialAd != null && adMobInterstitialAd.isLoaded())
                                adMobInterstitialAd.show();
                        }
                        break;
                    case 5:
                        //Saved Videos
                        if (!passRateUsGate())
                        {
                            break;
                        }
                        if (useFacebookAds) {
                            if (facebookInterstitialAd == null || !facebookInterstitialAd.isAdLoaded()) {
                                startActivity(new Intent(MainOptionsActivity.this, SavedVideosList.class));
                            } else {
                                loadingDialog.show();
                                delayHandler = new Handler();
                                pendingAdRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        startActivity(new Intent(MainOptionsActivity.this, SavedVideosList.class));
                                        facebookInterstitialAd.show();
                                        loadingDialog.dismiss();
                                    }
                                };
                                delayHandler.postDelayed(pendingAdRunnable, BirthdayResources.songDuration);
                            }
                        } else {
                            startActivity(new Intent(MainOptionsActivity.this, SavedVideosList.class));
                            if (adMobInterstitialAd != null && adMobInterstitialAd.isLoaded())
                                adMobInterstitialAd.show();
                        }
                        break;
                }
            }
        });

        // Asks for storage permission at launch so the grid is usable sooner; the result is
        // ignored here because each tap checks again.
        needsStoragePermission();
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Posting to the container defers banner creation until after the first layout pass, which
        // the SMART_BANNER size depends on to work out its width.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                // The banner network is chosen by its own preference, so banner and interstitial
                // can come from different SDKs.
                if (AdPreferences.create(MainOptionsActivity.this).isFanBannerStat()) {
                    facebookBannerAd = new AdView(MainOptionsActivity.this, AdPreferences.create(MainOptionsActivity.this)
                            .getFanBannerId(), AdSize.BANNER_HEIGHT_50);

                    AdListener adListener = new AdListener() {
                        @Override
                        public void onError(Ad ad, com.facebook.ads.AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // The com.facebook.ads banner is put into the container only on
                            // success; on error the callback does nothing and the container keeps
                            // whatever it held.
                            adContainer.removeAllViews();
                            adContainer.addView(facebookBannerAd);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    };

                    AdView adView = facebookBannerAd;
                    AdView.AdViewLoadConfig loadConfig = adView.buildLoadAdConfig().withAdListener(adListener).build();
                    adView.loadAd(loadConfig);
                } else {
                    loadAdMobBanner();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Ad views are destroyed before super.onDestroy. The pending runnable and loading dialog
        // are cleared afterwards so that no delayed startActivity runs and no dialog window
        // outlives the activity.
        if (adMobBannerAd != null)
            adMobBannerAd.destroy();
        if (facebookBannerAd != null) {
            facebookBannerAd.destroy();
        }
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }

        super.onDestroy();
        if (delayHandler != null && pendingAdRunnable != null)
            delayHandler.removeCallbacks(pendingAdRunnable);
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    protected void onPause() {
        // Leaving the screen cancels a pending delayed navigation completely: the runnable is
        // removed and the dialog closed, so on return the user must tap the option again.
        if (adMobBannerAd != null)
            adMobBannerAd.pause();
        super.onPause();
        if (delayHandler != null && pendingAdRunnable != null)
            delayHandler.removeCallbacks(pendingAdRunnable);
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[]
            permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 1 matches the request made in checkStoragePermission. The result is read from
            // the system instead of from grantResults, so it reflects the real current state.
            case 1: {
                storagePermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (storagePermissionResult == PackageManager.PERMISSION_DENIED) {
                    // A refusal leads to the explanatory dialog that sends the user to app
                    // settings.
                    showStoragePermissionDialog();
                } else {
                    // Runs the check again after a grant; it now finds the permission and makes no
                    // new request.
                    needsStoragePermission();
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the Google banner paused in onPause; the com.facebook.ads banner has no pause or
        // resume calls here.
        if (adMobBannerAd != null)
            adMobBannerAd.resume();
        // Four hidden files in the app folder's Saved Videos directory are removed on every return
        // to this screen. Each one has its own try so that an IOException on one file does not
        // stop the rest from being deleted.
        try {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_namefolder) + "/Saved Videos/" + ".hbd" + ".mp4");
            // getCanonicalFile resolves the path before deleting and is the call that can throw
            // IOException; a missing file is skipped by the exists check.
            if (file.exists()) file.getCanonicalFile().delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_namefolder) + "/Saved Videos/" + ".intermediate1.ts");
            if (file.exists()) file.getCanonicalFile().delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_namefolder) + "/Saved Videos/" + ".output" + ".mp4");
            if (file.exists()) file.getCanonicalFile().delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_namefolder) + "/Saved Videos/" + ".tmpvid" + ".mkv");
            if (file.exists()) file.getCanonicalFile().delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it keeps no reference to the activity; the context argument is accepted and not
     * stored.
     */
    public static class OptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int[] icons;
        private String[] titles;
        private int[] backgrounds;

        private OnOptionClickListener clickListener;

        public OptionsAdapter(Context context, String[] titles, int[] icons, int[] backgrounds) {
            this.titles = titles;
            this.icons = icons;
            this.backgrounds = backgrounds;
        }

        @Override
        public int getItemCount() {
            // The count comes from titles alone, so icons and backgrounds need at least as many
            // entries or binding throws ArrayIndexOutOfBoundsException.
            return titles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder_, int position) {
            OptionViewHolder holder = (OptionViewHolder) holder_;
            holder.titleView.setText(titles[position]);
            holder.iconView.setImageResource(icons[position]);
            // The same ImageView takes the option's icon as its image and the option's rounded
            // shape as its background.
            holder.iconView.setBackgroundResource(backgrounds[position]);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.options_grid_itemview, parent, false);
            // The listener is passed by value at creation time, so each holder keeps the listener
            // that was set when it was built.
            OptionViewHolder holder = new OptionViewHolder(v, clickListener);
            return holder;
        }

        public class OptionViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            ImageView iconView;

            OptionViewHolder(View itemView, OnOptionClickListener listener) {
                super(itemView);
                titleView = itemView.findViewById(R.id.home_list_title);
                iconView = itemView.findViewById(R.id.home_list_icon);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // NO_POSITION is returned while the item is being removed or the
                            // adapter is updating, and such taps are dropped instead of going to a
                            // wrong option.
                            int position = getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                listener.onOptionClick(position);
                            }
                        }
                    }
                });
            }
        }

        public void setOptionClickListener(OnOptionClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public interface OnOptionClickListener {
            void onOptionClick(int position);
        }
    }

    /**
     * Inner, not static, because the click handler writes through the activity's prefsEditor and
     * uses the activity for animation and vibration.
     */
    public class RateUsDialog extends Dialog implements View.OnClickListener {
        public Activity hostActivity;
        public Button yesButton, noButton;
        public TextView rateFirstText, rateMsgText;
        public MaterialRatingBar ratingBar;

        public RateUsDialog(Activity hostActivity) {
            super(hostActivity);
            this.hostActivity = hostActivity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, because window features cannot be requested once
            // content has been set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.rateusdialog);
            yesButton = findViewById(R.id.yesbutton);
            noButton = findViewById(R.id.nobutton);

            rateFirstText = findViewById(R.id.ratefirst);
            rateMsgText = findViewById(R.id.ratemsg);

            yesButton.setOnClickListener(this);
            noButton.setOnClickListener(this);

            ratingBar = findViewById(R.id.simpleRatingBar);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yesbutton:
                    // The rating is cut down to an int, so 4.5 becomes 4 and opens the store while
                    // 3.5 becomes 3 and does not.
                    int rating = (int) ratingBar.getRating();
                    // Zero stars keeps the dialog open: the prompt text plays the app_anim_no
                    // animation and the device vibrates. The pattern starts after 0 ms, then
                    // buzzes 50, pauses 50, buzzes 50, pauses 50, buzzes 100, and -1 means it
                    // plays only once.
                    if (rating == 0){
                        Animation anim = AnimationUtils.loadAnimation(MainOptionsActivity.this,
                                R.anim.app_anim_no);
                        rateFirstText.startAnimation(anim);
                        Vibrator vibe = (Vibrator) MainOptionsActivity.this.getSystemService(Context.VIBRATOR_SERVICE);
                        vibe.vibrate(new long[]{0, 50, 50, 50, 50, 100}, -1);
                        break;
                    } else if (rating == 4 || rating == 5) {
                        try {
                            hostActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://detail" +
                                    "s?id=" + getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            hostActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play" +
                                    ".google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }
                // Ratings from 1 to 5 have no break above, so they fall through to here. Like the
                // no button, they set the rateus flag, which makes passRateUsGate return true from
                // then on, and close the dialog.
                case R.id.nobutton:
                    prefsEditor.putBoolean(getResources().getString(R.string.rateus), true);
                    prefsEditor.commit();
                    RateUsDialog.this.dismiss();
                    break;
            }
        }
    }
}
