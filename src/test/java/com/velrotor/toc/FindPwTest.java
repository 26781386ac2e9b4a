/*
 * Registers a phone, then clears stored preferences so the app is logged out, and resets the
 * password on FindPwActivity with an SMS code. Each of five rule-breaking passwords is refused,
 * abc123 is accepted, and a password-mode login with it stores the phone again.
 */
package com.velrotor.toc;

import static org.junit.Assert.assertEquals;

import com.velrotor.toc.activity.FindPwActivity;
import com.velrotor.toc.activity.LoginActivity;
import com.velrotor.toc.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Password reset by SMS code, the password rule, then a password login. */
public class FindPwTest extends AppTestBase {
    private static final String P = "13500000001";

    @Test
    public void resetPasswordByRuleThenPasswordLogin() {
        loginAs(P);
        SPUtils.getInstance().clear();
        FindPwActivity f = start(FindPwActivity.class);
        type(f, R.id.et_phone, P);
        requestCode(f);
        type(f, R.id.et_code, server.smsCode(P));
        // The refusals happen without a server reply, so the toast is read right after each click.
        // All digits, all lower case, all upper case, symbols only and a three-character mix all
        // fail, while six letters and digits pass.
        for (String bad : new String[] {"123456", "abcdef", "ABCDEF", "!!!!!!", "aB1"}) {
            ShadowToast.reset();
            type(f, R.id.et_pw, bad);
            click(f, R.id.bt_login);
            assertEquals(bad, "请按要求输入密码！", ShadowToast.getTextOfLatestToast());
        }
        type(f, R.id.et_pw, "abc123");
        click(f, R.id.bt_login);
        waitUntil(f::isFinishing);

        LoginActivity l = start(LoginActivity.class);
        click(l, R.id.tv_login_type);
        type(l, R.id.et_phone, P);
        type(l, R.id.et_pw, "abc123");
        click(l, R.id.bt_login);
        waitUntil(l::isFinishing);
        assertEquals(P, SPUtils.getInstance().getString(SPUtils.SPField.PHONE.name()));
    }
}
