/*
 * Creates or edits a shipping address. A bean extra fills the form and its region ids. Province,
 * city and district are then chosen in cascade: pickRegion fetches each list and shows it in a
 * dialog, and a change at one level clears the levels below. save checks every field and the
 * phone, posts them, shows the server message, posts the string event refresh address on EventBus
 * and closes.
 */
package com.velrotor.toc.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velrotor.toc.R;
import com.velrotor.toc.base.BaseActivity;
import com.velrotor.toc.bean.AddressBean;
import com.velrotor.toc.net.Api;
import com.velrotor.toc.net.OkHttpClientManager;
import com.velrotor.toc.utils.RegexUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * New address (no extra) or edit of the "bean" AddressBean. Regions are picked from server lists.
 */
public class AddAddressActivity extends BaseActivity {

    private EditText etName;
    private EditText etPhone;
    private EditText etAddress;
    private TextView tvProvince;
    private TextView tvCity;
    private TextView tvDistrict;
    /**
     * Null for a new address; when present, its id is sent on save.
     */
    private AddressBean bean;
    /**
     * Region ids are never null: empty means not chosen, which blocks the next level's picker and
     * save.
     */
    private String provinceId = "";
    private String cityId = "";
    private String districtId = "";

    /**
     * Receives the id and name at the tapped index of a fetched region list.
     */
    private interface OnPick {
        void pick(String id, String name);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void initView() {
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        etAddress = findViewById(R.id.et_address);
        tvProvince = findViewById(R.id.tv_province);
        tvCity = findViewById(R.id.tv_city);
        tvDistrict = findViewById(R.id.tv_district);

        bean = (AddressBean) getIntent().getSerializableExtra("bean");
        if (bean == null) {
            setActionBarTitle("新增地址");
        } else {
            setActionBarTitle("编辑地址");
            etName.setText(bean.getName());
            etPhone.setText(bean.getPhone());
            etAddress.setText(bean.getAddress());
            tvProvince.setText(bean.getProvince_name());
            tvCity.setText(bean.getCity_name());
            tvDistrict.setText(bean.getDistrict_name());
            provinceId = nonNull(bean.getProvince_id());
            cityId = nonNull(bean.getCity_id());
            districtId = nonNull(bean.getDistrict_id());
        }

        // A new province makes the old city and district invalid, so both ids and labels are
        // cleared; provinces need no parent id.
        tvProvince.setOnClickListener(v -> pickRegion(Api.GET_PROVINCE, new HashMap<>(), (id, name) -> {
            provinceId = id;
            tvProvince.setText(name);
            cityId = "";
            tvCity.setText("");
            districtId = "";
            tvDistrict.setText("");
        }));
        tvCity.setOnClickListener(v -> {
            // Cities are fetched by province_id, so a province must be picked first.
            if (provinceId.isEmpty()) {
                showToast("请先选择省份");
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("province_id", provinceId);
            pickRegion(Api.GET_CITY, map, (id, name) -> {
                cityId = id;
                tvCity.setText(name);
                districtId = "";
                tvDistrict.setText("");
            });
        });
        tvDistrict.setOnClickListener(v -> {
            if (cityId.isEmpty()) {
                showToast("请先选择城市");
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("city_id", cityId);
            pickRegion(Api.GET_DISTRICT, map, (id, name) -> {
                districtId = id;
                tvDistrict.setText(name);
            });
        });
        findViewById(R.id.bt_save).setOnClickListener(v -> save());
    }

    /**
     * Turns a null id from the bean into the empty string that means not chosen.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Posts map to url and expects a JSON object whose list holds items with id and name. The
     * names fill the dialog and the tapped index picks the id at the same position, so both lists
     * are built in step. A failed request or any parse error shows the generic error toast and
     * opens no dialog.
     */
    private void pickRegion(String url, Map<String, Object> map, OnPick onPick) {
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                showToast(getString(R.string.error_hint));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array = JSON.parseObject(response).getJSONArray("list");
                    List<String> ids = new ArrayList<>();
                    List<String> names = new ArrayList<>();
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        ids.add(item.getString("id"));
                        names.add(item.getString("name"));
                    }
                    new MaterialDialog.Builder(context)
                            .items(names)
                            .itemsCallback((dialog, view, which, text) -> onPick.pick(ids.get(which), names.get(which)))
                            .show();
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

    private void save() {
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        // Text is trimmed first, so whitespace-only input counts as empty; all three region ids
        // are required as well.
        if (name.isEmpty() || phone.isEmpty() || address.isEmpty()
                || provinceId.isEmpty() || cityId.isEmpty() || districtId.isEmpty()) {
            showToast("请填写完整");
            return;
        }
        if (!RegexUtils.isMobileSimple(phone)) {
            showToast("请输入正确的手机号");
            return;
        }
        showWaitDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("phone", phone);
        map.put("province_id", provinceId);
        map.put("city_id", cityId);
        map.put("district_id", districtId);
        map.put("address", address);
        // Only an edit sends address_id; a new address is posted without it.
        if (bean != null) {
            map.put("address_id", bean.getId());
        }
        OkHttpClientManager.postAsyn(Api.ADD_ADDRESS, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure only closes the wait dialog and leaves the form open for
                // another try.
                hideWaitDialog();
            }

            @Override
            public void onResponse(String response) {
                hideWaitDialog();
                // Any response shows the server's msg, then the event is posted before the screen
                // closes.
                showToast(JSON.parseObject(response).getString("msg"));
                EventBus.getDefault().post("refresh address");
                finish();
            }

            @Override
            public void onGetResponse(Response response) {

            }
        }, map);
    }
}
