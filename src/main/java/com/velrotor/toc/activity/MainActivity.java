/*
 * Hosts four tabs in a FragmentTabHost whose built-in tab widget is hidden, and switches them from
 * four custom LinearLayout rows whose selected state mirrors the current tab. The first three tabs
 * show a WebFragment given a "url" argument, and the fourth shows MyFragment. A caller passes a
 * LocationInterface to requirePermission; once location permission is held, MyLocation supplies a
 * fix, setLocation reverse-geocodes it on a worker thread, and the handler hands the resulting
 * string to that callback on the main thread. The back key walks a web tab's history first, then
 * needs a second press within two seconds to end the process.
 */
package com.velrotor.toc.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;

import butterknife.BindView;
import butterknife.OnClick;

import com.velrotor.toc.R;
import com.velrotor.toc.base.BaseActivity;
import com.velrotor.toc.fragment.MyFragment;
import com.velrotor.toc.fragment.WebFragment;
import com.velrotor.toc.tools.LogUtil;
import com.velrotor.toc.utils.MyLocation;

import java.io.IOException;
import java.util.List;

public class MainActivity extends BaseActivity {
    /**
     * Tag index i matches setTab position i and the order in which initView adds tabs, so the
     * arrays, the addTab calls and the switch cases must change together; the labels never show
     * because the tab widget is hidden.
     */
    private static final String[] TAB_TAGS = new String[]{"tag1", "tag2", "tag3", "tag4"};
    private static final String[] TAB_LABS = new String[]{"lab1", "lab2", "lab3", "lab4"};

    @BindView(R.id.ll_tab1)
    LinearLayout tab1;
    @BindView(R.id.ll_tab2)
    LinearLayout tab2;
    @BindView(R.id.ll_tab3)
    LinearLayout tab3;
    @BindView(R.id.ll_tabs)
    public
    LinearLayout llTabs;
    @BindView(R.id.ll_tab4)
    LinearLayout tab4;
    @BindView(R.id.tab_host)
    public
    FragmentTabHost tabHost;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always warns.
     */
    private long mExitTime;
    private FragmentManager fragmentManager;
    /**
     * Set by requirePermission and read only when the handler gets a location message, which can
     * only follow that call.
     */
    LocationInterface locationInterface;
    /**
     * A Handler built without a Looper uses the creating thread's looper, here the main thread, so
     * getLoc runs there; only what == 1 is handled, and msg.obj is the string built in
     * setLocation.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                locationInterface.getLoc(msg.obj.toString());
            }
        }
    };

    /**
     * Receives a string of the form "lng:<lon>,lat:<lat>,address:<name>,city:<area>".
     */
    public interface LocationInterface {
        void getLoc(String loc);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        mActionBar.hide();
        initStatusBar();
        ivLeft.setVisibility(View.GONE);
        tv_title.setTextColor(ContextCompat.getColor(this, R.color.yellow));

        //得到fragment的管理器
        fragmentManager = getSupportFragmentManager();
        //把tabhost和fragmentmanager进行关联
        tabHost.setup(this, fragmentManager, android.R.id.tabcontent);
        // The custom rows in ll_tabs act as the switcher, so the built-in widget is hidden, though
        // each tab still needs an indicator to be added.
        tabHost.getTabWidget().setVisibility(View.GONE);
        // Each WebFragment gets its page through the "url" argument; the fourth tab is given no
        // arguments.
        Bundle bundle1 = new Bundle();
        bundle1.putString("url", "http://h5.app.example/index.php?do=index&cmd=meal&os=01");
        Bundle bundle2 = new Bundle();
        bundle2.putString("url", "http://h5.app.example/index.php?do=index&cmd=hotel&os=01");
        Bundle bundle3 = new Bundle();
        bundle3.putString("url", "http://h5.app.example/index.php?do=index&cmd=product&os=01");

        //顺序添加
        tabHost.addTab(tabHost.newTabSpec(TAB_TAGS[0]).setIndicator(TAB_LABS[0]), WebFragment.class, bundle1);
        tabHost.addTab(tabHost.newTabSpec(TAB_TAGS[1]).setIndicator(TAB_LABS[1]), WebFragment.class, bundle2);
        tabHost.addTab(tabHost.newTabSpec(TAB_TAGS[2]).setIndicator(TAB_LABS[2]), WebFragment.class, bundle3);
        tabHost.addTab(tabHost.newTabSpec(TAB_TAGS[3]).setIndicator(TAB_LABS[3]), MyFragment.class, null);

        // The first added tab is the one the host shows first, so tab1 starts selected to match;
        // setTab relies on these flags to skip redundant switches.
        tab1.setSelected(true);
        tab2.setSelected(false);
        tab3.setSelected(false);
        tab4.setSelected(false);

    }

    public void requirePermission(LocationInterface locationInterface) {
        this.locationInterface = locationInterface;
        // Below API 21 nothing runs here, so the callback is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 判断有没有定位权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // 申请定位权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, 100);
            } else {
                // Reached when fine or coarse location is already granted; the request above is
                // made only when both are missing, and its code 100 is matched in
                // onRequestPermissionsResult.
                MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
                    @Override
                    public void gotLocation(Location location) {
                        //Got the location!
                        setLocation(location);
                    }
                };
                MyLocation myLocation = new MyLocation();
                myLocation.getLocation(this, locationResult);
            }
        }
    }

    //申请权限后的回调方法
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results follow the request order, coarse then fine. Example: granting only coarse gives
        // [GRANTED, DENIED], so index 0 starts the lookup; if both are denied, no lookup starts
        // and getLoc is never called.
        if (requestCode == 100) {//和上面的统一
            // The loop runs once per permission and stops at the first grant, so one lookup starts.
            for (int permission = 0; permission < grantResults.length; permission++) {
                if (grantResults[permission] != PackageManager.PERMISSION_GRANTED) {
                    // The toast appears only when the system reports that a rationale should be
                    // shown for that permission; other denials pass silently.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[permission])) {
                        showToast("权限未申请");
                    }
                } else {//权限被允许
                    MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
                        @Override
                        public void gotLocation(Location location) {
                            //Got the location!
                            setLocation(location);
                        }
                    };
                    MyLocation myLocation = new MyLocation();
                    myLocation.getLocation(this, locationResult);
                    break;
                }
            }
        }
        // The superclass still receives every result, including request codes other than 100.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A null fix is dropped, so no message is sent and getLoc is not called for it.
     */
    private void setLocation(final Location location) {
        if (location == null)
            return;
        // Geocoder.getFromLocation blocks during the lookup, so it runs on a fresh thread for each
        // call, and the result goes back through the handler instead of calling getLoc directly.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Geocoder geocoder = new Geocoder(MainActivity.this);
                //获取纬度信息
                double lat = location.getLatitude();
                //获取经度信息
                double lon = location.getLongitude();
                List<Address> addList = null;
                try {
                    // maxResults is 1; an IOException leaves addList null, so address and city
                    // stay empty strings.
                    addList = geocoder.getFromLocation(lat, lon, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String address = "";
                String city = "";
                // With at most one result the loop reads just that one. If getFeatureName or
                // getAdminArea returns null, concatenation turns it into the text "null".
                if (addList != null && addList.size() > 0) {
                    for (int i = 0; i < addList.size(); i++) {
                        Address add = addList.get(i);
                        address = add.getFeatureName();
                        city = add.getAdminArea();
                        LogUtil.info(add.toString());
                    }
                }
                // Example: lon 121.5 and lat 31.2 with no geocoder result give
                // "lng:121.5,lat:31.2,address:,city:".
                String info = "lng:" + lon + ",lat:" + lat + ",address:" + address + ",city:" + city;
                // obtainMessage ties the message to this handler, and what = 1 is the only code
                // handleMessage acts on.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = info;
                handler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void setActionBarTitle(String title) {
        super.setActionBarTitle(title);
    }

    /**
     * The four rows map to setTab positions 0 to 3.
     */
    @OnClick({R.id.ll_tab1, R.id.ll_tab2, R.id.ll_tab3, R.id.ll_tab4})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_tab1:
                setTab(0);
                break;
            case R.id.ll_tab2:
                setTab(1);
                break;
            case R.id.ll_tab3:
                setTab(2);
                break;
            case R.id.ll_tab4:
                setTab(3);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first event of a back press is handled, and repeats while the key is held go to
        // super; each handled press returns true, so the default back action never runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // Positions 0 to 2 hold WebFragments, whose web history is walked back before exit is
            // offered; if the lookup by tag yields no WebFragment, the press is consumed with no
            // action.
            if (tabHost.getCurrentTab() < 3) {
                Fragment fragment = fragmentManager.findFragmentByTag(tabHost.getCurrentTabTag());
                if (fragment instanceof WebFragment) {
                    WebFragment webFragment = (WebFragment) fragment;
                    if (webFragment.web.canGoBack()) {
                        webFragment.web.goBack();
                    } else {
                        exit();
                    }
                }
            } else {
                // The fourth tab has no web history, so back goes straight to the exit check.
                exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // Only a gap of more than 2000 ms shows the toast and restarts the window. Example: after
        // a warning at t=10000, a press at 11500 (gap 1500) exits, while a press at 12500 (gap
        // 2500) warns again and sets mExitTime to 12500.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            //弹出提示，可以有多种方式
            showToast("再按一次退出无界");
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
            // System.exit(0) ends the whole process after finish, not just this activity.
            System.exit(0);
        }
    }

    /**
     * Each case returns early if its row is already selected, so reselecting the current tab does
     * nothing; otherwise it selects only its row and shows the tab with the matching tag, and
     * positions outside 0 to 3 are ignored.
     */
    public void setTab(int position) {
        switch (position) {
            case 0:
                if (tab1.isSelected()) {
                    return;
                }
                tab1.setSelected(true);
                tab2.setSelected(false);
                tab3.setSelected(false);
                tab4.setSelected(false);
                tabHost.setCurrentTabByTag(TAB_TAGS[0]);
                break;
            case 1:
                if (tab2.isSelected()) {
                    return;
                }
                tab2.setSelected(true);
                tab1.setSelected(false);
                tab3.setSelected(false);
                tab4.setSelected(false);
                tabHost.setCurrentTabByTag(TAB_TAGS[1]);
                break;
            case 2:
                if (tab3.isSelected()) {
                    return;
                }
                tab3.setSelected(true);
                tab1.setSelected(false);
                tab2.setSelected(false);
                tab4.setSelected(false);
                tabHost.setCurrentTabByTag(TAB_TAGS[2]);
                break;
            case 3:
                if (tab4.isSelected()) {
                    return;
                }
                // INVISIBLE hides the title but keeps the space it takes in the layout.
                tv_title.setVisibility(View.INVISIBLE);
                tab3.setSelected(false);
                tab4.setSelected(true);
                tab1.setSelected(false);
                tab2.setSelected(false);
                tabHost.setCurrentTabByTag(TAB_TAGS[3]);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing "type" extra leaves the current tab unchanged; "2" selects position 1, "6"
        // selects position 2, and any other value selects position 0, subject to setTab's skip
        // when that tab is already selected.
        String type = intent.getStringExtra("type");
        if (type == null)
            return;
        if (type.equals("2")) {
            setTab(1);
        } else if (type.equals("6")) {
            setTab(2);
        } else {
            setTab(0);
        }
    }
}
