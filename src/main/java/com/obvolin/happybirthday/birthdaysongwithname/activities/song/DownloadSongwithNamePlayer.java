/*
 * Plays a saved birthday-song MP3 picked by the "downloadedsongname" intent extra, with a seek
 * bar, elapsed and total time, a play/pause toggle, a button that hands the song on to the video
 * list screen, and a share action. onCreate builds the file path, prepares the MediaPlayer
 * synchronously and starts a progress loop that reposts itself every 100 ms; onResume then starts
 * playback. The playstate field is shared by the button, the seek listener, the completion
 * listener and the lifecycle methods, and decides whether playback resumes. After layout, a
 * Facebook banner or an adaptive AdMob banner is loaded into adContainer, depending on
 * AdPreferences.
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
import java.util.concurrent.TimeUnit;

public class DownloadSongwithNamePlayer extends AppCompatActivity {

    MediaPlayer mediaPlayer;
    String downloadedSongName, songPath;
    SeekBar seekBar;
    ImageView playPauseButton;
    Button downloadButton;
    TextView current,total,songTitle;


    /**
     * Posts the progressUpdater loop; it is created during activity construction, so it uses the
     * main thread's looper and the UI updates in updateProgress run there.
     */
    Handler handler = new Handler();
    /**
     * 0 means playing or meant to play when the screen resumes. 1 means paused by the button or
     * stopped at the end of the song. onResume and onStopTrackingTouch restart playback only when
     * it is not 1.
     */
    int playstate = 0;

    LinearLayout adContainer;
    AdView adView;
    private com.google.android.gms.ads.AdView mAdViewBanner;

    /**
     * Song name without its ".mp3" extension, used for the titles. The download button may append
     * a number to it.
     */
    String songName;
    /**
     * Converts the container width from pixels to dp for the adaptive banner. Before layout the
     * width is 0, so the full screen width is used instead. Example: 1080 px at density 2.75 gives
     * 392.7, truncated to 392 dp.
     */
    private com.google.android.gms.ads.AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Called only from the post in onCreate, after adContainer has a width. The container is
     * emptied first so the new banner is its only child.
     */
    private void loadBannerAd() {
        mAdViewBanner = new com.google.android.gms.ads.AdView(this);
        mAdViewBanner.setAdUnitId(AdPreferences.create(this).getBannerId());
        adContainer.removeAllViews();
        adContainer.addView(mAdViewBanner);
        com.google.android.gms.ads.AdSize adSize = getAdSize();
        mAdViewBanner.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdViewBanner.loadAd(adRequest);
    }
    /**
     * The seek bar's units are milliseconds, because onCreate sets its max to the song's duration.
     */
    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean fromTouch) {
            // updateProgress calls setProgress with fromTouch false, so only user drags reach
            // seekTo. Without this check, every tick would seek the player back onto itself.
            if (fromTouch){
                mediaPlayer.seekTo(i);
                DownloadSongwithNamePlayer.this.seekBar.setProgress(i);
                // Splits the position into minutes and leftover seconds. Example: 75,500 ms gives
                // 1 minute and 75 − 60 = 15 seconds, shown as "01:15".
                int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition());
                int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getCurrentPosition()) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition())));
                current.setText(twoDigits(minutes)+":"+twoDigits(seconds));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Holds playback still during a drag, but only if the song was playing.
            if (playstate == 0){
                mediaPlayer.pause();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Restarts playback after the drag unless the user had paused it with the button.
            if (playstate != 1){
                mediaPlayer.start();
            }
        }
    };
    /**
     * Pads 0 to 9 with a leading zero, so 7 becomes "07" while 12 stays "12", keeping the mm:ss
     * format.
     */
    public String twoDigits(int number){
        if (number<10){
            return "0"+String.valueOf(number);
        }else {
            return String.valueOf(number);
        }
    }

    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Moves the seek bar and the elapsed-time label to the player's current position, then
     * schedules itself again 100 ms later. The loop therefore runs from its first call in onCreate
     * until onDestroy removes the callback, including while playback is paused.
     */
    public void updateProgress(){
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition());
        int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getCurrentPosition()) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition())));

        current.setText(twoDigits(minutes)+":"+twoDigits(seconds));
        handler.postDelayed(progressUpdater,100);
    }
    @Override
    public void onBackPressed() {
        // Stops the sound before the activity closes. The player itself is released in onDestroy.
        mediaPlayer.stop();
        super.onBackPressed();

    }
    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.songplayed);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        seekBar= findViewById(R.id.seek_bar);
        playPauseButton= findViewById(R.id.playpuase);
        total= findViewById(R.id.totaltime);
        songTitle= findViewById(R.id.songtitle);
        downloadButton= findViewById(R.id.download);
        current= findViewById(R.id.currenttime);
        adContainer = findViewById(R.id.adcontainermain);

        mediaPlayer = new MediaPlayer();

        downloadedSongName=getIntent().getStringExtra("downloadedsongname");
        // Example: the extra "Anna" gives <external storage>/<app folder>/Saved Songs/Anna.mp3.
        songPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/" + getResources().getString(R.string.app_namefolder)+ "/Saved Songs/" + downloadedSongName + ".mp3";
        try {
            File s= new File(songPath);
            songName= s.getName();
            // This drops the four-character ".mp3" extension, so "Anna.mp3" becomes "Anna". A
            // shorter name throws, and the catch below closes the screen.
            songName=songName.substring(0,songName.length()-4);
            getSupportActionBar().setTitle("Happy Birthday "+ songName);
            songTitle.setText("Happy Birthday "+ songName);
            // prepare() blocks until the file is ready, so getDuration on the next line returns
            // the length in milliseconds.
            mediaPlayer.setDataSource(songPath);
            mediaPlayer.prepare();
            seekBar.setMax(mediaPlayer.getDuration());
            updateProgress();
        }catch (Exception e){
            Toast.makeText(getApplicationContext(), "Something Went wrong", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Same minutes/seconds split as updateProgress, applied once to the total duration.
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getDuration());
        int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getDuration()) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getDuration())));
        total.setText(twoDigits(minutes) + ":" +twoDigits(seconds));

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles playback and keeps the icon in step. While playing, the icon shows play,
                // because a tap will pause.
                if (playstate == 0){
                    playPauseButton.setImageResource(R.drawable.ic_action_playbg);
                    mediaPlayer.pause();
                    playstate=1;
                }else {
                    playPauseButton.setImageResource(R.drawable.ic_action_pausebg);
                    mediaPlayer.start();
                    playstate = 0;
                }
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i=1;
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                        getResources().getString(R.string.app_namefolder)+ "/Saved Videos/" + songName + ".mkv");
                // append the first free number so an existing video is not overwritten
                if(file.exists()){
                    // Example: if Anna.mkv and Anna1.mkv exist, this tries Anna1 and then Anna2.
                    // If Anna2.mkv is missing, songName becomes "Anna2".
                    while (true){
                        File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                                getResources().getString(R.string.app_namefolder)+ "/Saved Videos/"+songName+String.valueOf(i)+".mkv");
                        if (f.exists()){
                            i++;
                        }else {
                            songName=songName+String.valueOf(i);
                            break;
                        }
                    }
                }
                // Passes the original song path and the file name for the video. It then stops and
                // resets the player before closing this screen.
                Intent intent = new Intent(DownloadSongwithNamePlayer.this, VideosSampleList.class);
                intent.putExtra("pathofsong",songPath);
                intent.putExtra("filename",songName);
                startActivity(intent);
                mediaPlayer.stop();
                mediaPlayer.reset();
                finish();
            }
        });
        seekBar.setOnSeekBarChangeListener(seekListener);
        // At the end of the song, marks it as stopped and shows the play icon. It then resets and
        // re-prepares the same file, so the next tap starts from the beginning. A failure to
        // re-prepare closes the screen.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                playPauseButton.setImageResource(R.drawable.ic_action_playbg);
                playstate =1;
                mediaPlayer.reset();
                try {
                    mediaPlayer.setDataSource(songPath);
                    mediaPlayer.prepare();

                }catch (Exception e){
                    Toast.makeText(getApplicationContext(), "Something Went wrong", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });

        // Posting delays ad setup until after the container's layout, so getAdSize can read its
        // real width.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                if (AdPreferences.create(DownloadSongwithNamePlayer.this).isFanBannerStat()){
                    adView = new AdView(DownloadSongwithNamePlayer.this,
                            AdPreferences.create(DownloadSongwithNamePlayer.this).getFanBannerId(), AdSize.BANNER_HEIGHT_90);
                    AdListener adListener = new AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                        }

                        // The Facebook banner is added only once it has loaded; on error the
                        // container is left as it is.
                        @Override
                        public void onAdLoaded(Ad ad) {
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
                    adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
                }else if (AdPreferences.create(DownloadSongwithNamePlayer.this).getAdaptiveHeight()!=0) {
                    adContainer.setMinimumHeight(AdPreferences.create(DownloadSongwithNamePlayer.this).getAdaptiveHeight());
                    loadBannerAd();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.option_share_menu,menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (mAdViewBanner != null) {
            mAdViewBanner.destroy();
        }
        if (adView!=null){
            adView.destroy();
        }
        // Stops the 100 ms loop before the player is released, so no later tick reads a released
        // player.
        handler.removeCallbacks(progressUpdater);
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation goes through onBackPressed, which also stops playback.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        if (item.getItemId() == R.id.menu_item_imgshare){
            Intent shareintent = new Intent(Intent.ACTION_SEND);
            shareintent.setType("audio/mpeg");
            // Shares the MP3 through a chooser as an audio/mpeg stream, using a content URI from
            // the app's FileProvider authority.
            shareintent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,"com.obvolin.happybirthday.birthdaysongwithname.provider",new File(songPath)));
            startActivity(Intent.createChooser(shareintent,"Wish Happy Birthday!"));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        if (mAdViewBanner != null) {
            mAdViewBanner.pause();
        }
        super.onPause();
        // Pauses when the app leaves the foreground without changing playstate, so onResume starts
        // playback again.
        if (playstate ==0 && mediaPlayer.isPlaying()){
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdViewBanner != null) {
            mAdViewBanner.resume();
        }
        // This also starts the first playback after onCreate has prepared the song. A song paused
        // by the user, or one that has finished, stays silent.
        if (playstate !=1) {
            playPauseButton.setImageResource(R.drawable.ic_action_pausebg);
            mediaPlayer.start();
            playstate = 0;
        }
    }


}
