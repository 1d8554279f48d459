/*
 * Checks DownloadedSongs, which lists the files in Saved Songs by name without .mp3, shows an
 * empty layout when there are none, and opens SavedSongwithNamePlayer at the tapped row's
 * position. A long press followed by a confirmed dialog deletes a song. Each test writes songs
 * with TestSupport.makeSong, builds a fresh screen with open and reads the rows through rowTexts.
 * The delete test also checks that the screen's files list stays aligned with both the rows and
 * the folder.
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
import com.obvolin.happybirthday.birthdaysongwithname.activities.song.SavedSongwithNamePlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The saved songs list, its player link and its delete. */
@RunWith(RobolectricTestRunner.class)
public class DownloadedSongsTest {

    private static DownloadedSongs open() {
        return Robolectric.buildActivity(DownloadedSongs.class).setup().get();
    }

    private static List<String> rowTexts(RecyclerView rows) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Each row's item view must itself be a TextView and must be laid out, or the view
            // holder lookup returns null.
            texts.add(((TextView) rows.findViewHolderForAdapterPosition(i).itemView).getText().toString());
        }
        return texts;
    }

    @Test
    public void listsSongsOrEmptyViewAndTapOpensPlayerAtRow() throws Exception {
        DownloadedSongs empty = open();
        // A screen built before any song exists shows the empty layout and its message.
        assertTrue(empty.findViewById(R.id.empty_layout).isShown());
        assertEquals("Saved Songs List is empty", ((TextView) empty.findViewById(R.id.empty_text)).getText());

        TestSupport.makeSong(new File(TestSupport.folder("Saved Songs"), "Anna.mp3"), 1);
        TestSupport.makeSong(new File(TestSupport.folder("Saved Songs"), "Ben.mp3"), 1);
        // A second screen is built once the songs exist; the empty one is not reused.
        DownloadedSongs songs = open();
        RecyclerView rows = songs.findViewById(R.id.list1);
        assertFalse(songs.findViewById(R.id.empty_layout).isShown());
        List<String> names = rowTexts(rows);
        assertEquals(2, names.size());
        // Only membership is checked, since the order of a directory listing is not fixed.
        assertTrue(names.contains("Anna") && names.contains("Ben"));

        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent player = shadowOf(songs).getNextStartedActivity();
        assertEquals(SavedSongwithNamePlayer.class.getName(), player.getComponent().getClassName());
        // The pos extra must be the tapped row's adapter position.
        assertEquals(1, player.getIntExtra("pos", -1));
    }

    @Test
    public void deletingSecondOfThreeKeepsListAndFilesAligned() throws Exception {
        for (String name : new String[]{"Anna", "Ben", "Cleo"}) {
            TestSupport.makeSong(new File(TestSupport.folder("Saved Songs"), name + ".mp3"), 1);
        }
        DownloadedSongs songs = open();
        RecyclerView rows = songs.findViewById(R.id.list1);
        // The row texts before the delete give the expected result: the same list with index 1
        // removed.
        List<String> before = rowTexts(rows);
        View second = rows.findViewHolderForAdapterPosition(1).itemView;

        // The finger is held past the long-press time and lifted: only the delete dialog comes.
        TestSupport.longPress(second);
        assertNull(shadowOf(songs).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After the delete, three things must agree: the rows, the names in songs.files in the
        // same order (each file still existing), and a folder left with two files.
        before.remove(1);
        assertEquals(before, rowTexts(rows));
        List<String> files = new ArrayList<String>();
        for (File file : songs.files) {
            assertTrue(file.exists());
            files.add(file.getName().replace(".mp3", ""));
        }
        assertEquals(before, files);
        assertEquals(2, TestSupport.folder("Saved Songs").list().length);

        // The row now second was rebound: it opens the player at 1.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The row that moved into position 1 must report its new position, not the one it was
        // bound with.
        assertEquals(1, shadowOf(songs).getNextStartedActivity().getIntExtra("pos", -1));
    }
}
