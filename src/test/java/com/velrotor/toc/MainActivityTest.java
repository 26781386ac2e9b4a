/*
 * Checks MainActivity's tab switching and Back. Tapping each tab button makes its tag current and
 * selects only that button, and the second and third tabs load pages named by cmd. New intents
 * carrying a type extra switch tabs from the running activity. Back first walks the first tab's
 * web history, then shows an exit prompt instead of closing.
 */
package com.velrotor.toc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.velrotor.toc.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Tab buttons, the "type" extra, and Back. */
public class MainActivityTest extends AppTestBase {
    private final ActivityController<MainActivity> controller =
            Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity main = controller.get();

    private static final int[] IDS = {R.id.ll_tab1, R.id.ll_tab2, R.id.ll_tab3, R.id.ll_tab4};

    /**
     * Index 0 to 3 maps to tag1 to tag4, and exactly one button may be selected at a time.
     */
    private void assertTab(int index) {
        assertEquals("tag" + (index + 1), main.tabHost.getCurrentTabTag());
        for (int i = 0; i < 4; i++) {
            assertEquals(i == index, main.findViewById(IDS[i]).isSelected());
        }
    }

    @Test
    public void tabButtonsAndTheTypeExtraSwitchTabs() {
        assertTab(0);
        String[] pages = {"meal", "hotel", "product"};
        for (int i = 1; i < 4; i++) {
            click(main, IDS[i]);
            assertTab(i);
            // Only tabs 2 and 3 are checked for their cmd, hotel and product, because tab 4 is not
            // a web page.
            if (i < 3) {
                assertTrue(shadowOf(tab(main, "tag" + (i + 1)).web).getLastLoadedUrl()
                        .contains("cmd=" + pages[i]));
            }
        }
        // Starting from the fourth tab: "2" selects index 1 and "6" selects index 2. A null type
        // leaves index 2 current, and "9" returns to index 0.
        String[] types = {"2", "6", null, "9"};
        int[] tabs = {1, 2, 2, 0};
        for (int i = 0; i < types.length; i++) {
            controller.newIntent(new Intent(main, MainActivity.class).putExtra("type", types[i]));
            shadowOf(Looper.getMainLooper()).idle();
            assertTab(tabs[i]);
        }
    }

    @Test
    public void backWalksTheWebHistoryThenAsksForASecondPress() {
        ShadowWebView web = shadowOf(tab(main, "tag1").web);
        // With history, Back calls goBack once and shows no toast. Without history, goBack is not
        // called again, the exit prompt appears and the activity keeps running.
        web.setCanGoBack(true);
        pressBack();
        assertEquals(1, web.getGoBackInvocations());
        assertNull(ShadowToast.getTextOfLatestToast());
        web.setCanGoBack(false);
        pressBack();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals("再按一次退出无界", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    private void pressBack() {
        // A full press needs both the down and the up event.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
