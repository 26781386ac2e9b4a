/*
 * Connects SetPwActivity's fields to views found by id under a root view and sends clicks on the
 * close icon, the get-code text and the login button to the activity's single onViewClicked. Each
 * required lookup throws if the id is missing under the root or the view has the wrong type.
 * unbind undoes the work: it clears the activity's fields, then removes the three click listeners.
 * It may run only once per binding.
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

public class SetPwActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields this binding fills; unbind sets it to null, which is how a second
   * call is detected.
   */
  private SetPwActivity target;

  /**
   * Kept apart from the activity's fields so unbind can still reach these three views to remove
   * their listeners after it has nulled the activity's references.
   */
  private View ivCloseView;
  private View tvGetCodeView;
  private View btLoginView;

  @UiThread
  public SetPwActivity_ViewBinding(SetPwActivity target) {
    // Uses the whole window as the root, so the content view must already be set, or the required
    // lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetPwActivity_ViewBinding(final SetPwActivity target, View source) {
    this.target = target;

    View view;
    // Each clickable view is fetched once as a plain View, cast for the field, and the same
    // instance gets the listener; the text argument names the field and method in the exception
    // raised on failure.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // The debouncing listener forwards to onViewClicked, which tells the three views apart by id;
    // rapid repeat clicks are dropped before reaching it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'tvGetCode' and method 'onViewClicked'");
    target.tvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'tvGetCode'", TextView.class);
    tvGetCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewCode = Utils.findRequiredViewAsType(source, R.id.view_code, "field 'viewCode'", LinearLayout.class);
    // linePw and lineCode are kept as plain Views, so no cast is checked for them.
    target.linePw = Utils.findRequiredView(source, R.id.line_pw, "field 'linePw'");
    target.etPw = Utils.findRequiredViewAsType(source, R.id.et_pw, "field 'etPw'", EditText.class);
    target.viewPw = Utils.findRequiredViewAsType(source, R.id.view_pw, "field 'viewPw'", LinearLayout.class);
    target.lineCode = Utils.findRequiredView(source, R.id.line_code, "field 'lineCode'");
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'btLogin' and method 'onViewClicked'");
    target.btLogin = Utils.castView(view, R.id.bt_login, "field 'btLogin'", Button.class);
    btLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etConfirmPw = Utils.findRequiredViewAsType(source, R.id.et_confirm_pw, "field 'etConfirmPw'", EditText.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.etOldPw = Utils.findRequiredViewAsType(source, R.id.et_old_pw, "field 'etOldPw'", EditText.class);
    target.viewOldPw = Utils.findRequiredViewAsType(source, R.id.view_old_pw, "field 'viewOldPw'", LinearLayout.class);
    target.tvTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_title1, "field 'tvTitle1'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetPwActivity target = this.target;
    // Clearing target before anything else makes a repeat call fail here instead of running
    // against already-nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.etCode = null;
    target.tvGetCode = null;
    target.viewCode = null;
    target.linePw = null;
    target.etPw = null;
    target.viewPw = null;
    target.lineCode = null;
    target.btLogin = null;
    target.etConfirmPw = null;
    target.tvPhone = null;
    target.etOldPw = null;
    target.viewOldPw = null;
    target.tvTitle1 = null;

    // The anonymous listeners capture target, so detaching them releases the view tree's hold on
    // the activity.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvGetCodeView.setOnClickListener(null);
    tvGetCodeView = null;
    btLoginView.setOnClickListener(null);
    btLoginView = null;
  }
}
