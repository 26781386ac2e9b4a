/*
 * Calls the object registered on the first tab's WebView as jsInterface directly. Each call runs
 * on a fresh thread, as page script would reach it, and the main looper then runs what the call
 * posted. In the location test, the first call only requests permissions. Once they are granted
 * and GPS is enabled, a second call answers the page with a javascript: URL holding the simulated
 * fix. The other test checks that wxPay without WeChat shows a toast and that toMain("2")
 * relaunches MainActivity on its second tab.
 */
package com.velrotor.toc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.velrotor.toc.activity.MainActivity;
import com.velrotor.toc.bean.WxPrepayBean;
import com.velrotor.toc.view.JavaScriptMethods;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The page bridge "jsInterface", called as a page's script would. */
public class JavaScriptMethodsTest extends AppTestBase {
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;
    /**
     * These fields are built per test instance, so each test has its own set-up MainActivity and
     * the bridge from tag1's WebView.
     */
    private final ActivityController<MainActivity> controller =
            Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity main = controller.get();
    private final WebView web = tab(main, "tag1").web;
    private final JavaScriptMethods js =
            (JavaScriptMethods) shadowOf(web).getJavascriptInterface("jsInterface");

    /**
     * Joining before idling ensures everything the call posted to the main looper is already
     * queued when idle runs.
     */
    private static void fromPage(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void getLocationAsksForPermissionThenGivesThePageTheLocation() throws Exception {
        fromPage(js::getLocation);
        assertArrayEquals(new String[]{COARSE, FINE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        shadowOf(main.getApplication()).grantPermissions(COARSE, FINE);
        LocationManager lm = main.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        fromPage(js::getLocation);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(116.4);
        location.setLatitude(39.9);
        shadowOf(lm).simulateLocation(location);
        // The answer arrives asynchronously after the fix, so the test waits for the first
        // javascript: load. Address and city are empty in it.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("javascript:getLocation('lng:116.4,lat:39.9,address:,city:')",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void wxPayNeedsWeChatAndToMainOpensTheOrderTab() throws Exception {
        WxPrepayBean bean = new WxPrepayBean();
        bean.appId = "wx0000";
        fromPage(() -> js.wxPay(JSON.toJSONString(bean)));
        // Here WeChat counts as not installed, so the call ends with this toast.
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        fromPage(() -> js.toMain("2"));
        Intent intent = nextStarted(main);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("type"));
        // Handing the started intent to the same controller delivers it as a new intent to the
        // running activity. Type 2 selects tag2.
        controller.newIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tag2", main.tabHost.getCurrentTabTag());
    }
}
