/*
 * Drives the name-on-cake flow under Robolectric with native graphics, so views really draw and
 * their pixels can be compared. nameScreen types a name on NameonBdayCake and taps download.
 * cakeScreen follows the intent this starts to FramesCakeList, clicks a grid cell and builds
 * MainNameonCakeActivity from the next intent. Tests then press bottom-bar buttons by their
 * visible label and compare renders of the cake layout before and after each change. The static
 * MainNameonCakeActivity.enteredName is read to confirm the name that carried over or was edited.
 */
package com.obvolin.happybirthday.birthdaysongwithname.activities.name;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolin.happybirthday.birthdaysongwithname.R;
import com.obvolin.happybirthday.birthdaysongwithname.TestSupport;
import com.obvolin.happybirthday.birthdaysongwithname.activities.FramesCakeList;
import com.obvolin.happybirthday.birthdaysongwithname.activities.PhotoPreviewActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Name on cake: name entry, cake grid, the name sticker with its colour, font and edit dialog, and Done. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NameOnCakeTest {

    /**
     * Storage is granted before the activity is built, so every test that starts here has it.
     */
    private static NameonBdayCake nameScreen(String name) {
        TestSupport.grantStorage();
        NameonBdayCake screen = Robolectric.buildActivity(NameonBdayCake.class).setup().get();
        ((EditText) screen.findViewById(R.id.entername)).setText(name);
        // With an empty name the tests expect a toast and no started activity; otherwise the click
        // starts FramesCakeList.
        screen.findViewById(R.id.download).performClick();
        return screen;
    }

    /** Types the name, picks the cake at the given place in the grid and opens the editor. */
    private static MainNameonCakeActivity cakeScreen(String name, int cake) {
        // The intent started by the name screen is passed on whole, so its extras reach the cake
        // list.
        Intent toList = shadowOf(nameScreen(name)).getNextStartedActivity();
        FramesCakeList list = Robolectric.buildActivity(FramesCakeList.class, toList).setup().get();
        RecyclerView grid = list.findViewById(R.id.recycler);
        // cake is an adapter position. That cell must already be laid out, or
        // findViewHolderForAdapterPosition returns null.
        grid.findViewHolderForAdapterPosition(cake).itemView.performClick();
        // The intent started by the cell click carries the chosen cake into the editor.
        Intent toCake = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(MainNameonCakeActivity.class, toCake).setup().get();
    }

    /** The button of the bottom bar with the given label. */
    private static Button button(View view, String label) {
        // Depth-first search that returns the first match in tree order. contentEquals compares
        // any CharSequence, so styled label text still matches.
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        // The loop condition checks for ViewGroup first, so a leaf that is not a Button runs no
        // iterations and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        // A null here makes tap fail with a NullPointerException when no button carries the label.
        return null;
    }

    private static void tap(MainNameonCakeActivity screen, int label) {
        // The label is looked up from the string resource, so the search matches whatever text the
        // screen shows.
        button(screen.getWindow().getDecorView(), screen.getString(label)).performClick();
        // Runs the queued main-thread work so the next render or assertion sees the result of the
        // click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cake with its sticker, as the screen draws it. */
    private static Bitmap render(MainNameonCakeActivity screen) {
        return TestSupport.render(screen.findViewById(R.id.rootrelativecake));
    }

    private static boolean near(int a, int b) {
        // Sums the absolute red, green and blue differences and ignores alpha. For example,
        // (200,100,50) against (210,95,52) gives 10+5+2=17, which is under 24 and counts as the
        // same colour. The tolerance is needed because the saved picture is a JPEG.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }

    @Test
    public void nameOnChosenCakeIsSavedAndPreviewOpens() {
        // Grid position 1 is later compared with R.drawable.cake2.
        MainNameonCakeActivity screen = cakeScreen("Anna", 1);
        assertEquals("Anna", MainNameonCakeActivity.enteredName);
        tap(screen, R.string.font);
        RecyclerView fonts = screen.findViewById(R.id.fontrecycler);
        // Nineteen font entries. The first preview shows the entered name rather than sample text.
        assertEquals(19, fonts.getAdapter().getItemCount());
        assertEquals("Anna", ((TextView) fonts.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.fontstyle)).getText().toString());

        tap(screen, R.string.done);
        assertEquals(PhotoPreviewActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Done must have written the picture to .Temp/tmppic.jpg before opening the preview. It is
        // read back from disk here.
        Bitmap saved = BitmapFactory.decodeFile(new File(TestSupport.folder(".Temp"), "tmppic.jpg").getPath());
        // The reference cake colour is the top-left pixel of the cake drawable.
        int cake = BitmapFactory.decodeResource(screen.getResources(), R.drawable.cake2).getPixel(0, 0);
        // The chosen cake fills the picture; the name plate covers its centre.
        assertTrue(near(cake, saved.getPixel(2, 2)));
        // Counts the pixels along the middle row that differ from the cake colour. More than 40
        // shows that something was drawn over the centre.
        int changed = 0;
        for (int x = 0; x < saved.getWidth(); x++) {
            changed += near(cake, saved.getPixel(x, saved.getHeight() / 2)) ? 0 : 1;
        }
        assertTrue(changed > 40);
    }

    @Test
    public void doneThatCannotWriteToastsAndStays() {
        MainNameonCakeActivity screen = cakeScreen("Anna", 0);
        // Creates a directory where the JPEG should go, so writing it cannot succeed.
        new File(TestSupport.folder(".Temp"), "tmppic.jpg").mkdirs();
        tap(screen, R.string.done);
        // The failed write must give this toast and leave the screen open, with no preview
        // started.
        assertEquals("Something Went wrong", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void emptyNameToastsAndStays() {
        // An empty name must stop on the first screen.
        NameonBdayCake screen = nameScreen("");
        assertEquals("Please Enter Name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void swatchAndFontChangeTheSticker() {
        MainNameonCakeActivity screen = cakeScreen("Anna", 0);
        Bitmap before = render(screen);
        // The colour panel must be open before its recycler is looked up.
        tap(screen, R.string.colour);
        ((RecyclerView) screen.findViewById(R.id.colorrecycler)).findViewHolderForAdapterPosition(2)
                .itemView.performClick();
        // The swatch at position 2 changes how the sticker looks.
        Bitmap coloured = render(screen);
        assertFalse(coloured.sameAs(before));

        tap(screen, R.string.font);
        ((RecyclerView) screen.findViewById(R.id.fontrecycler)).findViewHolderForAdapterPosition(2)
                .itemView.performClick();
        // Compared with the coloured render, not the first one, so the font change is checked on
        // its own.
        assertFalse(render(screen).sameAs(coloured));
    }

    @Test
    public void editDialogRejectsEmptyNameAndRenames() {
        MainNameonCakeActivity screen = cakeScreen("Anna", 0);
        Bitmap before = render(screen);
        tap(screen, R.string.edit);
        // The latest dialog is the one the edit button opened. Its input starts with the current
        // name.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.packname);
        assertEquals("Anna", input.getText().toString());

        input.setText("");
        dialog.findViewById(R.id.positiveBtn).performClick();
        assertEquals("Please Enter Your Name First", ShadowToast.getTextOfLatestToast());
        // The rejected name keeps the dialog open and leaves the cake exactly as it was drawn.
        assertTrue(dialog.isShowing());
        assertTrue(render(screen).sameAs(before));

        input.setText("Zoe");
        dialog.findViewById(R.id.positiveBtn).performClick();
        // A valid name closes the dialog, updates the static name and redraws the sticker.
        assertFalse(dialog.isShowing());
        assertEquals("Zoe", MainNameonCakeActivity.enteredName);
        assertFalse(render(screen).sameAs(before));
    }

    /** Whether the leftmost or rightmost column of the picture shows the black text. */
    private static boolean textAtEdges(Bitmap picture) {
        // Checks every row but only the two outer columns. Any near-black pixel counts, which
        // assumes the cake itself has none at its edges.
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x : new int[]{0, picture.getWidth() - 1}) {
                if (near(Color.BLACK, picture.getPixel(x, y))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void longNameFromEditOrWiderFontStaysOnTheCake() {
        MainNameonCakeActivity screen = cakeScreen("Anna", 1);
        tap(screen, R.string.edit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.packname)).setText("Maximiliana & Leopold Konstantinopoulos");
        dialog.findViewById(R.id.positiveBtn).performClick();
        // A 39-character name must still fit inside the picture after the rename.
        assertFalse(textAtEdges(render(screen)));

        // applyfonts4 (bold) is wider than the default applyfonts1. The previews show the long
        // name now, so the list is scrolled to it first.
        tap(screen, R.string.font);
        RecyclerView fonts = screen.findViewById(R.id.fontrecycler);
        // Position 3 is the fourth entry, applyfonts4. Idling after the scroll lets the list lay
        // that row out, so its view holder exists.
        fonts.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        fonts.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The wider bold font must not push the long name onto the edges either.
        assertFalse(textAtEdges(render(screen)));
    }
}
