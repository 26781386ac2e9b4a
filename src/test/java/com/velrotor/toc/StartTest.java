/*
 * Checks where the splash screen leads after its delay: to the guide on a first run, and to the
 * main screen once IS_GUIDE is false.
 */
package com.velrotor.toc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.velrotor.toc.activity.GuideActivity;
import com.velrotor.toc.activity.MainActivity;
import com.velrotor.toc.activity.WelcomeActivity;
import com.velrotor.toc.utils.SPUtils;

import java.time.Duration;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void firstRunShowsTheGuideAfterTheSplash() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // Nothing is started before the main looper's clock moves 1000 ms, so the hand-over is
        // posted with a delay, not done at once.
        assertEquals(null, nextStarted(welcome));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = nextStarted(welcome);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // The splash closes itself after starting the next screen.
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void laterRunsOpenTheMainScreen() {
        SPUtils.getInstance().put(SPUtils.SPField.IS_GUIDE.name(), false);
        WelcomeActivity welcome = start(WelcomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
    }
}
