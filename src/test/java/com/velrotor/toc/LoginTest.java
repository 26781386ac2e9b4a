/*
 * Covers LoginActivity's two modes. SMS-code sign-in registers the phone and stores its user id
 * and phone. The mode link swaps the password and code fields, shows or hides the forgot-password
 * link and changes the button text. Local checks for an empty field, a ten-digit phone, a
 * five-digit code and a short password toast at once. A wrong code and a 500 reply both come back
 * as toasts without closing the screen or storing a user.
 */
package com.velrotor.toc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.Button;

import com.velrotor.toc.activity.LoginActivity;
import com.velrotor.toc.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Sign-in by SMS code and by password, the mode toggle and the field checks. */
public class LoginTest extends AppTestBase {

    private static String stored(SPUtils.SPField field) {
        return SPUtils.getInstance().getString(field.name());
    }

    /**
     * All three fields are filled each time, so the current mode decides whether the code or the
     * password is read.
     */
    private static void submit(LoginActivity login, String phone, String code, String pw) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_code, code);
        type(login, R.id.et_pw, pw);
        click(login, R.id.bt_login);
    }

    private static void assertMode(LoginActivity login, int pw, int code, int forget, String button) {
        assertEquals(pw, login.findViewById(R.id.view_pw).getVisibility());
        assertEquals(code, login.findViewById(R.id.view_code).getVisibility());
        assertEquals(forget, login.findViewById(R.id.tv_forget_pw).getVisibility());
        assertEquals(button, ((Button) login.findViewById(R.id.bt_login)).getText().toString());
    }

    @Test
    public void smsCodeLoginRegistersAndStoresTheUser() {
        loginAs("13600000001");
        assertFalse(stored(SPUtils.SPField.USER_IDS).isEmpty());
        assertEquals("13600000001", stored(SPUtils.SPField.PHONE));
    }

    @Test
    public void modeToggleSwitchesBetweenCodeAndPassword() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_login_type);
        assertMode(login, View.VISIBLE, View.GONE, View.VISIBLE, "登录");
        click(login, R.id.tv_login_type);
        assertMode(login, View.GONE, View.VISIBLE, View.GONE, "登录/注册");
    }

    @Test
    public void badFieldsAreRefusedAndAWrongCodeKeepsTheScreenOpen() {
        LoginActivity login = start(LoginActivity.class);
        String[][] cases = {{"", "123456", "请填写完整"}, {"1360000000", "123456", "请输入正确的手机号"},
                {"13600000003", "12345", "请输入正确的验证码"}};
        for (String[] c : cases) {
            submit(login, c[0], c[1], "");
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        submit(login, "13600000003", "000000", "");
        waitForToast("验证码错误");
        // failNext makes the server answer the next request with status 500, which the app reports
        // as a busy toast.
        server.failNext(500);
        submit(login, "13600000003", "000000", "");
        waitForToast("服务器繁忙");
        assertFalse(login.isFinishing());
        // The stored user id stays empty, showing that neither failed reply signed anyone in.
        assertEquals("", stored(SPUtils.SPField.USER_IDS));
        click(login, R.id.tv_login_type);
        // In password mode the five-character password abc12 is refused locally.
        submit(login, "13600000003", "", "abc12");
        assertEquals("请输入正确的密码", ShadowToast.getTextOfLatestToast());
    }
}
