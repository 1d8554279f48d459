/*
 * Lets the user pick one of four bundled birthday clips and builds a video that loops the clip
 * under a song passed in by the calling screen, then opens the player on the result. A tap on a
 * thumbnail opens a preview. Confirming copies the raw clip to a hidden file, and three FFmpeg
 * runs follow in a chain, each started after a short Handler delay from the success callback of
 * the one before: remux the clip to MPEG-TS, join many copies of that TS into one MP4, then mux
 * the joined video with the song's audio. The command arrays and working paths are built once in
 * onCreate and shared by every stage through fields. After the last stage the working files are
 * removed and the result is renamed after the song file name. One of two interstitial ad networks
 * may then show as the player opens, and the lifecycle methods cancel, replay or clean up that
 * hand-off.
 */
package com.obvolin.happybirthday.birthdaysongwithname.activities.song;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.obvolin.happybirthday.birthdaysongwithname.AdPreferences;
import com.obvolin.happybirthday.birthdaysongwithname.BirthdayResources;
import com.obvolin.happybirthday.birthdaysongwithname.BottomSpacingItemDecoration;
import com.obvolin.happybirthday.birthdaysongwithname.DensityUtils;
import com.obvolin.happybirthday.birthdaysongwithname.R;
import com.obvolin.happybirthday.birthdaysongwithname.dialog.PreviewCallback;
import com.obvolin.happybirthday.birthdaysongwithname.dialog.VideoBuildDialog;
import com.obvolin.happybirthday.birthdaysongwithname.dialog.VideoPreviewDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import loading.dialog.progress.LoadingDialog;

public class VideosSampleList extends AppCompatActivity {

    /**
     * Copy of the chosen raw clip, written by saveStreamAsVideo. It is null until Proceed is
     * pressed, and also when the copy failed, which the delayed check treats as an error.
     */
    File preparedFile;
    /**
     * Joined video written by the second stage and read by the third. It is hidden by its leading
     * dot and removed by deleteTempFiles.
     */
    String outputPath;
    /**
     * MPEG-TS remux of the clip, made by the first stage. The concat input lists this same path
     * many times over.
     */
    String intermediatePath;
    /**
     * Input for FFmpeg's concat protocol in stage two: the prefix "concat:" followed by
     * pipe-separated paths, filled in by the loop in onCreate.
     */
    String concatInput;
    /**
     * Number of pipe-terminated copies the onCreate loop appends before one last copy, so the
     * default of 100 yields 101 copies of the clip.
     */
    int concatRepeat = 100;
    /**
     * Must name the same file that saveStreamAsVideo writes (.hbd.mp4 in Saved Videos), because
     * stage one reads from this path.
     */
    String hbdVideoPath;
    /**
     * Song to lay under the video, taken from the "pathofsong" extra. Stage three uses it as its
     * second input, and its audio is the only audio kept.
     */
    String songPath;
    /**
     * android.resource URIs of the four raw clips, used only for the preview dialog. The list
     * thumbnails load from drawables instead.
     */
    String thumbUri1;
    String thumbUri2;
    String thumbUri3;
    String thumbUri4;
    RecyclerView thumbList;
    private ThumbnailAdapter thumbnailAdapter;
    /**
     * Progress dialog created when Proceed is pressed. It stays up through the whole chain and is
     * dismissed in onDestroy.
     */
    VideoBuildDialog.VideoBuildBuilder progressBuilder;
    /**
     * Output of stage three. On success it is renamed to the final name, and on failure it is
     * deleted.
     */
    String tempVideoPath;
    /**
     * From the "filename" extra; used as the base name of the final .mkv.
     */
    String songFileName;

    /**
     * Argument arrays for the three FFmpeg stages, fixed in onCreate and run in order 1, 2, 3.
     */
    String[] stage1Args;
    String[] stage2Args;
    String[] stage3Args;
    private LoadingDialog progressDialog;
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * Read from AdPreferences in onCreate. It decides which ad network is loaded and which branch
     * the final hand-off takes.
     */
    private boolean useFacebookAds = false;
    /**
     * Set only when a Facebook ad is loaded at the end of the chain. Non-null values mean a player
     * hand-off is pending, which onPause, onResume and onDestroy act on.
     */
    private Handler delayHandler;
    private Runnable delayRunnable;

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_videosamplelist);

        // The Up arrow enabled here is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Select GIF");
        
        // Facebook interstitial if enabled, AdMob otherwise
        useFacebookAds = AdPreferences.create(this).isFanInterstitialStat();

        thumbUri1 = "android.resource://" + getPackageName() + "/" + R.raw.bdayvid1;
        thumbUri2 = "android.resource://" + getPackageName() + "/" + R.raw.bdayvid2;
        thumbUri3 = "android.resource://" + getPackageName() + "/" + R.raw.bdayvid3;
        thumbUri4 = "android.resource://" + getPackageName() + "/" + R.raw.bdayvid4;

        // Both extras come from the screen that started this one. They are read before the command
        // arrays below are built from them.
        songPath = getIntent().getStringExtra("pathofsong");
        songFileName = getIntent().getStringExtra("filename");

        thumbList = findViewById(R.id.list1);
        thumbnailAdapter = new ThumbnailAdapter();
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        thumbList.setLayoutManager(llm);
        thumbList.setItemAnimator(new DefaultItemAnimator());

        // Adds 8 dp of space under each row, converted to pixels for this screen.
        thumbList.addItemDecoration(new BottomSpacingItemDecoration((int) DensityUtils.dpToPx(8, this)));
        thumbList.setAdapter(thumbnailAdapter);

        concatInput = "concat:";
        // All four working paths share the Saved Videos folder, and their leading dots hide them
        // from most file browsers.
        hbdVideoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_namefolder) + "/Saved Videos/.hbd.mp4";
        intermediatePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_namefolder) + "/Saved Videos/.intermediate1.ts";
        outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_namefolder) + "/Saved Videos/.output.mp4";
        tempVideoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_namefolder) + "/Saved Videos/.tmpvid.mkv";

        // With concatRepeat at 100 this builds "concat:" plus 100 entries of "<ts>|" plus one
        // final "<ts>", so there is no trailing pipe. The concat protocol joins files byte for
        // byte, which works for MPEG-TS but not for MP4; that is why stage one remuxes first.
        for (int i = 0; i < concatRepeat; i++) {
            concatInput += intermediatePath + "|";
        }
        concatInput += intermediatePath;


        // -c copy remuxes without re-encoding. h264_mp4toannexb rewrites the H.264 stream from
        // MP4's length-prefixed form into the start-code form that MPEG-TS carries.
        stage1Args = new String[]{"-i", hbdVideoPath, "-c", "copy", "-bsf:v", "h264_mp4toannexb", "-f", "mpegts", intermediatePath};
        // aac_adtstoasc converts the ADTS-framed AAC audio held in the TS back into the form MP4
        // stores. Stream copy keeps this long join fast.
        stage2Args = new String[]{"-i", concatInput, "-c", "copy", "-bsf:a", "aac_adtstoasc", outputPath};
        // -shortest stops the output when the shorter input ends. The maps take the video of the
        // repeated clip and the audio of the song, which is copied in, and the repeated video is
        // cut to match if it runs longer.
        stage3Args = new String[]{"-i", outputPath, "-i", songPath, "-map", "0:v", "-map", "1:a", "-c", "copy", "-shortest", tempVideoPath};

        // Used only as a wait screen before a Facebook interstitial in the final stage.
        LoadingDialog.Builder builder = new LoadingDialog.Builder(this);
        builder.style(100);
        builder.themeColor(Color.WHITE);
        builder.text(getResources().getString(R.string.loading_text));
        builder.accentColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));


        //noinspection ConstantConditions
        progressDialog = builder.build();
        // With both calls, neither the back key nor a tap outside can close the wait screen while
        // the hand-off is pending.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // Only one ad network is set up, chosen by useFacebookAds. The final stage checks the
        // same flag and null-checks the matching field.
        if (useFacebookAds) {
            interstitialAd = new InterstitialAd(this, AdPreferences.create(this).getFanInterstitialId());
            interstitialAd.loadAd();
        } else {
            adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
            adMobInterstitial.setAdUnitId(AdPreferences.create(this).getInterstitialId());
            adMobInterstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Entry point of the FFmpeg chain once the copied clip has been checked. It only defers to
     * scheduleFirstStage.
     */
    final void startProcessing() {

        scheduleFirstStage();

    }

    /**
     * Copies the stream in 1 KB chunks into .hbd.mp4 under Saved Videos, creating the folder if
     * needed and overwriting any earlier copy, then returns that file. On an IOException it
     * returns null, which the caller's delayed check reports as an error.
     */
    final File saveStreamAsVideo(InputStream inputStream) {
        File savedFile = null;

        try {

            File destinationFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_namefolder) + "/Saved Videos");
            destinationFolder.mkdirs();
            savedFile = new File(destinationFolder, ".hbd.mp4");
            OutputStream outputStream = new FileOutputStream(savedFile);
            byte buffer[] = new byte[1024];
            int lengthLoaded;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((lengthLoaded = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, lengthLoaded);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            return null;
        }
        return savedFile;
    }

    /**
     * Fixed four-row list. The row index alone picks the thumbnail drawable, the preview URI and
     * the raw clip, so the switches in onBindViewHolder, onClick and onAction must keep the same
     * order.
     */
    public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {
        @Override
        public ThumbnailViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ThumbnailViewHolder(
                    LayoutInflater.from(viewGroup.getContext()).
                            inflate(R.layout.video_thumb_itemview, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ThumbnailViewHolder thumbnailViewHolder, int i) {

            // Glide loads each drawable into the row's ImageView asynchronously. Indexes outside 0
            // to 3 fall through with no image.
            switch (i) {
                case 0:
                    Glide.with(VideosSampleList.this).load(R.drawable.bdayvid1).into(thumbnailViewHolder.thumbImage);

                    break;
                case 1:
                    Glide.with(VideosSampleList.this).load(R.drawable.bdayvid2).into(thumbnailViewHolder.thumbImage);

                    break;
                case 2:
                    Glide.with(VideosSampleList.this).load(R.drawable.bdayvid3).into(thumbnailViewHolder.thumbImage);

                    break;
                case 3:
                    Glide.with(VideosSampleList.this).load(R.drawable.bdayvid4).into(thumbnailViewHolder.thumbImage);

                    break;

            }
            // A fresh listener holding the bound index replaces any earlier one when a row is
            // rebound. The list never changes, so that index stays valid.
            thumbnailViewHolder.thumbImage.setOnClickListener(new ThumbnailClickListener(i));

        }

        @Override
        public int getItemCount() {
            // Must match the four cases handled by each switch.
            return 4;
        }

        class ThumbnailClickListener implements View.OnClickListener {
            final int position;

            ThumbnailClickListener(int i) {
                position = i;
            }

            @Override
            public void onClick(View view) {

                // Builds a cancelable preview of the tapped clip with Proceed and Cancel buttons.
                String videoUri = null;
                VideoPreviewDialog.VideoPreviewBuilder builder = new VideoPreviewDialog.VideoPreviewBuilder(VideosSampleList.this);
                builder.setCancelable(true);
                builder.setPositiveText("Proceed");
                builder.setNegativeText("Cancel");

                switch (position) {
                    case 0:
                        videoUri = thumbUri1;
                        builder.setVideoUri(Uri.parse(videoUri));

                        break;
                    case 1:
                        videoUri = thumbUri2;
                        builder.setVideoUri(Uri.parse(videoUri));

                        break;
                    case 2:
                        videoUri = thumbUri3;
                        builder.setVideoUri(Uri.parse(videoUri));

                        break;
                    case 3:
                        videoUri = thumbUri4;
                        builder.setVideoUri(Uri.parse(videoUri));

                        break;

                }


                // Proceed starts the copy and the chain. The Cancel callback below is empty.
                builder.setPositiveCallback(new VideoLoadCallback());


                builder.setNegativeCallback(new PreviewCallback() {
                    @Override
                    public void onAction() {

                    }
                });

                builder.show();
            }

            class VideoLoadCallback implements PreviewCallback {

                @Override
                public void onAction() {
                    // Non-cancelable progress dialog that stays up until onDestroy dismisses it,
                    // including when finish() ends the screen.
                    progressBuilder = new VideoBuildDialog.VideoBuildBuilder(VideosSampleList.this);
                    //noinspection ConstantConditions
                    progressBuilder.setCancelable(false);
                    progressBuilder.show();

                    InputStream inputStream = null;
                    // Opens the raw clip that matches the tapped row as a stream.
                    switch (position) {
                        case 0:
                            inputStream = getResources().openRawResource(R.raw.bdayvid1);
                            concatRepeat = 70;
                            break;
                        case 1:
                            inputStream = getResources().openRawResource(R.raw.bdayvid2);
                            concatRepeat = 100;
                            break;
                        case 2:
                            inputStream = getResources().openRawResource(R.raw.bdayvid3);
                            concatRepeat = 30;
                            break;
                        case 3:
                            inputStream = getResources().openRawResource(R.raw.bdayvid4);
                            concatRepeat = 40;
                            break;
                    }

                    // The copy runs synchronously here, so preparedFile holds its final value
                    // before the check below runs.
                    preparedFile = saveStreamAsVideo(inputStream);

                    // After one second, an existing file starts the FFmpeg chain. A null result or
                    // a missing file shows an error and closes the screen.
                    final Handler handler = new Handler();
                    final class FileCheckRunnable implements Runnable {
                        @Override
                        public void run() {
                            if (preparedFile != null && preparedFile.exists()) {
                                startProcessing();
                            } else {
                                Toast.makeText(getApplicationContext(), "Something Went wrong", Toast.LENGTH_SHORT).show();
                                finish();
                            }

                        }
                    }
                    handler.postDelayed(new FileCheckRunnable(), 1000);
                }
            }
        }

        public class ThumbnailViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbImage;

            public ThumbnailViewHolder(View itemView) {
                super(itemView);

                // Binds the row's ImageView, which receives both the thumbnail and the click
                // listener.
                thumbImage = itemView.findViewById(R.id.individ);
            }


        }
    }

    /**
     * Removes the three working files (copied clip, TS and joined MP4) if they exist. Each sits in
     * its own try, so an IOException while resolving one path does not stop the others from being
     * deleted. tempVideoPath is not covered here; the final stage handles it.
     */
    private void deleteTempFiles() {
        try {
            if (preparedFile != null) {
                if (preparedFile.exists()) {
                    // Deletes through the canonical path. The boolean result of delete is ignored.
                    preparedFile.getCanonicalFile().delete();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            File fileA = new File(intermediatePath);
            if (fileA.exists()) {
                fileA.getCanonicalFile().delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            File fileB = new File(outputPath);
            if (fileB.exists()) {
                fileB.getCanonicalFile().delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Dismisses the build dialog, frees the Facebook ad and removes working files. It also cancels
     * any pending hand-off so it cannot start the player from a destroyed screen, and closes the
     * wait dialog.
     */
    @Override
    protected void onDestroy() {
        if (progressBuilder != null) {
            progressBuilder.dismiss();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
        deleteTempFiles();
        
        if (delayHandler != null && delayRunnable != null) {
            delayHandler.removeCallbacks(delayRunnable);
        }
        
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Runs stage one asynchronously. Return code 0 schedules stage two after 350 ms. Code 255,
     * logged as a user cancel, ends the chain with no cleanup or message. Any other code shows an
     * error, deletes the working files and closes the screen.
     */
    private void runFirstStage() {
        FFmpeg.executeAsync(stage1Args, new ExecuteCallback() {

            @Override
            public void apply(final long executionId, final int returnCode) {
                if (returnCode == 0) {
                    Log.i("mobile-ffmpeg", "Async command execution completed successfully.");

                    // new Handler() binds to the Looper of the thread running this callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runSecondStage();
                        }
                    }, 350);
                } else if (returnCode == 255) {
                    Log.i("mobile-ffmpeg", "Async command execution cancelled by user.");
                } else {
                    Log.i("mobile-ffmpeg", String.format("Async command execution failed with returnCode=%d.", returnCode));
                    Toast.makeText(getApplicationContext(), "Something Went wrong", Toast.LENGTH_SHORT).show();
                    deleteTempFiles();
                    finish();
                }
            }
        });

    }

    /**
     * Same pattern as stage one: success leads to the final stage after 350 ms, and failure cleans
     * up and finishes.
     */
    private void runSecondStage() {
        FFmpeg.executeAsync(stage2Args, new ExecuteCallback() {

            @Override
            public void apply(final long executionId, final int returnCode) {
                if (returnCode == 0) {
                    Log.i("mobile-ffmpeg", "Async command execution completed successfully.");

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runFinalStage();
                        }
                    }, 350);
                } else if (returnCode == 255) {
                    Log.i("mobile-ffmpeg", "Async command execution cancelled by user.");
                } else {
                    Log.i("mobile-ffmpeg", String.format("Async command execution failed with returnCode=%d.", returnCode));
                    Toast.makeText(getApplicationContext(), "Something Went wrong", Toast.LENGTH_SHORT).show();
                    deleteTempFiles();
                    finish();

                }
            }
        });

    }

    /**
     * Waits 350 ms before the first FFmpeg run starts.
     */
    private void scheduleFirstStage() {
        final Handler handler = new Handler();
        final class Stage1Runnable implements Runnable {
            @Override
            public void run() {
                runFirstStage();
            }
        }
        handler.postDelayed(new Stage1Runnable(), 350);

    }


    /**
     * Muxes the song under the repeated video. On success it deletes the working files and moves
     * the result to its final name, then after 250 ms opens the player, with an interstitial where
     * the ad branch allows.
     */
    private void runFinalStage() {

        FFmpeg.executeAsync(stage3Args, new ExecuteCallback() {

            @Override
            public void apply(final long executionId, final int returnCode) {
                if (returnCode == 0) {
                    Log.i("mobile-ffmpeg", "Async command execution completed successfully.");

                    // The working files go first. The muxed result lives at tempVideoPath, which
                    // deleteTempFiles leaves alone.
                    deleteTempFiles();
                    File temp = new File(tempVideoPath);


                    // With songFileName "song1", the final file is ".../Saved Videos/song1.mkv".
                    // The .mkv suffix matches the container stage three wrote.
                    final File finalFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_namefolder) + "/Saved Videos/" + songFileName + ".mkv");
                    temp.renameTo(finalFile);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // AdMob branch: opens the player first, shows the AdMob ad on top only
                            // if it has loaded, then closes this screen.
                            if (!useFacebookAds) {
                                Toast.makeText(getApplicationContext(), "Video Prepared", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(VideosSampleList.this, VideowithNamePlayer.class);
                                // The player reads the video path from the "ppathh" extra.
                                intent.putExtra("ppathh", finalFile.getAbsolutePath());

                                startActivity(intent);
                                if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                                    adMobInterstitial.show();
                                }
                                finish();
                            } else {
                                // With a loaded Facebook ad, the dialog is shown and the player
                                // opens after BirthdayResources.songDuration ms. At the same
                                // moment the ad is shown over it. onPause and onDestroy cancel
                                // this wait, and onResume opens the player at once.
                                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                                    progressDialog.show();
                                    delayHandler = new Handler();
                                    delayRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), "Video Prepared", Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(VideosSampleList.this, VideowithNamePlayer.class);
                                            intent.putExtra("ppathh", finalFile.getAbsolutePath());

                                            startActivity(intent);
                                            interstitialAd.show();
                                            progressDialog.dismiss();
                                            finish();
                                        }
                                    };
                                    delayHandler.postDelayed(delayRunnable, BirthdayResources.songDuration);
                                } else {
                                    // No Facebook ad is loaded, so the player opens at once with
                                    // no wait.
                                    Toast.makeText(getApplicationContext(), "Video Prepared", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(VideosSampleList.this, VideowithNamePlayer.class);
                                    intent.putExtra("ppathh", finalFile.getAbsolutePath());

                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                    }, 250);

                } else if (returnCode == 255) {
                    Log.i("mobile-ffmpeg", "Async command execution cancelled by user.");
                } else {
                    Log.i("mobile-ffmpeg", String.format("Async command execution failed with returnCode=%d.", returnCode));
                    Toast.makeText(getApplicationContext(), "Something Went wrong", Toast.LENGTH_SHORT).show();
                    deleteTempFiles();
                    // Also removes the partial stage-three output, which deleteTempFiles does not
                    // cover.
                    new File(tempVideoPath).delete();
                    finish();
                }
            }
        });
    }

    /**
     * The toolbar Up arrow acts as the back key, and every item is still passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        // Pausing drops the pending move to the player and the wait dialog, so they do not appear
        // after the user has left. onResume makes the move when the user comes back.
        if (delayHandler != null && delayRunnable != null) {
            delayHandler.removeCallbacks(delayRunnable);
        }
        
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Posts a pending hand-off with no delay instead of waiting the full song duration. On a
     * normal start both fields are null, so nothing is posted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (delayHandler != null && delayRunnable != null) {
            delayHandler.post(delayRunnable);
        }
    }
}
