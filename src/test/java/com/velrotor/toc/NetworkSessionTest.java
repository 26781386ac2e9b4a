/*
 * Exercises the app's session handling against the test backend. The key is fetched on demand, and
 * a request answered 401 triggers an automatic sign-in and a retry. Use on another device signs
 * the user out, and an AES encrypt and decrypt round trip is checked. bind hands a WeChat user to
 * SettingsActivity as a new intent, as the WeChat callback does. It then waits for the bind toast
 * and checks that the unionid was stored.
 */
package com.velrotor.toc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.velrotor.toc.activity.LoginActivity;
import com.velrotor.toc.activity.MyAddressActivity;
import com.velrotor.toc.activity.SettingsActivity;
import com.velrotor.toc.bean.WxUserBean;
import com.velrotor.toc.net.Api;
import com.velrotor.toc.net.OkHttpClientManager;
import com.velrotor.toc.tools.AES;
import com.velrotor.toc.tools.Constants;
import com.velrotor.toc.utils.SPUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class NetworkSessionTest extends AppTestBase {
    private static final String IDS = SPUtils.SPField.USER_IDS.name();

    /**
     * When alsoSms is given, an SMS request is posted right after the bind starts, so both
     * requests are in flight together.
     */
    private static void bind(ActivityController<SettingsActivity> c, String unionid, Map<String, Object> alsoSms) {
        WxUserBean bean = new WxUserBean();
        bean.unionid = unionid;
        ShadowToast.reset();
        c.newIntent(new Intent().putExtra("bean", bean));
        if (alsoSms != null) {
            OkHttpClientManager.postAsyn(Api.SMS_SENDSMSCODE, null, alsoSms);
        }
        waitForToast("绑定成功");
        assertEquals(unionid, SPUtils.getInstance().getString(SPUtils.SPField.WX_UNIONID.name()));
    }

    @Test
    public void keyFetchAutoSignInAndRetries() throws Exception {
        String p = "13500000041";
        loginAs(p);
        SPUtils sp = SPUtils.getInstance();
        String id = sp.getString(IDS);
        // Removing the user, clearing the key and dropping server sessions leave nothing behind,
        // so requesting a code must fetch a key first.
        sp.removeUserPref();
        resetNetwork();
        server.dropSessions();
        LoginActivity l = start(LoginActivity.class);
        type(l, R.id.et_phone, p);
        requestCode(l);
        assertNotNull(Constants.AES_KEY);

        // Restoring the id and phone makes the app act signed in while the server holds no session
        // for it.
        sp.put(IDS, id);
        sp.put(SPUtils.SPField.PHONE.name(), p);
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        // The bind is answered 401 and retried after an auto sign-in, while an SMS request is in flight.
        Map<String, Object> sms = new HashMap<>();
        sms.put("phone", "13500000043");
        sms.put("action", 1);
        bind(c, "wx_n1", sms);
        String key = Constants.AES_KEY;
        // Dropping sessions again forces the second bind to sign in anew, and that sign-in brings
        // a different key.
        server.dropSessions();
        bind(c, "wx_n2", null);
        assertNotEquals(key, Constants.AES_KEY);
        // With the key also cleared, the third bind must fetch a key and sign in before
        // succeeding. The stored id stays the same throughout.
        resetNetwork();
        server.dropSessions();
        bind(c, "wx_n3", null);
        assertEquals(id, sp.getString(IDS));
    }

    @Test
    public void signInElsewhereClearsTheUserAndOpensLogin() {
        loginAs("13500000042");
        // The server marks the phone as used on another device, so the next authenticated request
        // clears the stored user and opens login.
        server.signInElsewhere("13500000042");
        MyAddressActivity m = start(MyAddressActivity.class);
        waitUntil(() -> ShadowToast.showedToast("已在其他设备授权 请重新授权"));
        assertEquals("", SPUtils.getInstance().getString(IDS));
        assertEquals(LoginActivity.class.getName(), nextStarted(m).getComponent().getClassName());
    }

    @Test
    public void aesRoundTrip() throws Exception {
        byte[] plain = "{\"msg\":\"发送成功\"}".getBytes(StandardCharsets.UTF_8);
        // Decrypting with one key character changed, or decrypting bytes that were never
        // encrypted, returns null rather than throwing.
        byte[] sealed = AES.Encrypt("0123456789abcdef", "fedcba9876543210", plain);
        assertEquals("{\"msg\":\"发送成功\"}", AES.Decrypt("0123456789abcdef", "fedcba9876543210", sealed));
        assertNull(AES.Decrypt("0123456789abcdeX", "fedcba9876543210", sealed));
        assertNull(AES.Decrypt("0123456789abcdef", "fedcba9876543210", "garbage".getBytes()));
    }
}
