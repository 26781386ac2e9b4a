/*
 * Shows the app name and the installed versionName of the app's own package under a fixed title.
 */
package com.velrotor.toc.activity;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.velrotor.toc.R;
import com.velrotor.toc.base.BaseActivity;

/**
 * 关于我们: app name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        setActionBarTitle("关于我们");
        TextView tvAppName = findViewById(R.id.tv_app_name);
        TextView tvVersion = findViewById(R.id.tv_version);
        tvAppName.setText(getString(R.string.app_name));
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tvVersion.setText("版本 " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup throws, the trace is printed and the version view keeps its layout
            // text.
            e.printStackTrace();
        }
    }
}
