/*
 * Shows the addresses saved for the stored user id in a list and lets the user add, edit, delete
 * or mark one as default, talking to the server through OkHttpClientManager.postAsyn. initView
 * builds an inline BaseAdapter over the shared list field, then loads it with getData. delete and
 * setDefault change that same list in place after the server replies instead of fetching it again.
 * Each row's click handlers capture the row's AddressBean and its position when the row is built,
 * and delete and setDefault act on those positions. While the activity is alive it is registered
 * with EventBus and reloads the list when it receives the string "refresh address".
 */
package com.velrotor.toc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.velrotor.toc.R;
import com.velrotor.toc.base.BaseActivity;
import com.velrotor.toc.bean.AddressBean;
import com.velrotor.toc.net.Api;
import com.velrotor.toc.net.OkHttpClientManager;
import com.velrotor.toc.tools.ScreenUtils;
import com.velrotor.toc.tools.SelectorFactory;
import com.velrotor.toc.utils.ConvertUtils;
import com.velrotor.toc.utils.SPUtils;
import com.velrotor.toc.utils.StatusBarUtils;
import com.velrotor.toc.view.MyListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的地址
 */

public class MyAddressActivity extends BaseActivity {

    @BindView(R.id.tv_add_address_when_no_data)
    TextView tvAddAddressWhenNoData;
    @BindView(R.id.tv_add_address)
    TextView tvAddAddress;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.view_no_data)
    LinearLayout viewNoData;
    @BindView(R.id.lv)
    MyListView lv;
    /**
     * Built in initView. Every reply that changes list calls notifyDataSetChanged on it, so rows
     * are rebuilt with current positions.
     */
    BaseAdapter adapter;
    /**
     * Backing data for adapter, read by position in getView, so its order is the row order on
     * screen. getData replaces its contents, and delete and setDefault edit it in place.
     */
    List<AddressBean> list = new ArrayList<>();
    /**
     * Read once in initView from SPUtils under USER_IDS, and sent as user_id by getData.
     */
    private String uid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_address;
    }

    @Override
    protected void initView() {
        super.initView();
        // Paired with the unregister in onDestroy. Between the two calls, onEvent can reload the
        // list.
        EventBus.getDefault().register(this);
        uid = SPUtils.getInstance().getString(SPUtils.SPField.USER_IDS.name());
        setActionBarTitle("地址管理");
        // The bottom add button is black and turns grey while pressed.
        tvAddAddress.setBackground(SelectorFactory.newShapeSelector()
                .setDefaultBgColor(ContextCompat.getColor(context, R.color.black))
                .setPressedBgColor(Color.GRAY).create());
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call and convertView is not reused. So the
                // checkbox starts unselected and is selected below only for the default address,
                // and no state carries over from another row.
                LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.item_address, null);
                TextView tvName = layout.findViewById(R.id.tv_name);
                TextView tvPhone = layout.findViewById(R.id.tv_phone);
                TextView tvAddress = layout.findViewById(R.id.tv_address);
                TextView tvCheck = layout.findViewById(R.id.tv_check);
                TextView tvDelete = layout.findViewById(R.id.tv_delete);
                LinearLayout viewDefault = layout.findViewById(R.id.view_default);
                LinearLayout viewDetail = layout.findViewById(R.id.view_detail);
                AddressBean bean = list.get(position);
                // The phone is shown as its first three characters and its eighth to eleventh,
                // joined by four asterisks. For example, 12345678901 becomes 123****8901.
                tvName.setText(bean.getName());
                //电话脱敏
                tvPhone.setText(String.format("%s****%s", bean.getPhone().substring(0, 3)
                        , bean.getPhone().substring(7, 11)));
                // Province, city, district and street text, joined with single spaces.
                tvAddress.setText(String.format("%s %s %s %s", bean.getProvince_name(), bean.getCity_name()
                        , bean.getDistrict_name(), bean.getAddress()));
                // State "1" marks the default address. setDefault writes "1" and "0" locally to
                // match the server.
                if (bean.getState().equals("1")) {
                    //是默认地址
                    tvCheck.setSelected(true);
                }
                // Tapping the details opens AddAddressActivity with this bean as the "bean" extra.
                // The add buttons open it without that extra.
                viewDetail.setOnClickListener(v ->
                        startActivity(new Intent(context, AddAddressActivity.class).putExtra("bean", bean)));
                // The selected state shows the check image, and the unselected state shows
                // check_no.
                tvCheck.setBackground(SelectorFactory.newGeneralSelector()
                        .setDefaultDrawable(context, R.mipmap.check_no)
                        .setSelectedDrawable(context, R.mipmap.check)
                        .create());
                // Tapping a row that is already the default does nothing. Otherwise setDefault
                // runs with this bean's id and the position captured when the row was built,
                // without a wait dialog.
                viewDefault.setOnClickListener(v -> {
                    if (!tvCheck.isSelected()) {
                        setDefault(false, bean.getId(), position);
                    }
                });
                // Deleting goes through a confirm dialog. Only its positive button calls delete,
                // again without a wait dialog.
                tvDelete.setOnClickListener(v -> {
                    new MaterialDialog.Builder(context)
                            .positiveText("确认")
                            .negativeText("取消")
                            .positiveColor(Color.BLUE)
                            .negativeColor(Color.BLUE)
                            .content("是否确认删除该地址？")
                            .contentColor(Color.BLACK)
                            .contentGravity(GravityEnum.CENTER)
                            .buttonsGravity(GravityEnum.CENTER)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    delete(false, bean.getId(), position);
                                }
                            })
                            .show();
                });
                return layout;
            }
        };
        lv.setAdapter(adapter);
        // From API 23, the layout extends under a white status bar with dark icons. The empty
        // view's parent is padded by the status bar height so that its content is not drawn
        // beneath the bar.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtils.setStatusBarColor(this, R.color.white);
            ((View) viewNoData.getParent()).setPadding(0, ScreenUtils.getStatusHeight(context), 0, 0);
        }
        // The first load runs without the wait dialog.
        getData(false);
    }

    /**
     * The bottom button and the one in the empty view both open AddAddressActivity with no bean
     * extra, unlike a row tap.
     */
    @OnClick({R.id.tv_add_address, R.id.tv_add_address_when_no_data})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_add_address:
            case R.id.tv_add_address_when_no_data:
                startActivity(new Intent(context, AddAddressActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 获取地址管理列表
     *
     * @param isShow 是否显示等待框
     */
    private void getData(boolean isShow) {
        if (isShow) {
            showWaitDialog();
        }
        Map<String, Object> map = new HashMap<>();
        // The server picks the addresses by user_id alone.
        map.put("user_id", uid);
        OkHttpClientManager.postAsyn(Api.GET_ADDRESS, new OkHttpClientManager.StringCallback() {

            @Override
            public void onFailure(Request request, IOException e) {
                hideWaitDialog();
                showToast(getString(R.string.error_hint));
            }

            @Override
            public void onResponse(String response) {
                hideWaitDialog();
                try {
                    JSONObject object = JSONObject.parseObject(response);
                    // The reply's "list" field is read as raw JSON text. An empty value returns
                    // early and leaves the current list, views and adapter as they were.
                    String data = object.getString("list");
                    if (data.isEmpty()) {
                        return;
                    }
                    // The reply is parsed before list is cleared, so a parse failure jumps to the
                    // catch and leaves the old rows in place.
                    List<AddressBean> temp = JSONObject.parseArray(data, AddressBean.class);
                    list.clear();
                    list.addAll(temp);
                    // An empty array hides the bottom button and shows the empty view. Otherwise
                    // it does the reverse, so the views follow each reload.
                    if (list.size() == 0) {
                        showNoData();
                    } else {
                        tvAddAddress.setVisibility(View.VISIBLE);
                        viewNoData.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.error_hint));
                }
            }

            // Left empty, because replies are handled as strings in onResponse.
            @Override
            public void onGetResponse(Response response) {

            }
        }, map);
    }

    /**
     * Hides the bottom add button and shows the empty view, with a grey 1dp outlined, 20dp-radius
     * add button.
     */
    private void showNoData() {
        tvAddAddress.setVisibility(View.GONE);
        viewNoData.setVisibility(View.VISIBLE);
        tvAddAddressWhenNoData.setBackground(SelectorFactory.newShapeSelector()
                .setDefaultStrokeColor(Color.GRAY).setStrokeWidth(ConvertUtils.dp2px(1))
                .setCornerRadius(ConvertUtils.dp2px(20)).create());
    }

    /**
     * 删除地址
     *
     * @param isShow 是否显示等待框
     */
    final void delete(boolean isShow, String id, int position) {
        // Sends address_id, then on reply shows the server's msg and drops the row at position
        // locally instead of reloading; with no row left the empty view shows.
        if (isShow) {
            showWaitDialog();
        }
        Map<String, Object> map = new HashMap<>();
        // Only the address id is sent. The user id is not part of this request.
        map.put("address_id", id);
        OkHttpClientManager.postAsyn(Api.DELETE_ADDRESS, new OkHttpClientManager.StringCallback() {

            @Override
            public void onFailure(Request request, IOException e) {
                hideWaitDialog();
                showToast(getString(R.string.error_hint));
            }

            @Override
            public void onResponse(String response) {
                hideWaitDialog();
                JSONObject object = JSONObject.parseObject(response);
                // The server's msg is shown before the local row is removed.
                showToast(object.getString("msg"));
                try {
                    // position is the one captured when the row was built. After
                    // notifyDataSetChanged, the rebuilt rows capture fresh positions for later
                    // taps.
                    list.remove(position);
                    adapter.notifyDataSetChanged();
                    if (list.size() == 0) {
                        showNoData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.error_hint));
                }
            }

            @Override
            public void onGetResponse(Response response) {

            }
        }, map);
    }

    /**
     * 设置默认地址
     *
     * @param isShow 是否显示等待框
     */
    final void setDefault(boolean isShow, String id, int position) {
        if (isShow) {
            showWaitDialog();
        }
        Map<String, Object> map = new HashMap<>();
        // Like delete, this sends only the address id.
        map.put("address_id", id);
        OkHttpClientManager.postAsyn(Api.SET_DEFAULT_ADDRESS, new OkHttpClientManager.StringCallback() {

            @Override
            public void onFailure(Request request, IOException e) {
                hideWaitDialog();
                showToast(getString(R.string.error_hint));
            }

            @Override
            public void onResponse(String response) {
                hideWaitDialog();
                JSONObject object = JSONObject.parseObject(response);
                showToast(object.getString("msg"));
                try {
                    // Mirrors the new default locally: the row at position gets state "1" and
                    // every other row gets "0". For example, with three rows and position 2 the
                    // states become 0, 0, 1, and notifyDataSetChanged then redraws the checkmarks.
                    for (int i = 0; i < list.size(); i++) {
                        AddressBean bean = list.get(i);
                        if (i == position) {
                            bean.setState("1");
                        } else {
                            bean.setState("0");
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.error_hint));
                }
            }

            @Override
            public void onGetResponse(Response response) {

            }
        }, map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initView, so EventBus drops this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        // Only the exact string "refresh address" triggers a reload, without the wait dialog.
        // Other String events are ignored.
        if (msg.equals("refresh address")) {
            getData(false);
        }
    }

}
