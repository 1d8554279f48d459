/*
 * Drives the photo preview screen with native graphics, so the bitmap it shows and the bytes it
 * saves are real. Each test grants storage, builds PhotoPreviewActivity and taps row 0 of its
 * list1 list, the Save option. The first test writes .Temp/tmppic.jpg beforehand and the second
 * does not. After the tap, each test idles the main looper 300 ms so that any delayed start of the
 * next screen runs, then checks what was started.
 */
package com.obvolin.happybirthday.birthdaysongwithname.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolin.happybirthday.birthdaysongwithname.R;
import com.obvolin.happybirthday.birthdaysongwithname.TestSupport;
import com.obvolin.happybirthday.birthdaysongwithname.activities.list.SavedPicturesList;
import com.obvolin.happybirthday.birthdaysongwithname.activities.name.NameonBdayCake;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The photo preview of .Temp/tmppic.jpg and its Save option. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPreviewTest {

    @Test
    public void saveCopiesPictureAndOpensSavedList() throws Exception {
        TestSupport.grantStorage();
        File picture = TestSupport.makePicture(new File(TestSupport.folder(".Temp"), "tmppic.jpg"), Color.MAGENTA);
        // NameonBdayCake is started first and kept, so the test can check that a successful save
        // also finishes the screen where the flow began.
        NameonBdayCake flowStart = Robolectric.buildActivity(NameonBdayCake.class).setup().get();
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class).setup().get();
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) preview.findViewById(R.id.finalimg)).getDrawable();
        // Right after setup the preview must already show the temp picture, decoded 120 pixels
        // wide.
        assertEquals(120, shown.getBitmap().getWidth());

        ((RecyclerView) preview.findViewById(R.id.list1)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(flowStart.isFinishing());
        File[] saved = TestSupport.folder("Saved Photos").listFiles();
        assertEquals(1, saved.length);
        // The saved name must be IMG_, fourteen digits and .jpg. Its bytes must equal the temp
        // picture's exactly, so the save is a byte copy and not a re-encode.
        assertTrue(saved[0].getName().matches("IMG_\\d{14}\\.jpg"));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(saved[0].toPath()));

        // SavedPicturesList is only expected after 300 ms of main-looper time, and only then must
        // the preview be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(SavedPicturesList.class.getName(), next.getComponent().getClassName());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void saveWithoutRenderToastsAndStays() {
        TestSupport.grantStorage();
        // No temp picture exists here, so Save has nothing to copy. A toast reports it, and even
        // after idling nothing starts and the preview stays open.
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class).setup().get();
        ((RecyclerView) preview.findViewById(R.id.list1)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Something Went wrong", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(shadowOf(preview).getNextStartedActivity());
        assertFalse(preview.isFinishing());
    }
}
