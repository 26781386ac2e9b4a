/*
 * Shows the account tab. On each resume it reads the stored user id, phone and avatar, and
 * switches between a login prompt and a masked phone name. It then fetches order counts into three
 * badges over the hotel, food and goods icons. getData writes to badges created in initView, so
 * initView must have run first. The order rows open a web page with the user id in the query.
 * Every clickable view except the login text and the head sends a signed-out user to login
 * instead.
 */
package com.velrotor.toc.fragment;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velrotor.toc.R;
import com.velrotor.toc.activity.LoginActivity;
import com.velrotor.toc.activity.MyAddressActivity;
import com.velrotor.toc.activity.SettingsActivity;
import com.velrotor.toc.base.BaseFragment;
import com.velrotor.toc.net.Api;
import com.velrotor.toc.net.OkHttpClientManager;
import com.velrotor.toc.utils.SPUtils;
import com.velrotor.toc.view.WebActivity;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class MyFragment extends BaseFragment {

    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_user_level)
    TextView tvUserLevel;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.view_food_order)
    LinearLayout viewFoodOrder;
    @BindView(R.id.view_hotel_order)
    LinearLayout viewHotelOrder;
    @BindView(R.id.view_goods_order)
    LinearLayout viewGoodsOrder;
    @BindView(R.id.view_address)
    LinearLayout viewAddress;
    @BindView(R.id.view_settings)
    LinearLayout viewSettings;
    @BindView(R.id.icon_food)
    ImageView iconFood;
    @BindView(R.id.icon_hotel)
    ImageView iconHotel;
    @BindView(R.id.icon_goods)
    ImageView iconGoods;
    /**
     * Badges pinned to the top-end corner of the hotel, food and goods icons; created once in
     * initView and updated by getData.
     */
    private Badge hotelBadge, tastyBadge, goodsBadge;
    /**
     * Counts from the last order-count response; they start at 0 and are overwritten only while
     * parsing a response.
     */
    private int hotelNum = 0;
    private int tastyNum = 0;
    private int goodNum = 0;
    /**
     * Stored user id, reread on every resume; it decides whether getData sends a request and is
     * the uid value in the order page URLs.
     */
    private String uid;

    @Override
    protected void initView() {
        // All three badges share the same styling; only the icon they are bound to differs.
        hotelBadge = new QBadgeView(context).bindTarget(iconHotel).setBadgeTextSize(8, true).setBadgeTextColor(
                0xffffff00).setShowShadow(false).setBadgeGravity(Gravity.TOP | Gravity.END);
        tastyBadge = new QBadgeView(context).bindTarget(iconFood).setBadgeTextSize(8, true).setBadgeTextColor(
                0xffffff00).setShowShadow(false).setBadgeGravity(Gravity.TOP | Gravity.END);
        goodsBadge = new QBadgeView(context).bindTarget(iconGoods).setBadgeTextSize(8, true).setBadgeTextColor(
                0xffffff00).setShowShadow(false).setBadgeGravity(Gravity.TOP | Gravity.END);
    }

    @Override
    public void onResume() {
        // Refreshes name, head, login state and badges every time the fragment resumes, so a login
        // or logout made elsewhere shows without recreating the fragment.
        super.onResume();
        initData();
    }

    private void initData() {
        setName();
        setHead();
        // uid must be set before getData, which skips the request when it is empty.
        uid = SPUtils.getInstance().getString(SPUtils.SPField.USER_IDS.name());
        if (isLogin()) {
            tvLogin.setVisibility(View.GONE);
            tvName.setVisibility(View.VISIBLE);
            tvUserLevel.setVisibility(View.VISIBLE);

        } else {
            tvLogin.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.GONE);
            tvUserLevel.setVisibility(View.GONE);
        }
        // false means this background refresh shows no wait dialog.
        getData(false);
    }

    /**
     * 获取订单信息
     */
    private void getData(boolean showDialog) {
        // No stored id: all three badges are set to 0 and no request is sent.
        if (uid.isEmpty()) {
            hotelBadge.setBadgeNumber(0);
            tastyBadge.setBadgeNumber(0);
            goodsBadge.setBadgeNumber(0);
            return;
        }
        if (showDialog) {
            showWaitDialog();
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", uid);
        // Posts user_id to the order-count endpoint; hideWaitDialog runs on both failure and
        // success.
        OkHttpClientManager.postAsyn(Api.GET_ORDER_NUM, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                hideWaitDialog();
            }

            @Override
            public void onResponse(String response) {
                hideWaitDialog();
                try {
                    // Counts arrive as strings, e.g.
                    // {"hotel_order":"2","goods_order":"0","tasty_order":"5"} puts 2 on the hotel
                    // badge and 5 on the food badge. A missing key or a non-number throws into the
                    // catch and shows the error toast. The badges change only after all three
                    // values have parsed.
                    JSONObject jsonObject = JSON.parseObject(response);
                    hotelNum = Integer.parseInt(jsonObject.getString("hotel_order"));
                    goodNum = Integer.parseInt(jsonObject.getString("goods_order"));
                    tastyNum = Integer.parseInt(jsonObject.getString("tasty_order"));
                    hotelBadge.setBadgeNumber(hotelNum);
                    tastyBadge.setBadgeNumber(tastyNum);
                    goodsBadge.setBadgeNumber(goodNum);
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
     * 设置用户名
     */
    private void setName() {
        if (isLogin()) {
            String phone = SPUtils.getInstance().getString(SPUtils.SPField.PHONE.name(), "");
            // Keeps characters 0–2 and 7–10 of the stored phone, e.g. 13812345678 becomes
            // 138****5678; the phone needs at least 11 characters.
            tvName.setText(String.format("%s****%s", phone.substring(0, 3), phone.substring(7, 11)));
        } else {
            tvName.setVisibility(View.GONE);
        }
    }

    /**
     * 设置头像
     */
    private void setHead() {
        // Circular crop with the default head image as both placeholder and error image, so a
        // failed avatar load still shows the default head.
        RequestOptions options = new RequestOptions().circleCrop()
                .placeholder(R.mipmap.head)
                .error(R.mipmap.head);
        String avatar = SPUtils.getInstance().getString(SPUtils.SPField.AVATAR.name());
        Glide.with(context).load(avatar).apply(options).into(ivHead);
    }

    @OnClick({R.id.tv_login, R.id.view_food_order, R.id.view_hotel_order, R.id.view_goods_order, R.id.view_address, R.id.iv_head, R.id.view_settings})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_head:
                // Tapping the head only redirects when logged out; when logged in it does nothing.
                if (!isLogin()) {
                    moveToLogin();
                }
                break;
            case R.id.tv_login:
                // No login check here, since initData shows this text only when logged out.
                startActivity(new Intent(context, LoginActivity.class));
                break;
            case R.id.view_food_order:
                if (!isLogin()) {
                    moveToLogin();
                    return;
                }
                // The three order rows open the same web order page and differ only in the type
                // value: 4 for food, 2 for hotel, 6 for goods; uid is the value read in the last
                // initData.
                startActivity(new Intent(context, WebActivity.class).putExtra("url",
                        "http://h5.store.example/index.php?do=my_order&cmd=my_order&type=4" + "&uid=" + uid));
                break;
            case R.id.view_hotel_order:
                if (!isLogin()) {
                    moveToLogin();
                    return;
                }
                startActivity(new Intent(context, WebActivity.class).putExtra("url",
                        "http://h5.store.example/index.php?do=my_order&cmd=my_order&type=2" + "&uid=" + uid));
                break;
            case R.id.view_goods_order:
                if (!isLogin()) {
                    moveToLogin();
                    return;
                }
                startActivity(new Intent(context, WebActivity.class).putExtra("url",
                        "http://h5.store.example/index.php?do=my_order&cmd=my_order&type=6" + "&uid=" + uid));
                break;
            case R.id.view_address:
                if (!isLogin()) {
                    moveToLogin();
                    return;
                }
                startActivity(new Intent(context, MyAddressActivity.class));
                break;
            case R.id.view_settings:
                if (!isLogin()) {
                    moveToLogin();
                    return;
                }
                startActivity(new Intent(context, SettingsActivity.class));
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

}
