/*
 * Runs the password-reset screen, where the user enters a phone number, an SMS code and a new
 * password. The get-code view checks the phone, starts a countdown on itself and posts an SMS
 * request. The submit button checks all three fields in order and then posts the reset, and the
 * screen closes once a response arrives. `initView` must run before any click, because it creates
 * the countdown that `sendSmsCode` starts.
 */
package com.velrotor.toc.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velrotor.toc.R;
import com.velrotor.toc.base.BaseActivity;
import com.velrotor.toc.net.Api;
import com.velrotor.toc.net.OkHttpClientManager;
import com.velrotor.toc.tools.TimeCountUtil;
import com.velrotor.toc.utils.RegexUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class FindPwActivity extends BaseActivity {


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
    @BindView(R.id.bt_login)
    Button btLogin;
    /**
     * Countdown that drives the get-code text view. It is null until `initView` runs, so a
     * get-code click before then would fail.
     */
    private TimeCountUtil timeCountUtil;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_findpw;
    }


    @Override
    protected void initView() {
        super.initView();
        initStatusBar();
        mActionBar.hide();
        // Counts 60000 ms in 1000 ms steps, which gives 60 ticks on `tvGetCode`.
        timeCountUtil = new TimeCountUtil(this, 60*1000, 1000, tvGetCode);
    }

    @OnClick({R.id.iv_close, R.id.bt_login, R.id.tv_get_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;

            case R.id.tv_get_code:
                // The empty check runs before the format check, so a blank field gets its own
                // toast instead of the format message.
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
            case R.id.bt_login:
                String phone = etPhone.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                String pw = etPw.getText().toString().trim();
                // All three fields must be non-empty after trimming. The checks then run as phone
                // format, code length and password rule, and the first failure shows its toast and
                // returns without a request.
                if ("".equals(phone) || "".equals(code) || "".equals(pw)) {
                    showToast("请填写完整");
                } else {
                    if (!RegexUtils.isMobileSimple(phone)) {
                        showToast("请输入正确的手机号");
                        return;
                    }
                    // Only a minimum length is enforced. A 7-character code passes here and is
                    // left for the server to judge.
                    if (code.length() < 6) {
                        showToast("请输入正确的验证码");
                        return;
                    }

                    // Needs at least 6 characters, and the character classes together admit any
                    // character. The lookaheads reject a string made only of digits, only
                    // lowercase, only uppercase or only other symbols. For example "123456" and
                    // "abcdef" fail, while "abc123" and "Abcdef" pass.
                    String regex = "^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)]|[\\(\\)])+$)([^(0-9a-zA-Z)]|[\\(\\)]|[a-z]|[A-Z]|[0-9]){6,}$";
                    if (!RegexUtils.isMatch(regex, pw)) {
                        showToast("请按要求输入密码！");
                        return;
                    }
                    resetPw(phone, code, pw);
                }

                break;
        }
    }

    /**
     * Sends `phone` with `action` 1. The outcome is only reported by a toast; nothing else on the
     * screen changes.
     */
    private void sendSmsCode(String phone) {
        // The countdown starts before the request is sent, so it runs even when sending fails.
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
     * On any response the screen closes without reading the body. On failure the wait dialog is
     * dropped and the screen stays open; a network failure also shows an error toast.
     */
    private void resetPw(String phone, String code, String pw) {
        // Both callbacks below hide this dialog, so it never outlives the request.
        showWaitDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("new_password", pw);
        map.put("code", code);
        OkHttpClientManager.postAsyn(Api.USER_FORGET_PWD, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                hideWaitDialog();
                // e is set only when the request failed; a ret-400 reply already showed its msg.
                if (e != null) {
                    showToast(getString(R.string.error_hint));
                }
            }

            @Override
            public void onResponse(String response) {
                hideWaitDialog();
                finish();
            }

            @Override
            public void onGetResponse(Response response) {

            }
        }, map);
    }


}
