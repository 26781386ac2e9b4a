/*
 * Checks the login screen's get-code button. An empty or too-short phone only toasts and leaves
 * the button enabled with its first label. A valid phone stores a code on the test server and
 * starts a countdown, which the test drives by advancing the main looper's clock.
 */
package com.velrotor.toc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.velrotor.toc.activity.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Requesting a login SMS code and the 60 s countdown on the button. */
public class SmsCodeTest extends AppTestBase {

    @Test
    public void codeIsSentOnlyForAValidPhoneAndTheButtonCountsDown() {
        LoginActivity login = start(LoginActivity.class);
        TextView button = login.findViewById(R.id.tv_get_code);
        String label = button.getText().toString();
        click(login, R.id.tv_get_code);
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits, one short of an 11-digit mobile number.
        type(login, R.id.et_phone, "1360000010");
        click(login, R.id.tv_get_code);
        assertEquals("请填写正确手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(button.isEnabled());
        assertEquals(label, button.getText().toString());

        type(login, R.id.et_phone, "13600000100");
        click(login, R.id.tv_get_code);
        waitForToast("发送成功");
        assertNotNull(server.smsCode("13600000100"));
        assertFalse(button.isEnabled());
        assertEquals("60s", button.getText().toString());
        // After 59 of the 60 seconds the label reads 1s; one more second ends the countdown and
        // restores the enabled button with its original text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("1s", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(button.isEnabled());
        assertEquals(label, button.getText().toString());
    }
}
