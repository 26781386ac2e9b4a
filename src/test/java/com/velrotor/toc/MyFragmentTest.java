/*
 * Opens MainActivity's fourth tab and checks it signed out and signed in. Signed out, every entry
 * starts LoginActivity. Signed in, the phone shows masked, order badges load from the server, and
 * the entries open web order pages, addresses and settings. The badge counts sit in private Badge
 * fields of MyFragment and are read by reflection.
 */
package com.velrotor.toc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.velrotor.toc.activity.LoginActivity;
import com.velrotor.toc.activity.MainActivity;
import com.velrotor.toc.activity.MyAddressActivity;
import com.velrotor.toc.activity.SettingsActivity;
import com.velrotor.toc.fragment.MyFragment;
import com.velrotor.toc.utils.SPUtils;
import com.velrotor.toc.view.WebActivity;

import java.lang.reflect.Field;

import org.junit.Test;

import q.rorbin.badgeview.Badge;

/** The "my" tab, logged out and logged in. */
public class MyFragmentTest extends AppTestBase {
    private MainActivity main;
    private MyFragment my;

    private void openMyTab() {
        main = start(MainActivity.class);
        click(main, R.id.ll_tab4);
        my = (MyFragment) main.getSupportFragmentManager().findFragmentByTag("tag4");
    }

    private int badge(String name) {
        try {
            Field field = MyFragment.class.getDeclaredField(name);
            field.setAccessible(true);
            // A checked reflection failure becomes an AssertionError, so a renamed field fails the
            // test with the cause attached.
            return ((Badge) field.get(my)).getBadgeNumber();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void loggedOutEveryEntryLeadsToLogin() {
        openMyTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_name).getVisibility());
        for (int id : new int[]{R.id.iv_head, R.id.tv_login, R.id.view_food_order, R.id.view_hotel_order,
                R.id.view_goods_order, R.id.view_address, R.id.view_settings}) {
            click(main, id);
            // assertStarts pops each intent, so every click is checked against its own start.
            assertStarts(main, LoginActivity.class);
        }
    }

    @Test
    public void loggedInShowsPhoneBadgesAndOpensUserPages() {
        loginAs("13800000001");
        openMyTab();
        // The middle four digits of 13800000001 are masked, giving 138****0001.
        assertEquals("138****0001", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tv_login).getVisibility());
        // The badges fill in after a server reply, so the test waits on the hotel count and then
        // reads the rest.
        waitUntil(() -> badge("hotelBadge") == 2);
        assertEquals(1, badge("tastyBadge"));
        assertEquals(0, badge("goodsBadge"));
        String uid = SPUtils.getInstance().getString(SPUtils.SPField.USER_IDS.name());
        // Each order entry opens WebActivity with a url ending in its type code (hotel 2, food 4,
        // goods 6) and the stored user id.
        int[][] orders = {{R.id.view_hotel_order, 2}, {R.id.view_food_order, 4}, {R.id.view_goods_order, 6}};
        for (int[] order : orders) {
            click(main, order[0]);
            String url = assertStarts(main, WebActivity.class).getStringExtra("url");
            assertTrue(url, url.endsWith("type=" + order[1] + "&uid=" + uid));
        }
        click(main, R.id.view_address);
        assertStarts(main, MyAddressActivity.class);
        click(main, R.id.view_settings);
        assertStarts(main, SettingsActivity.class);
    }
}
