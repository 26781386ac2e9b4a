/*
 * Wires `FindPwActivity`'s fields and click handler to the views in its layout. The constructor
 * looks up each required view by id, casts it, and stores it into the activity's fields. Three
 * views get a click listener that forwards to `onViewClicked`, and these views are also kept here.
 * `unbind` then clears the activity's fields, detaches those listeners, and throws if it is called
 * a second time.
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

public class FindPwActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until `unbind`; null marks the bindings as cleared.
   */
  private FindPwActivity target;

  /**
   * Kept only so that `unbind` can remove the click listeners it installed.
   */
  private View ivCloseView;
  private View tvGetCodeView;
  private View btLoginView;

  @UiThread
  public FindPwActivity_ViewBinding(FindPwActivity target) {
    // Searches the whole window by using the decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindPwActivity_ViewBinding(final FindPwActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from `source`; the description string is used in that error
    // message.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // The three listeners all call the same `onViewClicked`, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler combine lookup and cast in a single call.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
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
  }

  @Override
  @CallSuper
  public void unbind() {
    FindPwActivity target = this.target;
    // A second `unbind` fails here instead of dereferencing the nulled fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.etPhone = null;
    target.etCode = null;
    target.tvGetCode = null;
    target.viewCode = null;
    target.linePw = null;
    target.etPw = null;
    target.viewPw = null;
    target.lineCode = null;
    target.btLogin = null;

    // Detaching the listeners drops their references to the activity held through `target`.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvGetCodeView.setOnClickListener(null);
    tvGetCodeView = null;
    btLoginView.setOnClickListener(null);
    btLoginView = null;
  }
}
