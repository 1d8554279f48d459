/*
 * Lists the .mkv videos in the app's "Saved Videos" folder on external storage, opens a tapped one
 * in VideowithNamePlayer, deletes one after a long-press confirmation, and shows an interstitial
 * ad around playback. onCreate reads the folder name resource and fills the parallel videoFiles
 * and videoNames lists through loadVideos. It then shows either the RecyclerView or the empty
 * layout, builds the loading dialog, and loads one of two ad types chosen by a stored preference.
 * The adapter shares the names list with the activity and reads videoFiles by position, so both
 * lists must stay in step. A delayed play task kept in activity fields is cancelled in onPause and
 * onDestroy.
 */
package com.obvolin.happybirthday.birthdaysongwithname.activities.list;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.obvolin.happybirthday.birthdaysongwithname.AdPreferences;
import com.obvolin.happybirthday.birthdaysongwithname.BirthdayResources;
import com.obvolin.happybirthday.birthdaysongwithname.DensityUtils;
import com.obvolin.happybirthday.birthdaysongwithname.EdgeSpacingItemDecoration;
import com.obvolin.happybirthday.birthdaysongwithname.R;
import com.obvolin.happybirthday.birthdaysongwithname.activities.song.VideowithNamePlayer;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

import loading.dialog.progress.LoadingDialog;

public class SavedVideosList extends AppCompatActivity {
    /**
     * Holds the raw result of the last listFiles call and stays null when the folder is not a
     * directory.
     */
    public File[] savedFiles = null;
    /**
     * Read once in onCreate. It decides which interstitial field gets created, so the other ad
     * field stays null, and which branch a tap takes.
     */
    boolean useFacebookAds = false;
    RecyclerView recyclerView;
    LinearLayout emptyLayout;
    com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    LoadingDialog progressDialog;
    /**
     * Created only on the com.facebook.ads tap path and kept in fields so onPause and onDestroy
     * can cancel a pending play.
     */
    Handler handler;
    Runnable delayedPlayRunnable;
    /**
     * Parallel to videoFiles: index i in both lists refers to the same file. The adapter receives
     * this same list object, not a copy.
     */
    ArrayList<String> videoNames;
    public ArrayList<File> videoFiles;
    String folderName;
    InterstitialAd interstitialAd;

    /**
     * Appends to the lists without clearing them, so it relies on being called once, right after
     * onCreate creates them. If the folder is missing or listFiles returns null, both lists stay
     * empty and onCreate shows the empty layout.
     */
    public void loadVideos() {
        File myFolder = new File(Environment.getExternalStorageDirectory() + "/" + folderName + "/", "Saved Videos");
        if (myFolder.isDirectory()) {
            savedFiles = myFolder.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File f, String name) {
                    // Lowercasing first makes the match case-insensitive, so "Clip.MKV" is
                    // accepted too.
                    return name.toLowerCase().endsWith(".mkv");
                }
            });

            if (savedFiles != null) {
                for (int i = 0; i < savedFiles.length; i++) {
                    videoFiles.add(savedFiles[i]);
                    // Drops the last four characters, the extension the filter guarantees. For
                    // example, "party.mkv" (9 characters) becomes substring(0, 5), which is
                    // "party".
                    videoNames.add(savedFiles[i].getName().substring(0, savedFiles[i].getName().length() - 4));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allsavedlist);
        // The up arrow enabled here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("My Videos");
        useFacebookAds = AdPreferences.create(this).isFanInterstitialStat();
        videoNames = new ArrayList<>();
        videoFiles = new ArrayList<>();
        recyclerView = findViewById(R.id.list1);
        emptyLayout = findViewById(R.id.empty_layout);
        folderName = getResources().getString(R.string.app_namefolder);
        loadVideos();
        // An empty list sets up no adapter at all and shows the placeholder image and text
        // instead.
        if (videoNames.size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(), RecyclerView.VERTICAL, false));
            RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
            recyclerView.setItemAnimator(itemAnimator);
            // Converts 8 dp to pixels for the screen density before passing it as edge spacing.
            recyclerView.addItemDecoration(new EdgeSpacingItemDecoration((int) (DensityUtils.dpToPx(8.0F, this))));
            recyclerView.setAdapter(new VideoAdapter(this, videoNames));
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            ImageView imageView = findViewById(R.id.empty_image);
            TextView textView = findViewById(R.id.empty_text);
            imageView.setImageResource(R.drawable.ic_options_6);
            textView.setText("Saved Videos List is empty");
        }

        // Built whether or not any videos exist, but only shown on the com.facebook.ads tap path.
        // It is made non-cancelable so the user cannot dismiss it during the delay.
        LoadingDialog.Builder dialogBuilder = new LoadingDialog.Builder(this);
        dialogBuilder.style(100);
        dialogBuilder.themeColor(Color.WHITE);
        dialogBuilder.text(getResources().getString(R.string.loading_text));
        dialogBuilder.accentColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        progressDialog = dialogBuilder.build();

        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The first ad loads right away so it may be ready by the first tap.
        if (useFacebookAds) {
            interstitialAd = new InterstitialAd(this, AdPreferences.create(this).getFanInterstitialId());
            interstitialAd.loadAd();
            interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Reloads after each dismissal so the next tap can find a loaded ad again.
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
            adMobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Same reload-after-close pattern for the AdMob interstitial.
                    adMobInterstitial.loadAd(new AdRequest.Builder().build());
                }
            });
        }
    }

    @Override
    protected void onDestroy() {

        // Releases the com.facebook.ads interstitial. It cancels any pending play task so the
        // player and ad are not started after the activity is gone, and dismisses the dialog so
        // its window is not left attached.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
        if (handler != null && delayedPlayRunnable != null) {
            handler.removeCallbacks(delayedPlayRunnable);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // The toolbar's up arrow simply closes this screen.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Cancelling here means leaving the screen during the delay drops the pending play; the
        // video is not opened later.
        super.onPause();
        if (handler != null && delayedPlayRunnable != null) {
            handler.removeCallbacks(delayedPlayRunnable);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
        /**
         * This is the same list object as the activity's videoNames, so removing an entry here
         * also changes that list.
         */
        ArrayList<String> names;

        public VideoAdapter(Context context, ArrayList<String> videoNames) {
            names = videoNames;
        }

        @Override
        public int getItemCount() {
            // Reports zero rows when names is null.
            try {
                return names.size();
            } catch (NullPointerException e) {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(VideoAdapter.VideoViewHolder holder, int i) {
            holder.titleView.setText(names.get(i));
            // Both listeners capture the position at bind time. After a delete, the rows that
            // follow must be rebound so their listeners pick up shifted indexes.
            holder.itemView.setOnClickListener(new ItemClickListener(i));
            holder.itemView.setOnLongClickListener(new ItemLongClickListener(i));
        }

        @Override
        public VideoAdapter.VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.savedfiles_itemview, viewGroup, false);
            return new VideoViewHolder(view);
        }

        class ItemClickListener implements View.OnClickListener {
            final int position;

            ItemClickListener(int i) {
                this.position = i;
            }

            @Override
            public void onClick(View view) {
                // On this path, a loaded ad means: show the dialog, wait
                // BirthdayResources.songDuration milliseconds, then play and show the ad. With no
                // loaded ad, the player opens at once.
                if (useFacebookAds) {
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        // Show the loading dialog for a moment before opening the player and the interstitial
                        progressDialog.show();
                        // Each tap replaces the handler and runnable fields, so the lifecycle
                        // methods can cancel only the most recent pending task.
                        handler = new Handler();
                        delayedPlayRunnable = new DelayedPlayRunnable();
                        handler.postDelayed(delayedPlayRunnable, BirthdayResources.songDuration);
                    } else {
                        Intent intent = new Intent(SavedVideosList.this, VideowithNamePlayer.class);
                        intent.putExtra("ppathh", videoFiles.get(position).getAbsolutePath());
                        startActivity(intent);
                    }
                } else {
                    // On the AdMob path the player starts first and the ad, if loaded, is shown
                    // right after it.
                    Intent intent = new Intent(SavedVideosList.this, VideowithNamePlayer.class);
                    intent.putExtra("ppathh", videoFiles.get(position).getAbsolutePath());
                    startActivity(intent);
                    if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                        adMobInterstitial.show();
                    }
                }
            }

            class DelayedPlayRunnable implements Runnable {
                @Override
                public void run() {
                    Intent intent = new Intent(SavedVideosList.this, VideowithNamePlayer.class);
                    intent.putExtra("ppathh", videoFiles.get(position).getAbsolutePath());
                    startActivity(intent);
                    interstitialAd.show();
                    progressDialog.dismiss();
                }
            }
        }

        class ItemLongClickListener implements View.OnLongClickListener {
            final int position;

            ItemLongClickListener(int i) {
                this.position = i;
            }

            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the tap listener does not also fire
                // and open the video.
                AlertDialog.Builder builder = new AlertDialog.Builder(SavedVideosList.this);
                builder.setTitle("Alert !!");
                builder.setMessage("Are you sure you want to delete?");
                builder.setCancelable(true);
                builder.setPositiveButton("Yes", new DeleteConfirmListener());
                builder.setNegativeButton("No", new DeleteCancelListener());
                builder.create().show();
                return true;
            }

            class DeleteConfirmListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The result of delete is not checked. The entry is removed from both lists
                    // either way.
                    if (videoFiles.get(position).exists()) {
                        videoFiles.get(position).delete();
                    }
                    // Removing from both lists at the same index keeps videoFiles and names
                    // parallel.
                    videoFiles.remove(position);
                    names.remove(position);
                    notifyItemRemoved(position);
                    // Rebinds the rows from the deleted position onward so their listeners get new
                    // indexes. For example, deleting row 1 of 4 makes the old row 2 rebind as row
                    // 1.
                    notifyItemRangeChanged(position, names.size());

                }
            }

            /**
             * "No" does nothing further; the dialog closes itself after the click.
             */
            class DeleteCancelListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            }
        }

        public class VideoViewHolder extends RecyclerView.ViewHolder {
            /**
             * Filled in onBindViewHolder with the file name minus its extension.
             */
            TextView titleView;

            public VideoViewHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.home_list_title);
            }
        }
    }
}
