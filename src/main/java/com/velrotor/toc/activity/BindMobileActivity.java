/*
 * Binds a phone number to the account in the bean extra and signs the user in. The code button
 * checks the number and calls sendSmsCode. The bind button checks number and code and calls bind,
 * which posts them with the bean's unionid, nickname and avatar. The returned user_info is parsed
 * into UserInfo and saved through SPUtils, and MainActivity replaces this screen.
 */
package com.velrotor.toc.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velrotor.toc.R;
import com.velrotor.toc.base.BaseActivity;
import com.velrotor.toc.bean.UserInfo;
import com.velrotor.toc.bean.WxUserBean;
import com.velrotor.toc.net.Api;
import com.velrotor.toc.net.OkHttpClientManager;
import com.velrotor.toc.tools.TimeCountUtil;
import com.velrotor.toc.utils.RegexUtils;
import com.velrotor.toc.utils.SPUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Binds a phone number to the WeChat account in the "bean" extra, then signs in.
 */
public class BindMobileActivity extends BaseActivity {

    private EditText etPhone;
    private EditText etCode;
    private TimeCountUtil timeCountUtil;
    private WxUserBean bean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    protected void initView() {
        // The shared action bar is hidden; the screen offers its own close button instead.
        initStatusBar();
        mActionBar.hide();
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        TextView tvGetCode = findViewById(R.id.tv_get_code);
        // Built with 60 * 1000 ms in total and a 1000 ms step for the code button; sendSmsCode
        // starts it.
        timeCountUtil = new TimeCountUtil(this, 60 * 1000, 1000, tvGetCode);
        bean = (WxUserBean) getIntent().getSerializableExtra("bean");

        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        tvGetCode.setOnClickListener(v -> {
            String phone = etPhone.getText().toString().trim();
            if (phone.isEmpty()) {
                showToast("请填写手机号");
            } else if (RegexUtils.isMobileSimple(phone)) {
                sendSmsCode(phone);
            } else {
                showToast("请填写正确手机号");
            }
        });
        findViewById(R.id.bt_bind).setOnClickListener(v -> {
            String phone = etPhone.getText().toString().trim();
            String code = etCode.getText().toString().trim();
            if ("".equals(phone) || "".equals(code)) {
                showToast("请填写完整");
                return;
            }
            if (!RegexUtils.isMobileSimple(phone)) {
                showToast("请输入正确的手机号");
                return;
            }
            // Only a minimum length of six is checked; longer codes are sent as typed.
            if (code.length() < 6) {
                showToast("请输入正确的验证码");
                return;
            }
            bind(phone, code);
        });
    }

    private void sendSmsCode(String phone) {
        // The timer starts before the request, so it runs whether or not the send succeeds.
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

    private void bind(String phone, String code) {
        showWaitDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("unionid", bean.unionid);
        map.put("nick_name", bean.nickname);
        map.put("avatar", bean.headimgurl);
        OkHttpClientManager.postAsyn(Api.BIND_MOBILE, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A failure only closes the wait dialog; the form stays for another try.
                hideWaitDialog();
            }

            @Override
            public void onResponse(String response) {
                hideWaitDialog();
                // user_info is read as text and parsed a second time into UserInfo.
                String userStr = JSON.parseObject(response).getString("user_info");
                UserInfo u = JSON.parseObject(userStr, UserInfo.class);
                SPUtils.getInstance().saveUserPref(mContext, u);
                startActivity(new Intent(mContext, MainActivity.class));
                // finish removes this screen, so Back from MainActivity doesn't return here.
                finish();
            }

            @Override
            public void onGetResponse(Response response) {

            }
        }, map);
    }
}
