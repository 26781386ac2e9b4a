/*
 * Splash screen that hides the action bar and, after one second, opens GuideActivity when IS_GUIDE
 * is unset or true and MainActivity otherwise, then finishes so Back does not return here.
 */
package com.velrotor.toc.activity;

import android.content.Intent;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.velrotor.toc.R;
import com.velrotor.toc.base.BaseActivity;
import com.velrotor.toc.utils.SPUtils;

public class WelcomeActivity extends BaseActivity {
    @BindView(R.id.rl_splash)
    LinearLayout rlSplash;

    @Override
    protected void initView() {
        mActionBar.hide();
        // Read once before the delay; the default of true sends a run with nothing stored to the
        // guide.
        final boolean isGuide = SPUtils.getInstance().getBoolean(SPUtils.SPField.IS_GUIDE.name(), true);

        rlSplash.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isGuide) {
                    Intent intent = new Intent(context, GuideActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        }, 1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }
}
