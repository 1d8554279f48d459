/*
 * Checks SavedPicturesList and SavedPicturesPager against three solid JPEGs, a, b and c, in red,
 * green and blue, written before each test. Thumbnails appear only after setup, so the tests use
 * TestSupport.idleUntil, for up to 5000 ms, until rowsShow sees the expected names and colours in
 * order. A row tap must open the pager at that row's index, and a confirmed long-press delete must
 * remove both the row and the file. The pager opened at position 1 must show green and share
 * b.jpg's exact bytes through the app's file provider. shows renders a view and compares its
 * centre pixel with a colour.
 */
package com.obvolin.happybirthday.birthdaysongwithname.activities.list;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolin.happybirthday.birthdaysongwithname.R;
import com.obvolin.happybirthday.birthdaysongwithname.TestSupport;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The saved pictures list and the pager it opens, over three real JPEGs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedPicturesTest {

    /**
     * The three colours differ widely in every channel, so the per-channel tolerance of 24 in
     * shows still tells them apart after JPEG.
     */
    private static final int RED = 0xffcc0000;
    private static final int GREEN = 0xff00aa00;
    private static final int BLUE = 0xff0000cc;

    /**
     * The Saved Photos folder the screens read, set again before each test.
     */
    private File dir;

    @Before
    public void makePictures() throws Exception {
        TestSupport.grantStorage();
        dir = TestSupport.folder("Saved Photos");
        // Made out of order: the screens sort them by path.
        TestSupport.makePicture(new File(dir, "c.jpg"), BLUE);
        TestSupport.makePicture(new File(dir, "a.jpg"), RED);
        TestSupport.makePicture(new File(dir, "b.jpg"), GREEN);
    }

    @Test
    public void listShowsThePicturesInOrderAndATapOpensThePagerAtThatIndex() throws Exception {
        SavedPicturesList list = Robolectric.buildActivity(SavedPicturesList.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.list1);
        assertTrue(TestSupport.idleUntil(rowsShow(rows, new String[] {"a", "b", "c"},
                new int[] {RED, GREEN, BLUE}), 5000));

        // rowsShow has just confirmed exactly three children in a, b, c order, so child 2 is c.
        rows.getChildAt(2).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SavedPicturesPager.class.getName(), next.getComponent().getClassName());
        // c is third in path order, so the pager must open at index 2.
        assertEquals(2, next.getIntExtra("position", -1));
    }

    @Test
    public void deletingTheMiddlePictureLeavesTwoRowsAndTwoFiles() throws Exception {
        SavedPicturesList list = Robolectric.buildActivity(SavedPicturesList.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.list1);
        assertTrue(TestSupport.idleUntil(rowsShow(rows, new String[] {"a", "b", "c"},
                new int[] {RED, GREEN, BLUE}), 5000));

        // The middle row is b. Its long press must start nothing and bring up the delete dialog.
        TestSupport.longPress(rows.getChildAt(1));
        assertNull(shadowOf(list).getNextStartedActivity());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list may change only after the confirm, so the test waits again until just a and c
        // remain, with their colours.
        assertTrue(TestSupport.idleUntil(rowsShow(rows, new String[] {"a", "c"},
                new int[] {RED, BLUE}), 5000));
        String[] left = dir.list();
        // dir.list gives no fixed order, so the names are sorted before comparing.
        Arrays.sort(left);
        assertArrayEquals(new String[] {"a.jpg", "c.jpg"}, left);

        // The row that moved up opens its new index.
        rows.getChildAt(1).performClick();
        assertEquals(1, shadowOf(list).getNextStartedActivity().getIntExtra("position", -1));
    }

    @Test
    public void pagerShowsThePictureOfItsPositionAndSharesThatFile() throws Exception {
        // Position 1 in path order is b.jpg, the green picture.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SavedPicturesPager.class)
                .putExtra("position", 1);
        SavedPicturesPager pager = Robolectric.buildActivity(SavedPicturesPager.class, intent)
                .setup().get();
        final View pages = pager.findViewById(R.id.viewpager_gallery);
        assertTrue(TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(pages, GREEN);
            }
        }, 5000));

        TestSupport.forgetFileProviderRoots();
        // Share is invoked through onOptionsItemSelected with a RoboMenuItem, so no menu has to be
        // inflated.
        pager.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_imgshare));
        // The started intent is a chooser; the send intent it wraps is read from EXTRA_INTENT.
        Intent send = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream Uri must use the app's provider authority, and reading through it must give
        // b.jpg byte for byte.
        assertEquals("com.obvolin.happybirthday.birthdaysongwithname.provider", uri.getAuthority());
        try (InputStream in = pager.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(new File(dir, "b.jpg").toPath()), in.readAllBytes());
        }
    }

    /** True once the rows hold these names, in order, each with a thumbnail of its colour. */
    private static Callable<Boolean> rowsShow(final RecyclerView rows, final String[] names,
            final int[] colours) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A wrong child count fails at once, before getChildAt could run past the last
                // child.
                if (rows.getChildCount() != names.length) {
                    return false;
                }
                for (int i = 0; i < names.length; i++) {
                    View row = rows.getChildAt(i);
                    if (!names[i].equals(((TextView) row.findViewById(R.id.home_list_title))
                            .getText().toString())
                            || !shows(row.findViewById(R.id.home_list_icon), colours[i])) {
                        return false;
                    }
                }
                return true;
            }
        };
    }

    /** Draws the view as the screen would and tells whether its centre is near the colour. */
    private static boolean shows(View view, int colour) {
        // A view not yet laid out has zero size and cannot be sampled, so it counts as not showing
        // the colour.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        int got = TestSupport.render(view).getPixel(view.getWidth() / 2, view.getHeight() / 2);
        // Every channel must be within 23 of the colour. A centre pixel of (210, 5, 3) passes
        // against RED (204, 0, 0); (230, 0, 0) fails.
        return Math.abs(Color.red(got) - Color.red(colour)) < 24
                && Math.abs(Color.green(got) - Color.green(colour)) < 24
                && Math.abs(Color.blue(got) - Color.blue(colour)) < 24;
    }
}
