/*
 * Exercises the splash screen and the home options screen. The splash test idles the main looper
 * past the splash delay and follows Get started to MainOptionsActivity. The home tests build the
 * screen through startHome, which grants storage first, and read rows of alloptionslist by adapter
 * position through option. A rate gate lets the first option tap open its screen and turns the
 * second into RateUsDialog; secondTap reaches that state. Once the dialog is answered, by yes with
 * stars or by no, taps open screens again. Without the grant, the home screen asks for storage
 * itself.
 */
package com.obvolin.happybirthday.birthdaysongwithname.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolin.happybirthday.birthdaysongwithname.AdPreferences;
import com.obvolin.happybirthday.birthdaysongwithname.R;
import com.obvolin.happybirthday.birthdaysongwithname.TestSupport;
import com.obvolin.happybirthday.birthdaysongwithname.activities.name.NameonBdayCake;

import java.time.Duration;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The splash and the home screen: options, storage permission, rate gate and rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class SplashAndHomeTest {

    @Test
    public void splashShowsGetStartedAfterDelayAndOpensHome() {
        Context app = RuntimeEnvironment.getApplication();
        // A banner id is stored before the splash starts, so the test can show the splash leaves
        // stored settings as they are.
        AdPreferences.create(app).setBannerId("stored-banner");
        BdaySplash splash = Robolectric.buildActivity(BdaySplash.class).setup().get();
        View getStarted = splash.findViewById(R.id.getstarted);

        // Hidden at 3300 ms and shown by 3800 ms: the splash delay falls between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3300));
        assertFalse(getStarted.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(getStarted.isShown());
        // The remote configuration stops at the hidden strings: the stored settings stay.
        assertEquals("stored-banner", AdPreferences.create(app).getBannerId());
        assertTrue(AdPreferences.create(app).getAdaptiveHeight() > 0);

        getStarted.performClick();
        assertEquals(MainOptionsActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Get started both opens the home screen and finishes the splash, so Back does not return
        // to it.
        assertTrue(splash.isFinishing());
    }

    private MainOptionsActivity startHome() {
        // With storage already granted, the permission request path covered by
        // deniedStorageShowsSettingsDialog is not taken.
        TestSupport.grantStorage();
        return Robolectric.buildActivity(MainOptionsActivity.class).setup().get();
    }

    private View option(MainOptionsActivity home, int position) {
        RecyclerView list = home.findViewById(R.id.alloptionslist);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // positions that fit on screen can be used here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeShowsSixOptionsAndRateGateLetsFirstTapThrough() {
        MainOptionsActivity home = startHome();
        RecyclerView list = home.findViewById(R.id.alloptionslist);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Name on Cake", ((TextView) option(home, 1).findViewById(R.id.home_list_title)).getText());
        assertEquals("Saved Videos", ((TextView) option(home, 5).findViewById(R.id.home_list_title)).getText());

        // The first tap passes the gate and starts NameonBdayCake directly.
        option(home, 1).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(NameonBdayCake.class.getName(), started.getComponent().getClassName());

        // The second tap shows the rate dialog and opens nothing.
        option(home, 1).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof MainOptionsActivity.RateUsDialog);
    }

    private MainOptionsActivity.RateUsDialog secondTap(MainOptionsActivity home) {
        option(home, 1).performClick();
        // The first tap's started intent is consumed here. Later getNextStartedActivity checks
        // then see only what happens after the dialog appears.
        shadowOf(home).getNextStartedActivity();
        option(home, 1).performClick();
        return (MainOptionsActivity.RateUsDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void rateDialogBranches() {
        MainOptionsActivity home = startHome();
        MainOptionsActivity.RateUsDialog dialog = secondTap(home);

        // No stars: the dialog stays and the gate stays shut.
        dialog.yesButton.performClick();
        // A yes without a rating leaves the dialog open and starts nothing.
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Four stars: the store page opens and the dialog closes, answered.
        ((MaterialRatingBar) dialog.ratingBar).setRating(4);
        dialog.yesButton.performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(home).getNextStartedActivity();
        // The store intent carries a market details Uri built from the app's own package name.
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
        // After the dialog is answered the gate is open, so the same option starts NameonBdayCake
        // again.
        option(home, 1).performClick();
        assertEquals(NameonBdayCake.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateDialogNoClosesAndMarksAnswered() {
        MainOptionsActivity home = startHome();
        MainOptionsActivity.RateUsDialog dialog = secondTap(home);
        // No also counts as an answer. The dialog closes, nothing starts, and the next tap passes
        // the gate.
        dialog.noButton.performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        option(home, 1).performClick();
        assertEquals(NameonBdayCake.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedStorageShowsSettingsDialog() {
        // Built without the storage grant, the home screen requests the permission during setup,
        // with request code 1.
        MainOptionsActivity home = Robolectric.buildActivity(MainOptionsActivity.class).setup().get();
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
        // A grant result of -1 is PackageManager.PERMISSION_DENIED, and the screen must answer it
        // with a showing AlertDialog.
        home.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{-1});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        // Older started intents are cleared, so the intent read below can only come from the
        // dialog's positive button.
        shadowOf(home).clearNextStartedActivities();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Work posted by the button click runs before the settings intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(home).getNextStartedActivity().getAction());
    }
}
