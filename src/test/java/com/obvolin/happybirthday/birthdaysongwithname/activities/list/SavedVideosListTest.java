/*
 * Checks the saved-videos screen against real files: two .mkv files and a notes.txt go into the
 * Saved Videos folder, the activity is built, and its list must hold only the two videos. A click
 * on a row must start VideowithNamePlayer with that file's absolute path in the "ppathh" extra.
 * Each row is then deleted through its long-press dialog, and the file and item count are checked
 * after each deletion. Finally a newly built activity must show its empty layout and text. Rows
 * are found by title, so a title is the file name without ".mkv".
 */
package com.obvolin.happybirthday.birthdaysongwithname.activities.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolin.happybirthday.birthdaysongwithname.R;
import com.obvolin.happybirthday.birthdaysongwithname.TestSupport;
import com.obvolin.happybirthday.birthdaysongwithname.activities.song.VideowithNamePlayer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Saved videos: the list of .mkv files, a tap opens the player, a long press deletes. */
@RunWith(RobolectricTestRunner.class)
public class SavedVideosListTest {

    /** The row showing the given name. */
    private static View row(RecyclerView list, String name) {
        // Scans every adapter position. findViewHolderForAdapterPosition returns null for a
        // position that is not laid out, so this only works while the whole list fits on screen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View view = list.findViewHolderForAdapterPosition(i).itemView;
            // The title must equal the name exactly: "Bob" finds the row for Bob.mkv.
            if (((TextView) view.findViewById(R.id.home_list_title)).getText().toString().equals(name)) {
                return view;
            }
        }
        // Throwing instead of returning null turns a missing row into a test failure that names
        // the row.
        throw new AssertionError("no row " + name);
    }

    /** Holds a finger on the row past the long-press time, lifts it and answers Yes. */
    private static void delete(SavedVideosList activity, RecyclerView list, String name) {
        TestSupport.longPress(row(list, name));
        // Only the delete dialog comes, not the player.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The long press just opened this dialog, so it is the latest one. The cast to AlertDialog
        // makes its Yes button reachable.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click queued on the main thread, so the caller sees the file and the
        // list after the deletion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsOpensDeletesThenShowsEmptyView() throws Exception {
        TestSupport.grantStorage();
        File folder = TestSupport.folder("Saved Videos");
        File anna = new File(folder, "Anna.mkv");
        File bob = new File(folder, "Bob.mkv");
        // All three must be created. notes.txt checks that files other than .mkv stay out of the
        // list.
        assertTrue(anna.createNewFile() && bob.createNewFile()
                && new File(folder, "notes.txt").createNewFile());

        SavedVideosList activity = Robolectric.buildActivity(SavedVideosList.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list1);
        // Two rows, not three: notes.txt is not listed.
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, "Bob").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideowithNamePlayer.class.getName(), next.getComponent().getClassName());
        // The player gets the full path of the tapped file, not just its name.
        assertEquals(bob.getAbsolutePath(), next.getStringExtra("ppathh"));

        delete(activity, list, "Bob");
        assertFalse(bob.exists());
        assertTrue(anna.exists());
        // The open list drops the row at once, without the screen being rebuilt.
        assertEquals(1, list.getAdapter().getItemCount());
        delete(activity, list, "Anna");
        assertFalse(anna.exists());

        // A fresh activity checks the empty view as it comes up from a folder that has no .mkv
        // left, even though notes.txt is still there.
        SavedVideosList again = Robolectric.buildActivity(SavedVideosList.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.empty_layout).getVisibility());
        assertEquals("Saved Videos List is empty",
                ((TextView) again.findViewById(R.id.empty_text)).getText().toString());
    }
}
