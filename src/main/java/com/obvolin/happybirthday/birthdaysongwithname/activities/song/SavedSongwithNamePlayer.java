/*
 * Plays one saved birthday song picked from the mp3 files in the app's Saved Songs folder on
 * external storage, with a play/pause button, a seek bar measured in milliseconds and elapsed and
 * total time labels. onCreate builds the file list, takes the entry at the "pos" intent extra,
 * prepares the MediaPlayer and starts a 100 ms progress loop on the handler, and onResume then
 * starts playback. The playState field is shared by the button, the seek bar, the lifecycle
 * methods and the completion callback: 0 means audio should be running and 1 means the user paused
 * it or the song ended. The download button passes the song path and a video name that does not
 * clash to VideosSampleList, and a banner from Facebook Audience Network or AdMob is loaded into
 * adContainer depending on AdPreferences.
 */
package com.obvolin.happybirthday.birthdaysongwithname.activities.song;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.obvolin.happybirthday.birthdaysongwithname.AdPreferences;
import com.obvolin.happybirthday.birthdaysongwithname.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SavedSongwithNamePlayer extends AppCompatActivity {
    TextView titleView;
    ImageView playPauseButton;
    Button downloadButton;
    SeekBar seekBar;
    MediaPlayer mediaPlayer;
    TextView currentTimeView, totalTimeView;
    public ArrayList<File> songFiles;
    /**
     * Raw result of listFiles on the Saved Songs folder, null when the folder is missing or cannot
     * be listed; its entries are copied in the same order into songFiles, which songPosition
     * indexes.
     */
    public File songFileArray[] = null;
    /**
     * Index into songFiles taken from the "pos" extra, defaulting to 0; onCreate, the completion
     * listener, download and share all read the same entry.
     */
    int songPosition;
    Handler handler = new Handler();
    /**
     * 0 means playback should run and 1 means it is paused. It starts at 0, so the first onResume
     * starts the song.
     */
    int playState = 0;

    /**
     * Song file name without its four-character extension; the download button may append a number
     * to it.
     */
    String songName;

    private LinearLayout adContainer;

    private com.google.android.gms.ads.AdView adMobView;
    private AdView facebookAdView;


    /**
     * Builds an anchored adaptive banner size in dp for the current orientation from the
     * container's pixel width.
     */
    private com.google.android.gms.ads.AdSize getAdSize() {
        Display d = getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        d.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();

        // The container reports width 0 before it is laid out, so the full screen width is used
        // instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp, e.g. 1080 px at density 2.75 gives 392 dp.
        int adWidth = (int) (adWidthPixels / density);
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Replaces whatever the container holds with a new AdMob banner. It runs from the posted
     * runnable, so getAdSize sees the measured width.
     */
    private void loadBannerAd() {

        adMobView = new com.google.android.gms.ads.AdView(this);
        adMobView.setAdUnitId(AdPreferences.create(this).getBannerId());

        adContainer.removeAllViews();
        adContainer.addView(adMobView);
        com.google.android.gms.ads.AdSize adSize = getAdSize();
        adMobView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adMobView.loadAd(adRequest);

    }




    /**
     * Zero-pads a minute or second count to two digits, e.g. 5 gives "05" and 12 gives "12".
     */
    public String formatTime(int time) {
        String secondString = "";

        if (time < 10) {
            secondString = "0" + String.valueOf(time);
        } else
            secondString += String.valueOf(time);

        return secondString;
    }

    /**
     * Copies the player position into the seek bar and shows it as mm:ss. For example, 75300 ms
     * gives 1 minute and 75 − 60 = 15 seconds, shown as "01:15".
     */
    public void updateProgress() {
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        int submin = (int) TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition());
        int subsec = (int) (TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getCurrentPosition())
                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition())));

        currentTimeView.setText(formatTime(submin) + ":" + formatTime(subsec));
        // The loop reschedules itself every 100 ms for the life of the activity and is stopped
        // only in onDestroy.
        handler.postDelayed(progressUpdater, 100);
    }


    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    @Override
    public void onBackPressed() {

        // Stops audio before leaving; the player is released in onDestroy.
        mediaPlayer.stop();
        super.onBackPressed();
    }

    /**
     * Lets the user drag through the song. Playback is held while the thumb is down and resumed on
     * release unless the user had paused it.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // The seek bar max is the duration in ms, so progress maps straight to a player
                // position.
                mediaPlayer.seekTo(progress);
                seekBar.setProgress(progress);
                int submin = (int) TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition());
                int subsec = (int) (TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getCurrentPosition())
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition())));
                currentTimeView.setText(formatTime(submin) + ":" + formatTime(subsec));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Pauses only when audio is meant to be running, so a drag does not interrupt a song
            // the user already paused.
            if (playState == 0) {
                mediaPlayer.pause();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Restarts playback after a drag only if the user had not paused it.
            if (playState != 1) {
                mediaPlayer.start();
            }
        }
    };

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.songplayed);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        seekBar = findViewById(R.id.seek_bar);
        playPauseButton = findViewById(R.id.playpuase);
        downloadButton = findViewById(R.id.download);
        totalTimeView = findViewById(R.id.totaltime);
        titleView = findViewById(R.id.songtitle);
        currentTimeView = findViewById(R.id.currenttime);
        adContainer = findViewById(R.id.adcontainermain);

        mediaPlayer = new MediaPlayer();
        songPosition = getIntent().getIntExtra("pos", 0);

        songFiles = new ArrayList<>();
        // Songs are read from <external storage>/<app_namefolder>/Saved Songs.
        File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_namefolder) + "/", "Saved Songs");

        if (f.isDirectory()) {
            songFileArray = f.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File file, String s) {
                    // The extension check is case-insensitive, so ".MP3" files are listed too.
                    return s.toLowerCase().endsWith(".mp3");
                }
            });

            // listFiles returns null on an I/O error, in which case songFiles stays empty and the
            // lookup below fails.
            if(songFileArray!=null)
            for (int i = 0; i < songFileArray.length; i++) {
                songFiles.add(songFileArray[i]);
            }
        }




        // A bad position or unreadable file lands in the catch, which closes the screen.
        try {

            // Drops the last four characters, e.g. "Anna.mp3" becomes "Anna".
            songName = songFiles.get(songPosition).getName().substring(0, songFiles.get(songPosition).getName().length() - 4);

            getSupportActionBar().setTitle("Happy Birthday " + songName);
            titleView.setText("Happy Birthday " + songName);
            mediaPlayer.setDataSource(songFiles.get(songPosition).getAbsolutePath());
            // prepare is synchronous and must finish before getDuration returns a valid length.
            mediaPlayer.prepare();
            seekBar.setMax(mediaPlayer.getDuration());
            // Starts the progress loop while audio is still stopped; playback itself begins in
            // onResume.
            updateProgress();


        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Something Went wrong", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Total time uses the same split as updateProgress, e.g. 183000 ms shows "03:03".
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getDuration());
        int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getDuration())
                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getDuration())));
        totalTimeView.setText(formatTime(minutes) + ":" + formatTime(seconds));


        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between playing (0) and paused (1), showing the play icon while paused
                // and the pause icon while playing.
                if (playState == 0) {
                    playPauseButton.setImageResource(R.drawable.ic_action_playbg);
                    mediaPlayer.pause();
                    playState = 1;
                } else {
                    playPauseButton.setImageResource(R.drawable.ic_action_pausebg);
                    mediaPlayer.start();
                    playState = 0;
                }
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Target video path <external storage>/<app_namefolder>/Saved
                // Videos/<songName>.mkv is checked for an existing file.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_namefolder) + "/Saved Videos/" + songName + ".mkv");

                // Append the first free number when a video with this name already exists
                int pos = 1;
                if (file.exists()) {
                    while (true) {
                        File file1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_namefolder) + "/Saved Videos/" + songName + String.valueOf(pos) + ".mkv");
                        if (!file1.exists()) break;
                        pos++;
                    }


                    // For example, if Anna.mkv and Anna1.mkv exist but Anna2.mkv does not, the
                    // name becomes "Anna2".
                    songName += String.valueOf(pos);

                }



                Intent i = new Intent(SavedSongwithNamePlayer.this, VideosSampleList.class);
                i.putExtra("pathofsong", songFiles.get(songPosition).getAbsolutePath());
                i.putExtra("filename", songName);
                startActivity(i);

                // Playback is stopped and reset before this screen closes, and the next screen
                // gets only the file path.
                mediaPlayer.stop();
                mediaPlayer.reset();


                finish();

            }
        });
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playPauseButton.setImageResource(R.drawable.ic_action_playbg);
                playState = 1;
                // Resets and prepares the same file again so that the next press of play restarts
                // the song from the beginning. Setting playState to 1 stops onResume from
                // restarting it on its own.
                mediaPlayer.reset();
                try {
                    SavedSongwithNamePlayer.this.mediaPlayer.setDataSource(songFiles.get(songPosition).getAbsolutePath());
                    mediaPlayer.prepare();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Something Went wrong", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });

        // Posting defers ad loading until the container has been laid out and has a real width.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                // The Audience Network banner is used when AdPreferences enables it. Otherwise
                // AdMob is used, but only when a nonzero adaptive height is stored.
                if (AdPreferences.create(SavedSongwithNamePlayer.this).isFanBannerStat()) {

                    facebookAdView = new AdView(SavedSongwithNamePlayer.this, AdPreferences.create(SavedSongwithNamePlayer.this).getFanBannerId(), AdSize.BANNER_HEIGHT_90);

                    AdListener adListener = new AdListener() {


                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // The container is filled only once the ad has loaded, so a failed
                            // request leaves it as it was.
                            adContainer.removeAllViews();
                            adContainer.addView(facebookAdView);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    };

                    // Request an ad
                    facebookAdView.loadAd(
                            facebookAdView.buildLoadAdConfig()
                                    .withAdListener(adListener)
                                    .build());
                } else {
                    if (AdPreferences.create(SavedSongwithNamePlayer.this).getAdaptiveHeight() != 0) {

                        // Reserves the stored height so the layout does not jump when the AdMob
                        // banner arrives.
                        adContainer.setMinimumHeight(AdPreferences.create(SavedSongwithNamePlayer.this).getAdaptiveHeight());
                        loadBannerAd();

                    }
                }


            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.option_share_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (adMobView != null) {
            adMobView.destroy();
        }

        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        // The progress loop is removed before release so it does not query a released player.
        handler.removeCallbacks(progressUpdater);
        mediaPlayer.release();


        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }



        if (item.getItemId() == R.id.menu_item_imgshare) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("audio/mpeg");
            // Shares the selected mp3 through a content URI from the app's FileProvider authority
            // instead of a raw file path.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.obvolin.happybirthday.birthdaysongwithname.provider", songFiles.get(songPosition)));
            startActivity(Intent.createChooser(intent, "Wish Happy Birthday!"));

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        if (adMobView != null) {
            adMobView.pause();
        }

        super.onPause();

        // playState is left at 0 on a lifecycle pause, so onResume knows to restart audio the user
        // had not paused.
        if (playState == 0 && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();


        if (adMobView != null) {
            adMobView.resume();
        }


        // Resumes or starts playback unless the user paused it or the song finished.
        if (playState != 1) {

            playPauseButton.setImageResource(R.drawable.ic_action_pausebg);
            mediaPlayer.start();
            playState = 0;
        }

    }
}
