/*
 * Signs in one phone, sets a first password with the screen in type 0 and then changes it in type
 * 1. Each pass asks for an SMS code and types the one the test server recorded. The stored
 * IS_BIND_PWD flag is read before and after the first submit, and each screen must be finishing
 * before the next step starts.
 */
package com.velrotor.toc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.velrotor.toc.activity.SetPwActivity;
import com.velrotor.toc.utils.SPUtils;

import org.junit.Test;

/** Set a password (type 0), then change it (type 1). */
public class SetPwTest extends AppTestBase {
    private static final String P = "13500000011";

    /**
     * Checks the title, the phone with its middle four digits masked, and whether the old-password
     * row shows, then requests a code and types the one the server holds for P.
     */
    private static SetPwActivity open(int type, String title, int oldPwVisibility) {
        SetPwActivity s = start(SetPwActivity.class, new Intent().putExtra("type", type));
        assertEquals(title, text(s, R.id.tv_title1));
        assertEquals("135****0011", text(s, R.id.tv_phone));
        assertEquals(oldPwVisibility, s.findViewById(R.id.view_old_pw).getVisibility());
        requestCode(s);
        type(s, R.id.et_code, server.smsCode(P));
        return s;
    }

    private static void submit(SetPwActivity s, String old, String pw, String confirm, String toast) {
        type(s, R.id.et_old_pw, old);
        type(s, R.id.et_pw, pw);
        type(s, R.id.et_confirm_pw, confirm);
        click(s, R.id.bt_login);
        waitForToast(toast);
    }

    @Test
    public void setThenChangePassword() {
        loginAs(P);
        String bound = SPUtils.SPField.IS_BIND_PWD.name();
        assertEquals("0", SPUtils.getInstance().getString(bound));
        SetPwActivity set = open(0, "设置密码", View.GONE);
        submit(set, "", "abc123", "abc123", "密码设置成功");
        assertEquals("1", SPUtils.getInstance().getString(bound));
        waitUntil(set::isFinishing);

        SetPwActivity change = open(1, "修改密码", View.VISIBLE);
        // A confirm value that differs (abc457) must only toast, leaving the same activity open
        // for the next, matching submit.
        submit(change, "abc123", "abc456", "abc457", "新密码不匹配，请重新输入");
        submit(change, "abc123", "abc456", "abc456", "密码修改成功");
        waitUntil(change::isFinishing);
    }
}
