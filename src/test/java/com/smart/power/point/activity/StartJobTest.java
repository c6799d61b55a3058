package com.smart.power.point.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.smart.power.point.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * The start job, through the real App and manifest: privacy dialog on the first run, the launcher's
 * config request (no server here: three failed tries), then the main window with its four tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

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
        assertEquals(null, next(start));
    }

    @Test
    public void acceptGoesThroughTheLauncherToTheFourTabs() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        Intent launcherIntent = next(start);
        assertEquals(LauncherActivity.class.getName(), launcherIntent.getComponent().getClassName());
        assertTrue(start.isFinishing());

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launcherIntent).setup().get();
        Intent mainIntent = null;
        for (int i = 0; i < 100 && mainIntent == null; i++) {
            TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            mainIntent = next(launcher);
        }
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
        QMUITabSegment tabs = main.get().findViewById(R.id.tabSegment);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"首页", "模板", "ppt", "我的"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTab(i).getText().toString());
        }

        // A second start shows no dialog and goes straight on.
        ShadowDialog.reset();
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(LauncherActivity.class.getName(), next(again).getComponent().getClassName());
    }
}
