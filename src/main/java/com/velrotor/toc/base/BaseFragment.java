/*
 * Base for fragments that keep one root view for their whole life. The first onCreateView inflates
 * it, binds Butter Knife and calls initView; later calls return the same view. The dialog and
 * toast helpers pass through to a BaseActivity host.
 */
package com.velrotor.toc.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.velrotor.toc.activity.LoginActivity;
import com.velrotor.toc.utils.SPUtils;

/**
 * Fragment 基类：加载布局、绑定控件后调用 initView()。
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;
    protected Activity context;

    protected abstract int getLayoutId();

    protected void initView() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // context is taken from the host activity on attach, for moveToLogin and the toast
        // fallback.
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs once per fragment instance. On a reused view the old parent must release
        // it, since a view that still has a parent can't be added to the new container.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.bind(this, rootView);
            initView();
        } else if (rootView.getParent() != null) {
            // 切换 tab 后再次显示时复用原来的布局
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    public boolean isLogin() {
        return !SPUtils.getInstance().getString(SPUtils.SPField.USER_IDS.name()).isEmpty();
    }

    public void moveToLogin() {
        startActivity(new Intent(context, LoginActivity.class));
    }

    public void showWaitDialog() {
        // With a host that isn't a BaseActivity, the dialog calls do nothing, while showToast
        // falls back to a plain Toast.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showWaitDialog();
        }
    }

    public void hideWaitDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideWaitDialog();
        }
    }

    public void showToast(String msg) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showToast(msg);
        } else if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
