/*
 * Jumps back and forth through the guide's three pages and, after each jump, finds the page
 * actually on screen and checks it against the dot row. The last page's toMain button records that
 * the guide was seen and starts MainActivity.
 */
package com.velrotor.toc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.velrotor.toc.activity.GuideActivity;
import com.velrotor.toc.activity.MainActivity;
import com.velrotor.toc.utils.SPUtils;

import org.junit.Test;

/** Guide pages, dots, and the button that leaves the guide. */
public class GuideTest extends AppTestBase {

    @Test
    public void dotsFollowThePagesAndTheLastPageOpensTheMainScreen() {
        GuideActivity guide = start(GuideActivity.class);
        ViewPager vp = guide.findViewById(R.id.viewpager);
        ViewGroup dots = guide.findViewById(R.id.ll);
        assertEquals(3, vp.getAdapter().getCount());
        for (int page : new int[]{0, 1, 2, 1, 2}) {
            vp.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            View shown = null;
            // ViewPager keeps neighbouring pages as children too, so the shown page is the child
            // whose left edge equals the pager's scroll offset.
            for (int i = 0; i < vp.getChildCount(); i++) {
                if (vp.getChildAt(i).getLeft() == vp.getScrollX()) {
                    shown = vp.getChildAt(i);
                }
            }
            // Pages 0 and 1 are plain images, and only page 2 carries the toMain button.
            assertEquals(page < 2, shown instanceof ImageView);
            assertEquals(page == 2, shown.findViewById(R.id.toMain) != null);
            for (int i = 0; i < 3; i++) {
                // The current page's dot is the disabled one. On the last page the dot row turns
                // INVISIBLE, so it keeps its space.
                assertEquals(i != page, dots.getChildAt(i).isEnabled());
            }
            assertEquals(page == 2 ? View.INVISIBLE : View.VISIBLE, dots.getVisibility());
        }
        click(guide, R.id.toMain);
        // With a default of true, false can only come from the app having written the flag.
        assertFalse(SPUtils.getInstance().getBoolean(SPUtils.SPField.IS_GUIDE.name(), true));
        assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
