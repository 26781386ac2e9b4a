/*
 * Feeds WXEntryActivity made-up WeChat auth answers and follows the intents it starts. An unknown
 * unionid goes through LoginActivity to phone binding, and a known one signs in directly. A cancel
 * starts nothing, and a set IS_USER_BIND_WX flag sends the answer to settings. Every unionid
 * checked is the auth code with a wx_ prefix, as the test server's OAuth replies build it.
 */
package com.velrotor.toc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velrotor.toc.activity.BindMobileActivity;
import com.velrotor.toc.activity.LoginActivity;
import com.velrotor.toc.activity.MainActivity;
import com.velrotor.toc.activity.SettingsActivity;
import com.velrotor.toc.bean.WxUserBean;
import com.velrotor.toc.tools.Constants;
import com.velrotor.toc.utils.SPUtils;
import com.velrotor.toc.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** WeChat sign-in from the auth code, binding a phone, and signing in again. */
public class WeChatSignInTest extends AppTestBase {

    /**
     * Starts the WeChat callback activity and hands it an auth response with the given code and
     * error code. It waits for the activity to finish and returns the intent it started, which is
     * null when none was started.
     */
    private static Intent wechatAnswers(String code, int errCode) {
        WXEntryActivity entry = start(WXEntryActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        entry.onResp(resp);
        waitUntil(entry::isFinishing);
        return nextStarted(entry);
    }

    /**
     * Delivers the WeChat bean through onNewIntent to an already set-up LoginActivity, which must
     * then finish on its own.
     */
    private static LoginActivity deliverToLogin(Intent intent) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().newIntent(intent).get();
        waitUntil(login::isFinishing);
        return login;
    }

    private static String stored(SPUtils.SPField field) {
        return SPUtils.getInstance().getString(field.name());
    }

    @Test
    public void newAccountBindsAPhoneThenSignsInDirectly() {
        Intent toLogin = wechatAnswers("wx1360000001", BaseResp.ErrCode.ERR_OK);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals("wx_wx1360000001", ((WxUserBean) toLogin.getSerializableExtra("bean")).unionid);
        Intent toBind = assertStarts(deliverToLogin(toLogin), BindMobileActivity.class);
        assertEquals("wx_wx1360000001", ((WxUserBean) toBind.getSerializableExtra("bean")).unionid);

        BindMobileActivity bind = start(BindMobileActivity.class, toBind);
        type(bind, R.id.et_phone, "13600000010");
        click(bind, R.id.tv_get_code);
        // The code request is asynchronous, so the test waits until the server has recorded a code
        // before typing it.
        waitUntil(() -> server.smsCode("13600000010") != null);
        type(bind, R.id.et_code, server.smsCode("13600000010"));
        click(bind, R.id.bt_bind);
        waitUntil(bind::isFinishing);
        assertStarts(bind, MainActivity.class);
        assertEquals("wx_wx1360000001", stored(SPUtils.SPField.WX_UNIONID));
        assertEquals("13600000010", stored(SPUtils.SPField.PHONE));

        // Clearing the user prefs signs out only on the device; the server still ties the unionid
        // to 13600000010, so the second answer must skip binding.
        SPUtils.getInstance().removeUserPref();
        LoginActivity again = deliverToLogin(wechatAnswers("wx1360000001", BaseResp.ErrCode.ERR_OK));
        assertStarts(again, MainActivity.class);
        assertEquals("13600000010", stored(SPUtils.SPField.PHONE));
    }

    @Test
    public void cancelStartsNothingBindingGoesToSettingsAndNoWeChatAppIsReported() {
        // A cancelled answer must also clear IS_USER_BIND_WX, so the next successful answer goes
        // to login, not settings.
        Constants.IS_USER_BIND_WX = true;
        assertNull(wechatAnswers(null, BaseResp.ErrCode.ERR_USER_CANCEL));
        assertFalse(Constants.IS_USER_BIND_WX);
        Intent afterCancelledBind = wechatAnswers("wx1360000003", BaseResp.ErrCode.ERR_OK);
        assertEquals(LoginActivity.class.getName(), afterCancelledBind.getComponent().getClassName());

        // With the flag set again, a successful answer goes to settings carrying the bean and
        // clears the flag once more.
        Constants.IS_USER_BIND_WX = true;
        Intent toSettings = wechatAnswers("wx1360000002", BaseResp.ErrCode.ERR_OK);
        assertEquals(SettingsActivity.class.getName(), toSettings.getComponent().getClassName());
        assertEquals("wx_wx1360000002", ((WxUserBean) toSettings.getSerializableExtra("bean")).unionid);
        assertFalse(Constants.IS_USER_BIND_WX);

        // With no WeChat app under the test runtime, the WeChat login button only toasts.
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.wx_login);
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }
}
