/*
 * Receives WeChat's replies to this app and turns a successful sign-in authorization into two
 * chained asynchronous GETs. The first exchanges the auth code for an access token and openid, and
 * the second uses those to fetch the user profile. onCreate and onNewIntent both hand the intent
 * to the WeChat API object, which calls back into onResp. The static bind flag is read and cleared
 * at the start of onResp and then travels through both callbacks as a parameter. Every failure
 * path ends the activity instead of starting another screen.
 */
package com.velrotor.toc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velrotor.toc.activity.LoginActivity;
import com.velrotor.toc.activity.SettingsActivity;
import com.velrotor.toc.bean.WxBean;
import com.velrotor.toc.bean.WxUserBean;
import com.velrotor.toc.net.OkHttpClientManager;
import com.velrotor.toc.tools.Constants;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * WeChat auth callback: trades the auth code for the WeChat user and hands it (extra "bean") to
 * SettingsActivity when binding, else to LoginActivity.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    private IWXAPI api;

    /**
     * A system property named toc.wx.base replaces the default WeChat API host for both requests.
     */
    private static String wxBase() {
        return System.getProperty("toc.wx.base", "https://api.weixin.qq.com");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery when the running activity is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The bind flag belongs to this reply alone, whatever its outcome.
        boolean bind = Constants.IS_USER_BIND_WX;
        Constants.IS_USER_BIND_WX = false;
        // Only a successful auth reply goes on. A cancelled or denied one, or any other reply
        // type, ends the activity at once.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            String code = ((SendAuth.Resp) resp).code;
            String url = wxBase() + "/sns/oauth2/access_token?appid=" + APP_ID + "&secret=" + APP_SECRET
                    + "&code=" + code + "&grant_type=authorization_code";
            // The callback may run off the main thread, which is why each finish and the delivery
            // go through runOnUiThread.
            OkHttpClientManager.getAsyn(url, new WxCallback() {
                @Override
                public void onGetResponse(Response response) {
                    try {
                        WxBean wx = JSON.parseObject(response.body().string(), WxBean.class);
                        // A body that parses to null or lacks access_token ends the activity
                        // without making the second request.
                        if (wx == null || wx.access_token == null) {
                            runOnUiThread(WXEntryActivity.this::finish);
                            return;
                        }
                        // bind is the value captured before the flag was cleared, so a later
                        // onResp cannot change where this user is sent.
                        getUserInfo(wx, bind);
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(WXEntryActivity.this::finish);
                    }
                }
            });
        } else {
            finish();
        }
    }

    /**
     * The token and openid from the first reply select the profile. A profile without openid
     * counts as a failure.
     */
    private void getUserInfo(WxBean wx, boolean bind) {
        String url = wxBase() + "/sns/userinfo?access_token=" + wx.access_token + "&openid=" + wx.openid;
        OkHttpClientManager.getAsyn(url, new WxCallback() {
            @Override
            public void onGetResponse(Response response) {
                try {
                    WxUserBean user = JSON.parseObject(response.body().string(), WxUserBean.class);
                    if (user == null || user.openid == null) {
                        runOnUiThread(WXEntryActivity.this::finish);
                        return;
                    }
                    runOnUiThread(() -> deliver(user, bind));
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(WXEntryActivity.this::finish);
                }
            }
        });
    }

    /**
     * This runs on the UI thread. After handing the profile over, finish closes this activity so
     * it does not stay on the back stack.
     */
    private void deliver(WxUserBean user, boolean bind) {
        Intent intent;
        if (bind) {
            intent = new Intent(this, SettingsActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        intent.putExtra("bean", user);
        startActivity(intent);
        finish();
    }

    /**
     * Shared base for both requests: a network failure finishes the activity. onResponse is left
     * empty because each subclass reads the raw Response in onGetResponse.
     */
    private abstract class WxCallback implements OkHttpClientManager.StringCallback {
        @Override
        public void onFailure(Request request, IOException e) {
            finish();
        }

        @Override
        public void onResponse(String result) {
        }
    }
}
