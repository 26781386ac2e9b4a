/*
 * Base for the app's Robolectric tests. Before each test it takes the shared backend and clears
 * the app's static network state: AES key and IV, the WeChat bind flag and the OkHttp client
 * singleton. Network replies arrive on background threads, and their UI effects queue on the main
 * looper, which Robolectric runs only when told. waitUntil therefore alternates idling that looper
 * with short sleeps. The helpers start activities, type, click and pop started intents. loginAs
 * chains them into a full SMS sign-in so other tests can begin as a registered user.
 */
package com.velrotor.toc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrotor.toc.activity.LoginActivity;
import com.velrotor.toc.activity.MainActivity;
import com.velrotor.toc.fragment.WebFragment;
import com.velrotor.toc.net.OkHttpClientManager;
import com.velrotor.toc.tools.Constants;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** Starts the backend stand-in once, resets the app's static network state, and waits for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The field is static so static helpers such as loginAs can read SMS codes from it. Every test
     * gets the same shared instance.
     */
    protected static BackendServer server;

    /** Started inside the test, once Robolectric has put its TLS provider in place. */
    @Before
    public void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void resetNetwork() throws Exception {
        Constants.AES_KEY = null;
        Constants.AES_IV = null;
        Constants.IS_USER_BIND_WX = false;
        // Clearing the private singleton by reflection makes the next request build a new client
        // instead of reusing the previous test's.
        setStatic(OkHttpClientManager.class, "mInstance", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (replies come on OkHttp's threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        // Ten-second budget. The looper is idled once more after the loop so that work posted
        // during the last sleep runs before the final check fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // already on screen.
        return controller.setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    /** Signs the phone in (registering it) with an SMS code through LoginActivity, as a user would. */
    protected static void loginAs(String phone) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        requestCode(login);
        ((EditText) login.findViewById(R.id.et_code)).setText(server.smsCode(phone));
        click(login, R.id.bt_login);
        // LoginActivity finishes itself after a successful sign-in, and that marks the login as
        // done.
        waitUntil(login::isFinishing);
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Idling after the click runs whatever the click posted, such as toasts or activity
        // starts, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Pops the next started intent and checks that it opens the given screen. */
    protected static Intent assertStarts(Activity activity, Class<?> type) {
        Intent next = nextStarted(activity);
        // A missing intent is compared as a null class name, so the failure shows the expected
        // screen instead of throwing NullPointerException.
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps tv_get_code and waits for the reply's toast, so no late toast follows. */
    protected static void requestCode(Activity activity) {
        ShadowToast.reset();
        click(activity, R.id.tv_get_code);
        waitForToast("发送成功");
    }

    /**
     * The caller must name a tab whose fragment is a WebFragment, such as tag1. tag4 holds a
     * MyFragment.
     */
    protected static WebFragment tab(MainActivity main, String tag) {
        return (WebFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
