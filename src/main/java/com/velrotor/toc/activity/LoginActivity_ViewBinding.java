/*
 * Looks up LoginActivity's views from a layout root, stores them in the activity's fields, and
 * sends clicks on seven of them to the activity's single onViewClicked handler. For each clickable
 * view the constructor finds it by resource id, casts it to the field's type, assigns it on the
 * target, keeps it in a private field and attaches a debouncing listener. unbind reverses this by
 * clearing the target's fields and detaching every listener it attached, and it may run only once
 * per binding.
 */
package com.velrotor.toc.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrotor.toc.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private LoginActivity target;

  /**
   * This field and the six below keep each view that got a click listener, so unbind can still
   * detach the listener after the target's own fields are cleared.
   */
  private View tvGetCodeClickView;

  private View tvClauseClickView;

  private View tvForgetPwClickView;

  private View btLoginClickView;

  private View tvLoginTypeClickView;

  private View wxLoginClickView;

  private View ivCloseClickView;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set; otherwise the first required lookup throws an IllegalStateException.
   */
  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view of another type, fails with an IllegalStateException whose message
    // includes the quoted field description.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etPw = Utils.findRequiredViewAsType(source, R.id.et_pw, "field 'etPw'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    // The description names both the field and the method, so a failed lookup reports every
    // binding that depends on this id.
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'tvGetCode' and method 'onViewClicked'");
    target.tvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'tvGetCode'", TextView.class);
    tvGetCodeClickView = view;
    // The debouncing listener ignores further clicks until the main thread's next pass, so a fast
    // double tap reaches onViewClicked only once; all seven controls share that handler, which
    // must tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clause, "field 'tvClause' and method 'onViewClicked'");
    target.tvClause = Utils.castView(view, R.id.tv_clause, "field 'tvClause'", TextView.class);
    tvClauseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_pw, "field 'tvForgetPw' and method 'onViewClicked'");
    target.tvForgetPw = Utils.castView(view, R.id.tv_forget_pw, "field 'tvForgetPw'", TextView.class);
    tvForgetPwClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'btLogin' and method 'onViewClicked'");
    target.btLogin = Utils.castView(view, R.id.bt_login, "field 'btLogin'", Button.class);
    btLoginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_type, "field 'tvLoginType' and method 'onViewClicked'");
    target.tvLoginType = Utils.castView(view, R.id.tv_login_type, "field 'tvLoginType'", TextView.class);
    tvLoginTypeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wx_login, "field 'wxLogin' and method 'onViewClicked'");
    // wxLogin is cast to LinearLayout, so the whole row, not a single child, is the click target.
    target.wxLogin = Utils.castView(view, R.id.wx_login, "field 'wxLogin'", LinearLayout.class);
    wxLoginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The remaining views are bound for field access only; they get no listener, so unbind just
    // nulls them.
    target.viewPw = Utils.findRequiredViewAsType(source, R.id.view_pw, "field 'viewPw'", LinearLayout.class);
    // linePw and lineCode are plain View fields, so the found view is stored without a cast.
    target.linePw = Utils.findRequiredView(source, R.id.line_pw, "field 'linePw'");
    target.viewCode = Utils.findRequiredViewAsType(source, R.id.view_code, "field 'viewCode'", LinearLayout.class);
    target.lineCode = Utils.findRequiredView(source, R.id.line_code, "field 'lineCode'");
    target.viewClause = Utils.findRequiredViewAsType(source, R.id.view_clause, "field 'viewClause'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Clearing this.target first makes a repeated unbind throw here instead of running on fields
    // that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.etPw = null;
    target.etCode = null;
    target.tvGetCode = null;
    target.tvClause = null;
    target.tvForgetPw = null;
    target.btLogin = null;
    target.tvLoginType = null;
    target.wxLogin = null;
    target.ivClose = null;
    target.viewPw = null;
    target.linePw = null;
    target.viewCode = null;
    target.lineCode = null;
    target.viewClause = null;

    // Listeners are detached through the saved views because the target's fields were just nulled;
    // this drops each listener's reference to the activity.
    tvGetCodeClickView.setOnClickListener(null);
    tvGetCodeClickView = null;
    tvClauseClickView.setOnClickListener(null);
    tvClauseClickView = null;
    tvForgetPwClickView.setOnClickListener(null);
    tvForgetPwClickView = null;
    btLoginClickView.setOnClickListener(null);
    btLoginClickView = null;
    tvLoginTypeClickView.setOnClickListener(null);
    tvLoginTypeClickView = null;
    wxLoginClickView.setOnClickListener(null);
    wxLoginClickView = null;
    ivCloseClickView.setOnClickListener(null);
    ivCloseClickView = null;
  }
}
