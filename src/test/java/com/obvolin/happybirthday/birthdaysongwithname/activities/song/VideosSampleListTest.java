/*
 * Tests the video-making screen under Robolectric while the encoding runs for real, with ffprobe
 * run on the host to inspect the result. proceed opens VideosSampleList for a song with the name
 * Anna, taps a clip and checks its preview. It then presses Proceed, optionally replaces the
 * hidden .hbd.mp4 in Saved Videos with a given clip, and idles until the screen finishes. Tests
 * then check the toast, whether the player was started, the streams and length of Saved
 * Videos/Anna.mkv, and that no dot-named file is left. The last test checks that the home screen
 * deletes only dot-named files.
 */
package com.obvolin.happybirthday.birthdaysongwithname.activities.song;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.VideoView;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolin.happybirthday.birthdaysongwithname.R;
import com.obvolin.happybirthday.birthdaysongwithname.TestSupport;
import com.obvolin.happybirthday.birthdaysongwithname.activities.MainOptionsActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Making a video: a clip, Proceed, the three ffmpeg passes, the saved .mkv; and the rules
 * for a failed pass and for the hidden temp files it leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class VideosSampleListTest {

    /**
     * Opens the clip list for a song, taps the clip, presses Proceed and waits for the screen to end;
     * a given ownClip stands in for the copied clip.
     */
    private static VideosSampleList proceed(String songPath, int clip, File ownClip) throws Exception {
        TestSupport.grantStorage();
        // With filename Anna, a successful run should write Saved Videos/Anna.mkv.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideosSampleList.class)
                .putExtra("pathofsong", songPath).putExtra("filename", "Anna");
        final VideosSampleList activity = Robolectric.buildActivity(VideosSampleList.class, intent).setup().get();
        // Lets work queued during setup run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.list1);
        // The click goes to the individ view inside the row, not to the row itself.
        list.findViewHolderForAdapterPosition(clip).itemView.findViewById(R.id.individ).performClick();
        // The preview plays the tapped clip's raw resource.
        int[] clips = {R.raw.bdayvid1, R.raw.bdayvid2, R.raw.bdayvid3, R.raw.bdayvid4};
        VideoView preview = ShadowDialog.getLatestDialog().findViewById(R.id.videoviewhh);
        assertEquals("android.resource://" + activity.getPackageName() + "/" + clips[clip],
                shadowOf(preview).getVideoURIString());
        // Proceed on the preview dialog; the dialog shown after it must stay up while the work
        // runs.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveBtn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        if (ownClip != null) {
            // Copied after Proceed and before the wait. REPLACE_EXISTING is needed because
            // .hbd.mp4 may already exist by then.
            Files.copy(ownClip.toPath(), new File(TestSupport.folder("Saved Videos"), ".hbd.mp4").toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        // Allows up to 60000 on the wait; assertTrue turns a timeout into a failure instead of
        // going on with a running screen.
        assertTrue(TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Success and failure both end with the screen finishing.
                return activity.isFinishing();
            }
        }, 60000));
        return activity;
    }

    /** The names in Saved Videos that start with a dot. */
    private static String[] hiddenFiles() {
        // Keeps only dot-named entries, so an empty array means no temp files are left.
        return TestSupport.folder("Saved Videos").list(new java.io.FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(".");
            }
        });
    }

    @Test
    public void proceedOnFirstClipSavesVideoWithSongAndOpensPlayer() throws Exception {
        File song = TestSupport.makeSong(new File(TestSupport.folder("Saved Songs"), "Anna.mp3"), 4);
        VideosSampleList activity = proceed(song.getAbsolutePath(), 0, null);

        File video = new File(TestSupport.folder("Saved Videos"), "Anna.mkv");
        assertEquals("Video Prepared", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideowithNamePlayer.class.getName(), next.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), next.getStringExtra("ppathh"));
        // Success leaves no hidden temp file behind.
        assertArrayEquals(new String[0], hiddenFiles());

        // ffprobe prints the stream entries before the format entry, so splitting gives ["video",
        // "audio", duration].
        String[] lines = ffprobe(video, "-show_entries", "stream=codec_type:format=duration").split("\\s+");
        // The clip's video, the song's audio, and as long as the song (the clip alone is 2 s).
        assertEquals("video", lines[0]);
        assertEquals("audio", lines[1]);
        // Allows one second either way, so anything from 3.0 to 5.0 passes for the 4-second song.
        assertEquals(4.0, Double.parseDouble(lines[2]), 1.0);
    }

    @Test
    public void missingSongToastsDeletesTempFilesAndFinishes() throws Exception {
        // The song file is never created.
        File song = new File(TestSupport.folder("Saved Songs"), "Gone.mp3");
        VideosSampleList activity = proceed(song.getAbsolutePath(), 1, null);

        assertEquals("Something Went wrong", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertArrayEquals(new String[0], hiddenFiles());
        // No partial output may be left under the final name.
        assertFalse(new File(TestSupport.folder("Saved Videos"), "Anna.mkv").exists());
    }

    /** What ffprobe prints of the video for the given arguments, one value a line. */
    private static String ffprobe(File video, String... args) throws Exception {
        // "-v error" limits the log to errors, so standard output holds only the requested values.
        List<String> command = new ArrayList<String>(Arrays.asList("ffprobe", "-v", "error"));
        command.addAll(Arrays.asList(args));
        // "csv=p=0" prints each section as bare values without the section name.
        command.addAll(Arrays.asList("-of", "csv=p=0", video.getAbsolutePath()));
        Process p = new ProcessBuilder(command).start();
        // All output is read before waitFor, so a full pipe cannot stall the process. trim removes
        // the final newline.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        // A non-zero exit fails the test instead of returning partial output.
        assertEquals(0, p.waitFor());
        return out;
    }

    @Test
    public void clipWithItsOwnSoundGetsTheSongsSound() throws Exception {
        // A clip with its own (AAC) sound: the video still carries the song's mp3 sound.
        File song = TestSupport.makeSong(new File(TestSupport.folder("Saved Songs"), "Anna.mp3"), 4);
        // A 2-second blue 160x120 H.264 video with an 880 Hz AAC tone.
        File clip = TestSupport.ffmpeg(new File(Environment.getExternalStorageDirectory(), "clip.mp4"),
                "-f", "lavfi", "-i", "color=c=blue:s=160x120:d=2", "-f", "lavfi", "-i", "sine=frequency=880:duration=2",
                "-c:v", "libx264", "-c:a", "aac");
        proceed(song.getAbsolutePath(), 0, clip);

        // Only audio streams are listed. A bare "mp3" means there is exactly one, taken from the
        // song; an extra AAC stream would add a line.
        assertEquals("mp3", ffprobe(new File(TestSupport.folder("Saved Videos"), "Anna.mkv"),
                "-select_streams", "a", "-show_entries", "stream=codec_name"));
    }

    @Test
    public void songTheVideoCannotHoldLeavesNoTempFile() throws Exception {
        // 8-bit PCM has no place in a .mkv: the last pass fails after it has made its file.
        File song = TestSupport.ffmpeg(new File(TestSupport.folder("Saved Songs"), "Anna.mp3"),
                "-f", "lavfi", "-i", "sine=duration=2", "-c:a", "pcm_s8", "-f", "caf");
        // The name ends in .mp3 but the content is CAF with 8-bit PCM.
        proceed(song.getAbsolutePath(), 1, null);

        assertEquals("Something Went wrong", ShadowToast.getTextOfLatestToast());
        // The failure still leaves no dot-named file.
        assertArrayEquals(new String[0], hiddenFiles());
    }

    @Test
    public void homeScreenDeletesHiddenTempFilesOnly() throws Exception {
        TestSupport.grantStorage();
        File folder = TestSupport.folder("Saved Videos");
        // Four dot-named temp files plus one real video.
        String[] temps = {".hbd.mp4", ".intermediate1.ts", ".output.mp4", ".tmpvid.mkv", "Anna.mkv"};
        for (String name : temps) {
            assertTrue(new File(folder, name).createNewFile());
        }
        // Just building the home screen is enough to run its cleanup.
        Robolectric.buildActivity(MainOptionsActivity.class).setup();

        assertArrayEquals(new String[0], hiddenFiles());
        // The visible video must survive the cleanup.
        assertTrue(new File(folder, "Anna.mkv").exists());
    }
}
