/*
 * Binds MyAddressActivity's annotated fields and its click handler to views found under a given
 * root view, and undoes that in unbind. The constructor finds each required view by id, casts it
 * to the field's type and assigns it. The two add buttons also get a DebouncingOnClickListener
 * that forwards to onViewClicked, and they are kept in fields so that unbind can clear those
 * listeners later.
 */
package com.velrotor.toc.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrotor.toc.R;
import com.velrotor.toc.view.MyListView;

public class MyAddressActivity_ViewBinding implements Unbinder {
  private MyAddressActivity target;

  private View tvAddAddressWhenNoDataView;

  private View tvAddAddressView;

  @UiThread
  public MyAddressActivity_ViewBinding(MyAddressActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be in the
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyAddressActivity_ViewBinding(final MyAddressActivity target, View source) {
    this.target = target;

    View view;
    // If the id is not found, findRequiredView fails with this description of the field and
    // method.
    view = Utils.findRequiredView(source, R.id.tv_add_address_when_no_data, "field 'tvAddAddressWhenNoData' and method 'onViewClicked'");
    target.tvAddAddressWhenNoData = Utils.castView(view, R.id.tv_add_address_when_no_data, "field 'tvAddAddressWhenNoData'", TextView.class);
    tvAddAddressWhenNoDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_address, "field 'tvAddAddress' and method 'onViewClicked'");
    target.tvAddAddress = Utils.castView(view, R.id.tv_add_address, "field 'tvAddAddress'", TextView.class);
    tvAddAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    target.viewNoData = Utils.findRequiredViewAsType(source, R.id.view_no_data, "field 'viewNoData'", LinearLayout.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", MyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAddressActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAddAddressWhenNoData = null;
    target.tvAddAddress = null;
    target.llContainer = null;
    target.viewNoData = null;
    target.lv = null;

    // The listeners are cleared through the kept views, because the target's fields are already
    // null by this point.
    tvAddAddressWhenNoDataView.setOnClickListener(null);
    tvAddAddressWhenNoDataView = null;
    tvAddAddressView.setOnClickListener(null);
    tvAddAddressView = null;
  }
}
