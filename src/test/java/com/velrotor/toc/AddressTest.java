/*
 * Walks a fresh user through the address book on its real screens. The user starts with the empty
 * view, adds an address past the form's checks, adds a second and moves the default mark. The test
 * then deletes the first address and edits the one that remains. dialogAfter detects a newly shown
 * dialog, pick takes the first entry of a region picker, and save waits for the expected toast.
 * MyAddressActivity stays alive throughout, so each change is confirmed by waiting for its row
 * count or row text.
 */
package com.velrotor.toc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.velrotor.toc.activity.AddAddressActivity;
import com.velrotor.toc.activity.MyAddressActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddressTest extends AppTestBase {

    /**
     * The dialog shown before the action is remembered so that an older dialog cannot satisfy the
     * wait.
     */
    private static MaterialDialog dialogAfter(Runnable action) {
        Dialog old = ShadowDialog.getLatestDialog();
        action.run();
        waitUntil(() -> ShadowDialog.getLatestDialog() != old);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(AddAddressActivity a, int id) {
        RecyclerView rv = dialogAfter(() -> click(a, id)).getRecyclerView();
        // The dialog's list has no layout yet, so it is measured and laid out by hand at 500 by
        // 500 pixels. Only then does view holder 0 exist to be clicked.
        rv.measure(0, 0);
        rv.layout(0, 0, 500, 500);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    private static AddAddressActivity fill(AddAddressActivity a, String name, String phone) {
        type(a, R.id.et_name, name);
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_address, "1号");
        pick(a, R.id.tv_province);
        pick(a, R.id.tv_city);
        pick(a, R.id.tv_district);
        return a;
    }

    private static void save(AddAddressActivity a, String toast) {
        // The reset stops a toast left by an earlier save from satisfying the wait when both saves
        // expect the same text.
        ShadowToast.reset();
        click(a, R.id.bt_save);
        waitForToast(toast);
    }

    private static View row(MyAddressActivity m, int i, int id) {
        return ((ListView) m.findViewById(R.id.lv)).getChildAt(i).findViewById(id);
    }

    @Test
    public void addListDefaultDeleteAndEdit() {
        loginAs("13500000021");
        MyAddressActivity m = start(MyAddressActivity.class);
        ListView lv = m.findViewById(R.id.lv);
        waitUntil(() -> m.findViewById(R.id.view_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, m.findViewById(R.id.tv_add_address).getVisibility());

        click(m, R.id.tv_add_address_when_no_data);
        Intent intent = nextStarted(m);
        assertFalse(intent.hasExtra("bean"));
        AddAddressActivity a = start(AddAddressActivity.class, intent);
        click(a, R.id.tv_city);
        assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());
        // Order of rejections: empty fields are refused first, then the ten-digit phone
        // 1391234567, and only an eleven-digit phone saves.
        save(a, "请填写完整");
        fill(a, "张三", "1391234567");
        save(a, "请输入正确的手机号");
        type(a, R.id.et_phone, "13912345678");
        save(a, "保存成功");
        assertTrue(a.isFinishing());
        // The list reloads asynchronously after AddAddressActivity finishes, which is why the test
        // waits for the row instead of asserting at once.
        waitUntil(() -> lv.getChildCount() == 1);
        assertEquals(View.GONE, m.findViewById(R.id.view_no_data).getVisibility());

        click(m, R.id.tv_add_address);
        save(fill(start(AddAddressActivity.class, nextStarted(m)), "李四", "13912345679"), "保存成功");
        waitUntil(() -> lv.getChildCount() == 2);
        // Tapping row 1's default area moves the selected check from row 0 to row 1.
        row(m, 1, R.id.view_default).performClick();
        waitUntil(() -> row(m, 1, R.id.tv_check).isSelected());
        assertFalse(row(m, 0, R.id.tv_check).isSelected());

        dialogAfter(() -> row(m, 0, R.id.tv_delete).performClick())
                .getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> lv.getChildCount() == 1);
        // Confirming the delete on row 0 leaves the second address, 李四, at index 0.
        assertEquals("李四", ((TextView) row(m, 0, R.id.tv_name)).getText().toString());

        row(m, 0, R.id.view_detail).performClick();
        a = start(AddAddressActivity.class, nextStarted(m));
        assertEquals("13912345679", text(a, R.id.et_phone));
        // The detail screen fills the form from the saved address, including the district picked
        // earlier.
        assertEquals("东城区", text(a, R.id.tv_district));
        type(a, R.id.et_name, "王五");
        save(a, "保存成功");
        waitUntil(() -> "王五".equals(((TextView) row(m, 0, R.id.tv_name)).getText().toString()));
        assertEquals(1, lv.getChildCount());
    }
}
