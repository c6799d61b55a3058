package com.smart.power.point.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.smart.power.point.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start screen, through the real App and manifest: the privacy dialog on the first run only.
 * (The way on through the launcher to the tabs: StartFlowsTest and RulesTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Takes the next started intent off the queue; null if none was started.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void declineClosesTheStartScreen() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_negative).performClick();
        assertTrue(start.isFinishing());
        // Declining starts nothing.
        assertEquals(null, next(start));
    }

    @Test
    public void acceptIsRememberedSoASecondStartGoesStraightOn() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // Robolectric clears shared preferences between tests, so the other test still sees a
        // first run.
        assertEquals(LauncherActivity.class.getName(), next(start).getComponent().getClassName());
        assertTrue(start.isFinishing());

        // A second start shows no dialog and goes straight on.
        ShadowDialog.reset();
        // The acceptance stored above persists within this test. The reset drops the first dialog,
        // so only this start's dialog would count.
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Passes if no dialog was made, or the one made is not showing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(LauncherActivity.class.getName(), next(again).getComponent().getClassName());
    }
}
