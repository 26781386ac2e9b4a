/*
 * Settings screen that shows the masked phone, password state and avatar from SPUtils preferences,
 * refreshed on every resume, and routes row clicks to password setup, the dialer, a help page, the
 * about screen or logout. Binding WeChat takes two steps: a click sends an auth request through
 * api, and a later intent carrying a WxUserBean reaches onNewIntent, which posts it with the
 * stored phone to the server and saves the returned user info. wxUnionid is the shared state that
 * blocks a second bind and picks the icon. initView must run before any click, since it creates
 * api.
 */
package com.velrotor.toc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velrotor.toc.R;
import com.velrotor.toc.base.BaseActivity;
import com.velrotor.toc.bean.UserInfo;
import com.velrotor.toc.bean.WxUserBean;
import com.velrotor.toc.net.Api;
import com.velrotor.toc.net.OkHttpClientManager;
import com.velrotor.toc.tools.Constants;
import com.velrotor.toc.tools.ScreenUtils;
import com.velrotor.toc.tools.SelectorFactory;
import com.velrotor.toc.utils.SPUtils;
import com.velrotor.toc.utils.StatusBarUtils;
import com.velrotor.toc.view.WebActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class SettingsActivity extends BaseActivity {
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_user_level)
    TextView tvUserLevel;
    @BindView(R.id.icon_social_account)
    TextView iconSocialAccount;
    @BindView(R.id.view_bundle_social_account)
    LinearLayout viewBundleSocialAccount;
    @BindView(R.id.tv_pw_state)
    TextView tvPwState;
    @BindView(R.id.view_pw_settings)
    LinearLayout viewPwSettings;
    @BindView(R.id.view_service_telephone)
    LinearLayout viewServiceTelephone;
    @BindView(R.id.view_help_center)
    LinearLayout viewHelpCenter;
    @BindView(R.id.view_about)
    LinearLayout viewAbout;
    @BindView(R.id.tv_quit)
    TextView tvQuit;
    /**
     * Created in initShare; both the installed check and the auth request go through it, so it is
     * null until initView has run.
     */
    private IWXAPI api;
    private String wxUnionid;
    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initView() {
        setActionBarTitle("设置");
        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23 the layout draws under a light status bar with dark icons; the padding
            // added to tvQuit's parent keeps that content below the status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtils.setStatusBarColor(this, R.color.white);
            ((View) tvQuit.getParent()).setPadding(0, ScreenUtils.getStatusHeight(context), 0, 0);
        }

        // Black background that turns gray while pressed.
        tvQuit.setBackground(SelectorFactory.newShapeSelector()
                .setDefaultBgColor(Color.BLACK)
                .setPressedBgColor(Color.GRAY)
                .create());

        initShare();

        // Read at creation and again after a bind. An empty id means no WeChat account is bound.
        // Both the icon below and the already-bound check in onViewClicked use this value.
        wxUnionid = SPUtils.getInstance().getString(SPUtils.SPField.WX_UNIONID.name(), "");
        if (wxUnionid.isEmpty())
            iconSocialAccount.setBackgroundResource(R.mipmap.wx_logo_dark);
        else
            iconSocialAccount.setBackgroundResource(R.mipmap.wx_logo);
    }

    /**
     * 每次回到页面时刷新姓名和头像
     */
    @Override
    public void onResume() {
        super.onResume();
        setName();
        setHead();
    }

    /**
     * Also sets phone, which bindWx sends. If the user is not logged in, phone is never
     * loaded and stays null.
     */
    private void setName() {
        if (isLogin()) {
            phone = SPUtils.getInstance().getString(SPUtils.SPField.PHONE.name(), "");
            // Keeps characters 0–2 and 7–10 and masks the rest, so 12345678901 shows as
            // 123****8901; a stored phone shorter than 11 characters makes substring throw.
            tvName.setText(String.format("%s****%s", phone.substring(0, 3), phone.substring(7, 11)));
            // IS_BIND_PWD defaults to "0", so a missing value shows the password as not set;
            // onViewClicked later reads this label back to choose the SetPwActivity mode.
            if (SPUtils.getInstance().getString(SPUtils.SPField.IS_BIND_PWD.name(), "0").equals("0"))
                tvPwState.setText("未设置");
            else
                tvPwState.setText("修改密码");
        } else
            tvName.setVisibility(View.GONE);
    }

    private void setHead() {
        // The same placeholder shows while loading and when loading fails, including when no
        // avatar is stored.
        RequestOptions options = new RequestOptions().circleCrop().placeholder(R.mipmap.head).error(R.mipmap.head);
        String avatar = SPUtils.getInstance().getString(SPUtils.SPField.AVATAR.name());
        Glide.with(context).load(avatar).apply(options).into(ivHead);
    }

    private void initShare() {
        // Runs once per initView, before onViewClicked can reach isWXAppInstalled or wxLogin.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
    }

    private void wxLogin() {
        final SendAuth.Req req = new SendAuth.Req();
        // Only sends the request; this class acts on a result only when an intent with a "bean"
        // extra reaches onNewIntent.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the wait dialog shown before wxLogin or bindWx once the screen is no longer
        // visible, for example while another app is in front.
        hideWaitDialog();
    }

    @OnClick({R.id.view_bundle_social_account, R.id.view_pw_settings,
            R.id.view_service_telephone, R.id.view_help_center, R.id.view_about,
            R.id.tv_quit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.view_bundle_social_account:
                // Reads the cached wxUnionid, so a bind made elsewhere shows here only after
                // initView or a successful bindWx reloads it.
                if (!wxUnionid.isEmpty()) {
                    showToast("您已经绑定过微信了！");
                    return;
                }
                if (api.isWXAppInstalled()) {
                    showWaitDialog();
                    wxLogin();
                } else
                    showToast("未安装微信客户端");
                // Set in both branches once the already-bound check has passed.
                Constants.IS_USER_BIND_WX = true;
                break;
            case R.id.view_pw_settings:
                // The label written by setName picks the mode: "未设置" opens SetPwActivity with type
                // 0, and any other text opens it with type 1.
                if (tvPwState.getText().toString().equals("未设置"))
                    startActivity(new Intent(context, SetPwActivity.class).putExtra("type", 0));
                else
                    startActivity(new Intent(context, SetPwActivity.class).putExtra("type", 1));
                break;
            case R.id.view_service_telephone:
                // ACTION_DIAL only fills in the dialer, so no call is placed from here.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "4000000000");
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.view_help_center:
                startActivity(new Intent(context, WebActivity.class)
                        .putExtra("url", "http://h5.app.example/index.php?do=rule&cmd=help"));
                break;
            case R.id.view_about:
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.tv_quit:
                new MaterialDialog.Builder(context)
                        .positiveText("确认").negativeText("取消")
                        .positiveColor(Color.BLUE)
                        .negativeColor(Color.BLUE)
                        .content("是否确认退出登录？")
                        .contentColor(Color.BLACK)
                        .contentGravity(GravityEnum.CENTER)
                        .buttonsGravity(GravityEnum.CENTER)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Removes the stored user data before this screen closes; the
                                // negative button adds no callback.
                                SPUtils.getInstance().removeUserPref();
                                context.finish();
                            }
                        })
                        .show();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only intents carrying a "bean" extra start a bind; the bind is started before super is
        // called.
        if (intent.hasExtra("bean")) {
            WxUserBean bean = (WxUserBean) intent.getSerializableExtra("bean");
            bindWx(bean);
        }
        super.onNewIntent(intent);
    }

    /**
     * Posts the current phone together with the WeChat unionid, nickname and avatar URL to
     * Api.BIND_WX without waiting; the wait dialog stays up until onFailure or onResponse hides
     * it.
     */
    private void bindWx(WxUserBean bean) {
        showWaitDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("unionid", bean.unionid);
        params.put("nick_name", bean.nickname);
        params.put("avatar", bean.headimgurl);
        OkHttpClientManager.StringCallback callback = new OkHttpClientManager.StringCallback() {
            @Override
            public void onGetResponse(Response response) {

            }

            @Override
            public void onFailure(Request request, IOException e) {
                // On failure only the toast and dialog change; wxUnionid and the icon keep their
                // previous state.
                showToast("绑定失败");
                hideWaitDialog();
            }

            @Override
            public void onResponse(String response) {
                hideWaitDialog();
                showToast("绑定成功");
                // Expects a JSON object whose user_info field holds a UserInfo; saving it replaces
                // the stored preferences, from which wxUnionid, the avatar and the name are all
                // read again below.
                JSONObject jsonObject = JSON.parseObject(response);
                String user_info = jsonObject.getString("user_info");
                UserInfo userInfo = JSON.parseObject(user_info, UserInfo.class);
                SPUtils.getInstance().saveUserPref(mContext, userInfo);
                // Reading back from preferences instead of using bean.unionid makes the icon and
                // the already-bound check follow the value the server returned.
                wxUnionid = SPUtils.getInstance().getString(SPUtils.SPField.WX_UNIONID.name(), "");
                iconSocialAccount.setBackgroundResource(wxUnionid.isEmpty() ? R.mipmap.wx_logo_dark : R.mipmap.wx_logo);
                setHead();
                setName();
            }
        };
        OkHttpClientManager.postAsyn(Api.BIND_WX, callback, params);
    }
}
