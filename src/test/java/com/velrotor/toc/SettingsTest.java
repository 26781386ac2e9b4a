/*
 * Walks the settings screen for a signed-in phone. It checks the password row's label and the type
 * extra it starts SetPwActivity with, and the dial, help and about entries. It also covers WeChat
 * binding delivered as a new intent and logout through the confirm dialog.
 */
package com.velrotor.toc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.velrotor.toc.activity.AboutActivity;
import com.velrotor.toc.activity.SetPwActivity;
import com.velrotor.toc.activity.SettingsActivity;
import com.velrotor.toc.bean.WxUserBean;
import com.velrotor.toc.tools.Constants;
import com.velrotor.toc.utils.SPUtils;
import com.velrotor.toc.view.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Settings labels and entries, WeChat binding, about and logout. */
public class SettingsTest extends AppTestBase {

    /**
     * Clicks a row and returns the intent assertStarts gives back for the expected class, so
     * callers can read its extras.
     */
    private static Intent clickStarts(SettingsActivity s, int id, Class<?> type) {
        click(s, id);
        return assertStarts(s, type);
    }


    @Test
    public void settingsEntriesBindWeChatAndLogout() {
        SPUtils sp = SPUtils.getInstance();
        // IS_GUIDE is set to false first; the last assertion reads it with a default of true, so
        // it proves logout keeps the value instead of removing it.
        sp.put(SPUtils.SPField.IS_GUIDE.name(), false);
        loginAs("13500000031");
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity s = c.get();
        assertEquals("135****0031", text(s, R.id.tv_name));
        assertEquals("未设置", text(s, R.id.tv_pw_state));
        assertEquals(0, clickStarts(s, R.id.view_pw_settings, SetPwActivity.class).getIntExtra("type", -1));
        // The flag is changed behind the activity's back; the pause/resume cycle is what the test
        // relies on to refresh the label to 修改密码 and the type extra to 1.
        sp.put(SPUtils.SPField.IS_BIND_PWD.name(), "1");
        c.pause().resume();
        assertEquals("修改密码", text(s, R.id.tv_pw_state));
        assertEquals(1, clickStarts(s, R.id.view_pw_settings, SetPwActivity.class).getIntExtra("type", -1));

        click(s, R.id.view_service_telephone);
        Intent dial = nextStarted(s);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        assertEquals("http://h5.app.example/index.php?do=rule&cmd=help",
                clickStarts(s, R.id.view_help_center, WebActivity.class).getStringExtra("url"));
        AboutActivity about = start(AboutActivity.class, clickStarts(s, R.id.view_about, AboutActivity.class));
        assertEquals("版本 1.0", text(about, R.id.tv_version));

        // With no WeChat app present the click only toasts, yet IS_USER_BIND_WX is left true, so
        // the next WeChat answer counts as a binding.
        click(s, R.id.view_bundle_social_account);
        waitForToast("未安装微信客户端");
        assertTrue(Constants.IS_USER_BIND_WX);
        WxUserBean bean = new WxUserBean();
        bean.unionid = "wx_13500000031";
        // The WeChat result arrives through onNewIntent with a WxUserBean extra, and its unionid
        // must end up under WX_UNIONID.
        c.newIntent(new Intent().putExtra("bean", bean));
        waitForToast("绑定成功");
        assertEquals(bean.unionid, sp.getString(SPUtils.SPField.WX_UNIONID.name()));

        // Logout needs the dialog's positive button; afterwards the activity finishes and USER_IDS
        // is emptied.
        click(s, R.id.tv_quit);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(s.isFinishing());
        assertEquals("", sp.getString(SPUtils.SPField.USER_IDS.name()));
        assertFalse(sp.getBoolean(SPUtils.SPField.IS_GUIDE.name(), true));
    }
}
