/*
 * Covers making, downloading and playing a song under Robolectric. startServer runs SongServer
 * over a folder on the port of the app's song_server_url, so the app's download code reaches it.
 * download types a name, clicks, and idles the main looper until either a new activity or a toast
 * appears. Tests check the saved bytes against the served file, the empty-name and unknown-name
 * paths, and both player screens. checkPlayer drives the time display, pause, seeking, sharing and
 * making a video. checkReleased checks that, after destroy, the progress updater is no longer
 * scheduled and the MediaPlayer is released.
 */
package com.obvolin.happybirthday.birthdaysongwithname.activities.song;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolin.happybirthday.birthdaysongwithname.R;
import com.obvolin.happybirthday.birthdaysongwithname.TestSupport;
import com.obvolin.happybirthday.birthdaysongwithname.activities.MainOptionsActivity;
import com.obvolin.happybirthday.birthdaysongwithname.activities.list.DownloadedSongs;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import songserver.SongServer;

/** Creating a song, the player after the download and the saved-song player. */
@RunWith(RobolectricTestRunner.class)
public class SongDownloadAndPlayersTest {

    /** The song server stand-in on the port of the app's song_server_url, serving folder. */
    private static HttpServer startServer(File folder) throws Exception {
        // The port comes from the app's own URL, so the server always sits where the app will
        // connect. URI.getPort gives -1 if the URL names no port.
        String url = RuntimeEnvironment.getApplication().getString(R.string.song_server_url);
        return SongServer.start(folder, URI.create(url).getPort());
    }

    /** Types the name, taps download and waits for the worker: the next screen, or null. */
    private static Intent download(final BdaySongDownload screen, String name) throws Exception {
        ((EditText) screen.findViewById(R.id.entername)).setText(name);
        screen.findViewById(R.id.download).performClick();
        // The progress dialog must be up as soon as the click returns.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A one-element array lets the anonymous Callable pass the started intent back, because a
        // captured local cannot be reassigned.
        final Intent[] next = new Intent[1];
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(screen).getNextStartedActivity();
                // Stops on either outcome: a started activity on success, or any toast on failure.
                return next[0] != null || ShadowToast.shownToastCount() > 0;
            }
        }, 20000);
        // The dialog must be dismissed in both outcomes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Null means the worker ended with only a toast.
        return next[0];
    }

    @Test
    public void homeFirstOptionDownloadsSongAndOpensPlayer() throws Exception {
        // Serves a 2-second served/Anna.mp3. The typed name must match this file name.
        File served = TestSupport.makeSong(new File(TestSupport.folder("served"), "Anna.mp3"), 2);
        HttpServer server = startServer(served.getParentFile());
        try {
            TestSupport.grantStorage();
            MainOptionsActivity home = Robolectric.buildActivity(MainOptionsActivity.class).setup().get();
            RecyclerView options = home.findViewById(R.id.alloptionslist);
            // The first option on the home screen leads to the song download screen; its intent
            // builds that screen.
            options.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent open = shadowOf(home).getNextStartedActivity();
            Intent next = download(Robolectric.buildActivity(BdaySongDownload.class, open).setup().get(), "Anna");

            File saved = new File(TestSupport.folder("Saved Songs"), "Anna.mp3");
            // Byte-for-byte equality shows the whole response was saved as Saved Songs/Anna.mp3.
            assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(saved.toPath()));
            assertEquals(DownloadSongwithNamePlayer.class.getName(), next.getComponent().getClassName());
            // The player receives only the name; it finds the file from that name.
            assertEquals("Anna", next.getStringExtra("downloadedsongname"));
        } finally {
            // stop(0) in finally frees the port even when an assertion fails, so the next test can
            // bind it again.
            server.stop(0);
        }
    }

    @Test
    public void emptyNameOnlyToasts() {
        // No server is started, because an empty name must fail before any request.
        BdaySongDownload screen = Robolectric.buildActivity(BdaySongDownload.class).setup().get();
        screen.findViewById(R.id.download).performClick();
        assertEquals("Please Enter Name", ShadowToast.getTextOfLatestToast());
        // No dialog may have been shown at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void nameTheServerLacksToastsAndLeavesNoFile() throws Exception {
        HttpServer server = startServer(TestSupport.folder("served"));
        try {
            BdaySongDownload screen = Robolectric.buildActivity(BdaySongDownload.class).setup().get();
            // The served folder has no Zed.mp3, so download returns null.
            assertNull(download(screen, "Zed"));
            assertEquals("Song not available, try again", ShadowToast.getTextOfLatestToast());
            // No partial or empty file may remain in Saved Songs after the failure.
            assertEquals(0, TestSupport.folder("Saved Songs").list().length);
        } finally {
            server.stop(0);
        }
    }

    /**
     * The song must already be at Saved Songs/<name>.mp3; the player gets only the name extra.
     */
    private static ActivityController<DownloadSongwithNamePlayer> openPlayer(String name) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DownloadSongwithNamePlayer.class);
        return Robolectric.buildActivity(DownloadSongwithNamePlayer.class,
                open.putExtra("downloadedsongname", name)).setup();
    }

    @Test
    public void playerAfterDownload() throws Exception {
        // 75 seconds, so the total reads 01:15 and a tap at the middle gives 00:37.
        TestSupport.makeSong(new File(TestSupport.folder("Saved Songs"), "Anna.mp3"), 75);
        ActivityController<DownloadSongwithNamePlayer> controller = openPlayer("Anna");
        checkPlayer(controller.get(), "Anna");
        // Takes the screen through pause, stop and destroy so release can be checked. get returns
        // the same instance.
        DownloadSongwithNamePlayer player = controller.pause().stop().destroy().get();
        checkReleased(player.handler, player.progressUpdater, player.mediaPlayer);
    }

    @Test
    public void makeVideoTakesFirstFreeVideoName() throws Exception {
        TestSupport.makeSong(new File(TestSupport.folder("Saved Songs"), "Anna.mp3"), 1);
        // With Anna.mkv and Anna1.mkv taken, the next free name is Anna2: a counter after the
        // name, starting at 1.
        new File(TestSupport.folder("Saved Videos"), "Anna.mkv").createNewFile();
        new File(TestSupport.folder("Saved Videos"), "Anna1.mkv").createNewFile();
        DownloadSongwithNamePlayer player = openPlayer("Anna").get();
        player.findViewById(R.id.download).performClick();
        // The filename extra is the free name without ".mkv".
        assertEquals("Anna2", shadowOf(player).getNextStartedActivity().getStringExtra("filename"));
    }

    @Test
    public void savedPlayerPlaysTheTappedSong() throws Exception {
        TestSupport.makeSong(new File(TestSupport.folder("Saved Songs"), "Anna.mp3"), 75);
        TestSupport.makeSong(new File(TestSupport.folder("Saved Songs"), "Ben.mp3"), 75);
        DownloadedSongs list = Robolectric.buildActivity(DownloadedSongs.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.list1);
        // Position 1 is the second row. Its text is read and passed to checkPlayer rather than
        // assuming which name it shows; the row view is itself a TextView.
        TextView row = (TextView) rows.findViewHolderForAdapterPosition(1).itemView;
        row.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        ActivityController<SavedSongwithNamePlayer> controller =
                Robolectric.buildActivity(SavedSongwithNamePlayer.class, open).setup();
        checkPlayer(controller.get(), row.getText().toString());
        SavedSongwithNamePlayer player = controller.pause().stop().destroy().get();
        checkReleased(player.handler, player.progressUpdater, player.mediaPlayer);
    }

    /** A player screen that is gone has stopped its time updater and freed its player. */
    private static void checkReleased(Handler handler, Runnable updater, MediaPlayer player) {
        // A pending updater would keep firing after the screen is gone.
        assertFalse(handler.hasCallbacks(updater));
        // END is the MediaPlayer state after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /** What both players show and do for Saved Songs/<name>.mp3 of 75 s. */
    private static void checkPlayer(AppCompatActivity player, String name) throws Exception {
        // The action bar and the song title both read "Happy Birthday " plus the name.
        assertEquals("Happy Birthday " + name, player.getSupportActionBar().getTitle());
        assertEquals("Happy Birthday " + name, text(player, R.id.songtitle));
        // 75 s is shown as minutes and seconds: 01:15.
        assertEquals("01:15", text(player, R.id.totaltime));
        // Advances the main looper clock by 2.1 s; the display is expected to show 00:02.
        idle(2100);
        assertEquals("00:02", text(player, R.id.currenttime));

        // Pause holds the time; a touch in the middle of the seek bar goes to half the song.
        player.findViewById(R.id.playpuase).performClick();
        // Two more seconds pass while paused, yet the time must not move.
        idle(2000);
        assertEquals("00:02", text(player, R.id.currenttime));
        SeekBar bar = player.findViewById(R.id.seek_bar);
        // x is the middle of the track without padding. For example, width 500 with padding 20 on
        // each side gives 20 + 460/2 = 250. Half of 75 s is 37.5 s, which shows as 00:37.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same time and place make a tap, not a drag. y=1 keeps the touch
        // inside the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
        // Still paused, so after the seek the time stays at 00:37.
        idle(1000);
        assertEquals("00:37", text(player, R.id.currenttime));

        TestSupport.forgetFileProviderRoots();
        shadowOf(player).clickMenuItem(R.id.menu_item_imgshare);
        // Share starts a chooser, and the ACTION_SEND intent is inside its EXTRA_INTENT.
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream URI encodes the space in "Saved Songs" as %20.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/Saved%20Songs/" + name + ".mp3"));

        player.findViewById(R.id.download).performClick();
        Intent video = shadowOf(player).getNextStartedActivity();
        assertEquals(VideosSampleList.class.getName(), video.getComponent().getClassName());
        // pathofsong is a plain file path, so its space is not encoded.
        assertTrue(video.getStringExtra("pathofsong").endsWith("/Saved Songs/" + name + ".mp3"));
        // With no Anna.mkv present here, the video name is the bare song name.
        assertEquals(name, video.getStringExtra("filename"));
    }

    private static String text(AppCompatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        // idleFor moves the looper clock forward and runs every task that comes due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
