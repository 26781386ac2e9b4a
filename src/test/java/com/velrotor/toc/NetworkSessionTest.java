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
import com.velrotor.toc.tools.AES;
import com.velrotor.toc.tools.Constants;
import com.velrotor.toc.utils.SPUtils;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class NetworkSessionTest extends AppTestBase {
    private static final String IDS = SPUtils.SPField.USER_IDS.name();

    private static void bind(ActivityController<SettingsActivity> c, String unionid) {
        WxUserBean bean = new WxUserBean();
        bean.unionid = unionid;
        ShadowToast.reset();
        c.newIntent(new Intent().putExtra("bean", bean));
        waitForToast("绑定成功");
    }

    @Test
    public void keyFetchAutoSignInAndRetries() throws Exception {
        String p = "13500000041";
        loginAs(p);
        SPUtils sp = SPUtils.getInstance();
        String id = sp.getString(IDS);
        sp.removeUserPref();
        resetNetwork();
        server.dropSessions();
        LoginActivity l = start(LoginActivity.class);
        type(l, R.id.et_phone, p);
        requestCode(l);
        assertNotNull(Constants.AES_KEY);

        sp.put(IDS, id);
        sp.put(SPUtils.SPField.PHONE.name(), p);
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        bind(c, "wx_n1");
        String key = Constants.AES_KEY;
        server.dropSessions();
        bind(c, "wx_n2");
        assertNotEquals(key, Constants.AES_KEY);
        resetNetwork();
        server.dropSessions();
        bind(c, "wx_n3");
        assertEquals(id, sp.getString(IDS));
    }

    @Test
    public void signInElsewhereClearsTheUserAndOpensLogin() {
        loginAs("13500000042");
        server.signInElsewhere("13500000042");
        MyAddressActivity m = start(MyAddressActivity.class);
        waitUntil(() -> ShadowToast.showedToast("已在其他设备授权 请重新授权"));
        assertEquals("", SPUtils.getInstance().getString(IDS));
        assertEquals(LoginActivity.class.getName(), nextStarted(m).getComponent().getClassName());
    }

    @Test
    public void aesRoundTrip() throws Exception {
        byte[] plain = "{\"msg\":\"发送成功\"}".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = AES.Encrypt("0123456789abcdef", "fedcba9876543210", plain);
        assertEquals("{\"msg\":\"发送成功\"}", AES.Decrypt("0123456789abcdef", "fedcba9876543210", sealed));
        assertNull(AES.Decrypt("0123456789abcdeX", "fedcba9876543210", sealed));
        assertNull(AES.Decrypt("0123456789abcdef", "fedcba9876543210", "garbage".getBytes()));
    }
}
