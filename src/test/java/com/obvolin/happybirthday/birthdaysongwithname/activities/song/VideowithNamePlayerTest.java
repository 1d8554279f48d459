/*
 * Checks the video player: it is opened on a three-byte file in Saved Videos through the "ppathh"
 * extra. The test checks the path the VideoView was given, that it plays, and that it pauses and
 * then comes back at the same position over a stop and restart. It then checks that the shared URI
 * reads back the same three bytes.
 */
package com.obvolin.happybirthday.birthdaysongwithname.activities.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import com.obvolin.happybirthday.birthdaysongwithname.R;
import com.obvolin.happybirthday.birthdaysongwithname.TestSupport;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/** The video player: plays ppathh, keeps its place over pause and resume, shares the file. */
@RunWith(RobolectricTestRunner.class)
public class VideowithNamePlayerTest {

    @Test
    public void playsKeepsPositionAndShares() throws Exception {
        TestSupport.grantStorage();
        File video = new File(TestSupport.folder("Saved Videos"), "Anna.mkv");
        // Three known bytes, so the length read through the shared URI can be compared.
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideowithNamePlayer.class)
                .putExtra("ppathh", video.getAbsolutePath());
        ActivityController<VideowithNamePlayer> controller =
                Robolectric.buildActivity(VideowithNamePlayer.class, intent).setup();
        VideowithNamePlayer activity = controller.get();
        VideoView videoView = activity.findViewById(R.id.videoview);
        ShadowVideoView shadow = shadowOf(videoView);
        // The view was given the absolute path from the extra.
        assertEquals(video.getAbsolutePath(), shadow.getVideoPath());
        assertTrue(videoView.isPlaying());

        // The user seeks to 2.5 s, leaves and comes back.
        videoView.seekTo(2500);
        controller.pause().stop();
        // After pause and stop the view must report PAUSE.
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        // Restart then resume is the lifecycle order that follows stop.
        controller.restart().resume();
        // The 2500 ms position is kept over the stop.
        assertEquals(2500, videoView.getCurrentPosition());
        assertTrue(videoView.isPlaying());

        TestSupport.forgetFileProviderRoots();
        shadowOf(activity).clickMenuItem(R.id.menu_item_imgshare);
        // Share starts a chooser, and the ACTION_SEND intent sits in its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/mp4", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Opening the URI through the content resolver shows that it resolves to the same file: 3
        // bytes.
        InputStream in = activity.getContentResolver().openInputStream(uri);
        assertEquals(3, in.readAllBytes().length);
        in.close();
    }
}
