/*
 * Collects static helpers for the tests. They grant permissions, drive the main looper, build real
 * media files with an external ffmpeg process, and synthesize touch and drawing. The Robolectric
 * shadows hold the state these helpers change: permissions, the looper's clock, and media info
 * keyed by path. forgetFileProviderRoots must run before sharing a file in any test after the
 * first, because FileProvider's cache lives across tests.
 */
package com.obvolin.happybirthday.birthdaysongwithname;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * What the tests share: the host's part (permissions, the main looper, files a user would have)
 * and the app folder the screens write to.
 */
public final class TestSupport {

    /**
     * Private so the class is used only through its static methods.
     */
    private TestSupport() {
    }

    /** Grants storage as a user answering the permission prompt would. */
    public static void grantStorage() {
        // Grants both storage permissions at once through the application's shadow.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The app folder under external storage, e.g. folder("Saved Songs"). */
    public static File folder(String name) {
        // Built the same way as the folder BdaySongDownload writes to, from external storage and
        // the app_namefolder string.
        File dir = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication()
                .getString(R.string.app_namefolder) + "/" + name);
        dir.mkdirs();
        return dir;
    }

    /** Runs the main looper in steps of 50 ms until the condition holds, at most the given ms. */
    public static boolean idleUntil(Callable<Boolean> condition, long millis) throws Exception {
        // Example: with millis 200 the condition is checked at 0, 50, 100, 150 and 200, so five
        // times at most.
        for (long waited = 0; waited <= millis; waited += 50) {
            // Runs whatever is already queued before checking, so a result posted by a worker
            // thread is seen.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            // The real sleep gives worker threads time to finish; idleFor then advances the
            // looper's clock by the same 25 ms.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        return false;
    }

    /** Makes the file with Debian's ffmpeg and the given arguments. */
    public static File ffmpeg(File file, String... args) throws Exception {
        file.getParentFile().mkdirs();
        // -nostdin keeps ffmpeg from reading the console, -y overwrites an existing file and
        // -loglevel error silences everything but errors.
        List<String> command = new ArrayList<String>(Arrays.asList("ffmpeg", "-nostdin", "-y", "-loglevel", "error"));
        command.addAll(Arrays.asList(args));
        command.add(file.getAbsolutePath());
        // inheritIO sends ffmpeg's output to the test's console; a nonzero exit code makes the
        // helper throw.
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("ffmpeg failed for " + file);
        }
        return file;
    }

    /** Makes a real mp3 of the given seconds with Debian's ffmpeg and tells the host its length. */
    public static File makeSong(File file, int seconds) throws Exception {
        // The lavfi sine source makes a 440 Hz tone of the given length; ffmpeg picks the format
        // from the file's extension.
        ffmpeg(file, "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds);
        // Example: 3 seconds is registered as 3000 ms.
        knowDuration(file, seconds * 1000);
        return file;
    }

    /** MediaPlayer decodes nothing under Robolectric: it is told the file's length instead. */
    public static void knowDuration(File file, int millis) {
        // Info is keyed by the absolute path, so the code under test must give MediaPlayer that
        // same path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    /** Holds a finger on the view past the long-press time, then lifts it, as a user does. */
    public static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        // Down at (1,1) with no meta state; both events share the down time, so the view sees them
        // as one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advances the clock 100 ms past the long-press timeout, so the view's pending long-press
        // callback runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the view as the screen shows it (tests that call it run under @GraphicsMode NATIVE). */
    public static Bitmap render(View view) {
        // The view must already be laid out; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes a real JPEG of one colour (tests that call it run under @GraphicsMode NATIVE). */
    public static File makePicture(File file, int color) throws Exception {
        // 120×80 pixels of one colour, compressed as a JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * FileProvider keeps the storage root it read first in a static cache, but each test has its own
     * external storage folder: a test that shares a file forgets the earlier test's root first.
     */
    public static void forgetFileProviderRoots() throws Exception {
        // Reads a private static field by name, so this depends on FileProvider's internal field
        // name; get(null) works because the field is static.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
