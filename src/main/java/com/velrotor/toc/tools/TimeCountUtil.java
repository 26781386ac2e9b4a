/*
 * Captures the view's text at construction, since ticks overwrite it and onFinish puts it back;
 * the caller still has to call start().
 */
package com.velrotor.toc.tools;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码倒计时：计时中按钮不可用并显示剩余秒数，结束后恢复。
 */
public class TimeCountUtil extends CountDownTimer {
    private final Activity activity;
    private final TextView textView;
    private final CharSequence originalText;

    public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.textView = textView;
        CharSequence text = textView.getText();
        // An empty or missing label falls back to the default prompt text.
        originalText = text == null || text.length() == 0 ? "获取验证码" : text.toString();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Ticks are skipped once the activity is finishing, but onFinish still restores the view.
        if (activity.isFinishing()) {
            return;
        }
        textView.setEnabled(false);
        // Rounds up so the label never shows 0s while time remains: 59001 ms gives 60s and 1 ms
        // gives 1s.
        textView.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        textView.setText(originalText);
        textView.setEnabled(true);
    }
}
