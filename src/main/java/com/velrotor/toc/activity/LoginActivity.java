/*
 * Signs the user in by SMS code, by password or through WeChat, and every route posts to
 * `USER_SIGN` with a `way` value. A toggle switches `loginType` between 1 and 3 and swaps which
 * input rows are visible. The button then validates the visible fields and calls `login`, which
 * saves the returned user and closes the screen. The WeChat route asks the WeChat app for
 * authorization and later receives a `WxUserBean` in `onNewIntent`. It then posts with way 2 and
 * either saves the user and opens `MainActivity`, or moves to `BindMobileActivity`.
 */
package com.velrotor.toc.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velrotor.toc.R;
import com.velrotor.toc.base.BaseActivity;
import com.velrotor.toc.bean.UserInfo;
import com.velrotor.toc.bean.WxUserBean;
import com.velrotor.toc.net.Api;
import com.velrotor.toc.net.OkHttpClientManager;
import com.velrotor.toc.tools.TimeCountUtil;
import com.velrotor.toc.utils.RegexUtils;
import com.velrotor.toc.utils.SPUtils;
import com.velrotor.toc.view.WebActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class LoginActivity extends BaseActivity {


    @BindView(R.id.iv_close)
    ImageView ivClose;

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.view_code)
    LinearLayout viewCode;
    @BindView(R.id.line_pw)
    View linePw;


    @BindView(R.id.et_pw)
    EditText etPw;
    @BindView(R.id.view_pw)
    LinearLayout viewPw;

    @BindView(R.id.line_code)
    View lineCode;
    @BindView(R.id.tv_login_type)
    TextView tvLoginType;
    @BindView(R.id.tv_forget_pw)
    TextView tvForgetPw;
    @BindView(R.id.bt_login)
    Button btLogin;
    @BindView(R.id.tv_clause)
    TextView tvClause;
    @BindView(R.id.view_clause)
    LinearLayout viewClause;
    @BindView(R.id.wx_login)
    LinearLayout wxLogin;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }


    /**
     * Also sent as `way` by `login`, and changed only by the `tv_login_type` branch. Way 2 is
     * never stored here, because `requestLogin` sends it directly.
     */
    int loginType = 1;// 1-验证码，3-密码

    private TimeCountUtil timeCountUtil;


    @Override
    protected void initView() {
        initStatusBar();
        mActionBar.hide();
        initShare();
        // Same countdown as on the reset screen: 60000 ms in 1000 ms ticks.
        timeCountUtil = new TimeCountUtil(this, 60 * 1000, 1000, tvGetCode);
        // Hides the password row, its divider and the forgot link, so the first layout matches
        // `loginType` 1.
        viewPw.setVisibility(View.GONE);
        linePw.setVisibility(View.GONE);
        tvForgetPw.setVisibility(View.GONE);
        // `setFlags` replaces every paint flag, which is why anti-aliasing is turned back on after
        // it.
        tvClause.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvClause.getPaint().setAntiAlias(true);

    }

    @OnClick({R.id.iv_close, R.id.tv_get_code, R.id.tv_login_type, R.id.tv_forget_pw, R.id.bt_login, R.id.tv_clause,R.id.wx_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.wx_login:
                // `api` comes from `initShare` in `initView`. The wait dialog shown here is hidden
                // by `onStop` once WeChat comes to the foreground.
                if (api.isWXAppInstalled()) {
                    showWaitDialog();
                    wxLogin();
                } else {
                    showToast("未安装微信客户端");
                }

                break;
            case R.id.tv_clause:

                // Opens the terms page in `WebActivity` through its `url` extra.
                startActivity(new Intent(context, WebActivity.class)
                        .putExtra("url", "http://h5.sample-host.example/index.php?do=rule&cmd=register_rule"));
                break;

            case R.id.tv_get_code:
                String phone2 = etPhone.getText().toString().trim();
                if (phone2.isEmpty()) {
                    showToast("请填写手机号");
                } else {
                    if (RegexUtils.isMobileSimple(phone2)) {
                        sendSmsCode(phone2);
                    } else {
                        showToast("请填写正确手机号");
                    }
                }
                break;
            case R.id.tv_login_type:
                // Each branch sets every affected view explicitly, so the result does not depend
                // on earlier visibility.
                if (loginType == 1) {
                    loginType = 3;
                    tvLoginType.setText("使用短信登录");
                    viewCode.setVisibility(View.GONE);
                    viewPw.setVisibility(View.VISIBLE);
                    lineCode.setVisibility(View.GONE);
                    linePw.setVisibility(View.VISIBLE);
                    viewClause.setVisibility(View.GONE);
                    tvForgetPw.setVisibility(View.VISIBLE);
                    btLogin.setText("登录");
                } else {
                    loginType = 1;
                    tvLoginType.setText("使用密码登录");
                    viewCode.setVisibility(View.VISIBLE);
                    viewPw.setVisibility(View.GONE);
                    lineCode.setVisibility(View.VISIBLE);
                    linePw.setVisibility(View.GONE);
                    viewClause.setVisibility(View.VISIBLE);
                    tvForgetPw.setVisibility(View.GONE);
                    btLogin.setText("登录/注册");
                }
                break;
            case R.id.tv_forget_pw:
                startActivity(new Intent(context, FindPwActivity.class));
                break;
            case R.id.bt_login:
                String phone = etPhone.getText().toString().trim();
                // Code mode checks the code length and password mode checks the password length,
                // each needing at least 6 characters. Password mode has no composition rule. The
                // unused credential is passed as an empty string.
                if (loginType == 1) {
                    String code = etCode.getText().toString().trim();
                    if ("".equals(phone) || "".equals(code)) {
                        showToast("请填写完整");
                    } else {
                        if (!RegexUtils.isMobileSimple(phone)) {
                            showToast("请输入正确的手机号");
                            return;
                        }
                        if (code.length() < 6) {
                            showToast("请输入正确的验证码");
                            return;
                        }

                        login(phone, code, "");
                    }
                } else {
                    String pw = etPw.getText().toString().trim();
                    if ("".equals(phone) || "".equals(pw)) {
                        showToast("请填写完整");
                    } else {
                        if (!RegexUtils.isMobileSimple(phone)) {
                            showToast("请输入正确的手机号");
                            return;
                        }
                        if (pw.length() < 6) {
                            showToast("请输入正确的密码");
                            return;
                        }

                        login(phone, "", pw);
                    }
                }

                break;
        }
    }

    /**
     * Same flow as on the reset screen: the countdown starts first, and only a toast reports the
     * result.
     */
    private void sendSmsCode(String phone) {
        timeCountUtil.start();

        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("action", 1);
        OkHttpClientManager.postAsyn(Api.SMS_SENDSMSCODE, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                showToast("发送短信失败");
            }

            @Override
            public void onResponse(String response) {
                showToast("发送成功");
            }

            @Override
            public void onGetResponse(Response response) {

            }
        }, map);

    }

    /**
     * Created in `initShare`; the WeChat click branch calls it, so `initView` must have run.
     */
    private IWXAPI api;

    private void initShare() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void wxLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // Hands the request to the WeChat app. The result does not come back through this method.
        api.sendReq(req);
    }

    /**
     * Ensures that a wait dialog left open by the WeChat hand-off or a pending request disappears
     * when the screen is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        hideWaitDialog();
    }

    /**
     * Only the credential that matches `loginType` goes into the map, so the empty one is never
     * sent. A failure only hides the dialog, with no toast.
     */
    private void login(String phone, String code, String pw) {
        showWaitDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        if (loginType == 1) {
            map.put("code", code);
        } else {
            map.put("password", pw);
        }
        map.put("way", loginType);
        OkHttpClientManager.postAsyn(Api.USER_SIGN, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                hideWaitDialog();
            }

            @Override
            public void onResponse(String response) {
                hideWaitDialog();
                // The `user_info` field is read as JSON text and then parsed into `UserInfo`
                // before being saved.
                String userStr = JSON.parseObject(response).getString("user_info");
                UserInfo u = JSON.parseObject(userStr, UserInfo.class);
                SPUtils.getInstance().saveUserPref(mContext, u);
                finish();
            }

            @Override
            public void onGetResponse(Response response) {

            }
        }, map);

    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Only intents carrying `bean` start a WeChat sign-in; other intents just reach `super`.
        if (intent.hasExtra("bean")) {
            WxUserBean beanWx = (WxUserBean) intent.getSerializableExtra("bean");
            requestLogin(beanWx);
        }
        super.onNewIntent(intent);
    }

    /**
     * Sends way 2 with the WeChat `unionid`, `nickname` and `headimgurl`, using server keys that
     * differ from the bean's names.
     */
    private void requestLogin(WxUserBean beanWx) {
        showWaitDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("way", 2);
        map.put("unionid", beanWx.unionid);
        map.put("nick_name", beanWx.nickname);
        map.put("avatar", beanWx.headimgurl);
        OkHttpClientManager.postAsyn(Api.USER_SIGN, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                showToast("登录失败");
                hideWaitDialog();
            }

            @Override
            public void onResponse(String response) {
                hideWaitDialog();

                // The raw body is compared with "5000004" before any JSON parsing. On a match, the
                // same bean goes on to `BindMobileActivity` and this screen closes.
                if (response.equals("5000004")) {
                    Intent intent = new Intent(mContext, BindMobileActivity.class);
                    intent.putExtra("bean", beanWx);
                    startActivity(intent);
                    finish();
                } else {
                    String userStr = JSON.parseObject(response).getString("user_info");
                    // A missing or empty `user_info` returns quietly, with the dialog already
                    // hidden and the screen still open.
                    if (userStr == null || userStr.isEmpty()) return;
                    UserInfo u = JSON.parseObject(userStr, UserInfo.class);
                    SPUtils.getInstance().saveUserPref(mContext, u);
                    Intent intent = new Intent(mContext, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onGetResponse(Response response) {

            }
        }, map);
    }
}
