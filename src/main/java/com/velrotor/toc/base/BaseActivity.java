/*
 * Sets the startup order for every screen: onCreate sets the layout from getLayoutId, puts a
 * custom title bar into the action bar, binds Butter Knife fields, then calls initView. Because
 * initView runs last, subclasses can use bound views and setActionBarTitle there. Also offers a
 * toast helper, one reusable wait dialog and a login check.
 */
package com.velrotor.toc.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velrotor.toc.R;
import com.velrotor.toc.utils.SPUtils;
import com.velrotor.toc.utils.StatusBarUtils;

/**
 * Activity 基类：设置布局和自定义标题栏，绑定控件后调用 initView()。
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * context and mContext both hold this activity, for subclass code that uses either name.
     */
    protected Activity context;
    protected Context mContext;
    protected ActionBar mActionBar;
    protected ImageView ivLeft;
    protected TextView tv_title;
    private MaterialDialog waitDialog;

    protected abstract int getLayoutId();

    protected void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mContext = this;
        setContentView(getLayoutId());
        initActionBar();
        ButterKnife.bind(this);
        initView();
    }

    private void initActionBar() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_action_bar, null);
        ivLeft = view.findViewById(R.id.iv_left);
        tv_title = view.findViewById(R.id.tv_title);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getActionBar returns null under a theme without an action bar; the title views still
        // exist then, so setActionBarTitle works but shows nothing.
        mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setCustomView(view, new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 白色状态栏、深色图标
     */
    protected void initStatusBar() {
        // The light status bar flag exists only from API 23 (M), so older versions keep their
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtils.setStatusBarColor(this, R.color.white);
        }
    }

    public void setActionBarTitle(String title) {
        tv_title.setText(title);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showWaitDialog() {
        // No dialog is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // Built once and reused. The user can't cancel it, so each showWaitDialog needs a matching
        // hideWaitDialog.
        if (waitDialog == null) {
            waitDialog = new MaterialDialog.Builder(this)
                    .content("加载中...")
                    .progress(true, 0)
                    .cancelable(false)
                    .build();
        }
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    public void hideWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    public boolean isLogin() {
        // A user counts as logged in when the stored USER_IDS string isn't empty.
        return !SPUtils.getInstance().getString(SPUtils.SPField.USER_IDS.name()).isEmpty();
    }
}
