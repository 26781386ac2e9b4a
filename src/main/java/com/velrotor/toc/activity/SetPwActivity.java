/*
 * Lets the user set a password with an SMS code, or change it when started with the int extra
 * "type" set to 1, which also shows and requires the old password. On the submit button,
 * onViewClicked checks the form and then calls setPw or updatePw. The code button calls
 * sendSmsCode to text a code to the phone number stored in SPUtils. Each request is posted through
 * OkHttpClientManager.postAsyn, and the two password requests show the server's msg and close the
 * screen when the reply arrives.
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

import com.alibaba.fastjson.JSONObject;
import com.velrotor.toc.R;
import com.velrotor.toc.base.BaseActivity;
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
 * 忘记密码 （设置密码）
 */

public class SetPwActivity extends BaseActivity {
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_title1)
    TextView tvTitle1;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.line_code)
    View lineCode;
    @BindView(R.id.view_code)
    LinearLayout viewCode;
    @BindView(R.id.et_old_pw)
    EditText etOldPw;
    @BindView(R.id.view_old_pw)
    LinearLayout viewOldPw;
    //原密码的下划线
    @BindView(R.id.line_pw)
    View linePw;
    @BindView(R.id.et_pw)
    EditText etPw;
    @BindView(R.id.view_pw)
    LinearLayout viewPw;
    @BindView(R.id.bt_login)
    Button btLogin;
    @BindView(R.id.et_confirm_pw)
    EditText etConfirmPw;
    /**
     * Created in initView with 60000, 1000 and the code button. It is started each time a code is
     * requested.
     */
    private TimeCountUtil timeCountUtil;
    /**
     * The stored phone number, empty when none is saved. It is sent with every request and is
     * required before a code can be sent.
     */
    String phone;
    int type = 0;//0为设置密码 1为修改登录密码

    @Override
    protected void initView() {
        super.initView();
        initStatusBar();
        mActionBar.hide();
        timeCountUtil = new TimeCountUtil(this, 60000, 1000, tvGetCode);
        phone = SPUtils.getInstance().getString(SPUtils.SPField.PHONE.name(), "");
        //手机号不足11位时不做脱敏显示
        if (phone.length() >= 11) {
            // For example, 12345678901 shows as 123****8901. Shorter numbers leave tvPhone as laid
            // out.
            tvPhone.setText(String.format("%s****%s", phone.substring(0, 3)
                    , phone.substring(7, 11)));
        }
        // Any value other than 0 shows the old-password row and the change-password title.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            viewOldPw.setVisibility(View.GONE);
            linePw.setVisibility(View.GONE);
            tvTitle1.setText("设置密码");
        } else {
            viewOldPw.setVisibility(View.VISIBLE);
            linePw.setVisibility(View.VISIBLE);
            tvTitle1.setText("修改密码");
        }
    }

    @OnClick({R.id.iv_close, R.id.tv_get_code, R.id.bt_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_login:
                // Inputs are trimmed, so surrounding spaces don't count toward the length checks
                // below.
                String code = etCode.getText().toString().trim();
                String pw = etPw.getText().toString().trim();
                String confirm = etConfirmPw.getText().toString().trim();
                String oldPw = "";
                // Type 1 also needs the old password. For other types, oldPw stays empty.
                if (type == 1) {
                    oldPw = etOldPw.getText().toString().trim();
                    if (code.isEmpty() || pw.isEmpty() || confirm.isEmpty() || oldPw.isEmpty()) {
                        showToast("请填写完整");
                        return;
                    }
                } else {
                    if (code.isEmpty() || pw.isEmpty() || confirm.isEmpty()) {
                        showToast("请填写完整");
                        return;
                    }
                }
                // A code shorter than six characters is rejected before any request is made, while
                // longer ones pass.
                if (code.length() < 6) {
                    showToast("请输入正确的验证码");
                    return;
                }
                // Needs at least six characters and rejects passwords made only of digits, only of
                // lowercase letters, only of uppercase letters, or only of other characters. For
                // example, abcdef and 123456 fail, while abc123 and Abcdef pass.
                if (!RegexUtils
                        .isMatch("^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)]|[\\(\\)])+$)([^(0-9a-zA-Z)]|[\\(\\)]|[a-z]|[A-Z]|[0-9]){6,}$", pw)) {
                    showToast("请按要求输入密码！");
                    return;
                }
                // Checked after the format rule, so the mismatch toast appears only once the new
                // password is valid.
                if (!confirm.equals(pw)) {
                    showToast("新密码不匹配，请重新输入");
                    return;
                }
                // Type 0 calls setPw. Every other type calls updatePw, which also carries oldPw
                // and confirm.
                if (type == 0) {
                    setPw(phone, code, pw);
                }else {
                    updatePw(phone,code,oldPw,pw,confirm);
                }
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_get_code:
                // No code is requested when no phone number is stored.
                if (!phone.isEmpty())
                    sendSmsCode(phone);
                break;
            default:
                break;
        }
    }

    /**
     * 设置密码
     */
    private void setPw(String phone, String code, String pw) {
        showWaitDialog();
        Map<String, Object> map = new HashMap<>();
        // Sent as phone, new_password and code. No old password is needed on this path.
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
                JSONObject object = JSONObject.parseObject(response);
                showToast(object.getString("msg"));
                //重置了密码，则认为设置并绑定了
                SPUtils.getInstance().put(SPUtils.SPField.IS_BIND_PWD.name(), "1");
                // Closes the screen after the msg is shown and the flag is stored.
                finish();
            }

            @Override
            public void onGetResponse(Response response) {

            }
        }, map);
    }

    /**
     * 修改密码
     */
    private void updatePw(String phone,String code,String oldPw,String pw,String confirm) {
        showWaitDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        // The change request carries the old password as password and the confirmation as
        // rep_password, alongside the new one.
        map.put("password", oldPw);
        map.put("new_password", pw);
        map.put("code", code);
        map.put("rep_password",confirm);
        OkHttpClientManager.postAsyn(Api.UPDATE_PWD, new OkHttpClientManager.StringCallback() {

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
                // Parsing is guarded, so a malformed reply shows error_hint instead. finish runs
                // after the try either way.
                try {
                    JSONObject object = JSONObject.parseObject(response);
                    showToast(object.getString("msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.error_hint));
                }
                finish();
            }

            @Override
            public void onGetResponse(Response response) {

            }
        }, map);
    }

    /**
     * 发送短信验证码
     *
     * @param phone 手机号
     */
    private void sendSmsCode(String phone) {
        // Started before the request is sent, so it runs whatever the outcome of the send.
        timeCountUtil.start();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("action", 3);
        OkHttpClientManager.postAsyn(Api.SMS_SENDSMSCODE, new OkHttpClientManager.StringCallback() {

            @Override
            public void onFailure(Request request, IOException e) {
                showToast("发送短信失败");
            }

            @Override
            public void onResponse(String response) {
                // The reply body is not read here. Reaching onResponse is enough to show the
                // success toast.
                showToast("发送成功");
            }

            @Override
            public void onGetResponse(Response response) {

            }
        }, map);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_pw;
    }
}
