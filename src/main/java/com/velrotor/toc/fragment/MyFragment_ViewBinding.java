/*
 * Connects MyFragment to its inflated layout. The constructor looks up each required view by id
 * and casts it into the fragment's matching field. For the seven clickable views it also installs
 * a debouncing listener that forwards to onViewClicked. It keeps its own references to those seven
 * views so unbind can detach their listeners later. unbind clears the fragment's fields and
 * listeners and may run only once per binding.
 */
package com.velrotor.toc.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrotor.toc.R;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private MyFragment target;

  /**
   * Clickable views kept only so unbind can remove their listeners; views that are not clickable
   * need no such reference.
   */
  private View ivHeadView;
  private View tvLoginView;
  private View viewFoodOrderView;
  private View viewHotelOrderView;
  private View viewGoodsOrderView;
  private View viewAddressView;
  private View viewSettingsView;

  @UiThread
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is found once and then cast, so the error
    // message names both the field and onViewClicked.
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onViewClicked'");
    target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", ImageView.class);
    ivHeadView = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances. A second tap on
    // any bound view is dropped until the main loop re-enables the flag; otherwise the clicked
    // view is passed to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views that are not clickable use the combined find-and-cast call.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvUserLevel = Utils.findRequiredViewAsType(source, R.id.tv_user_level, "field 'tvUserLevel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_food_order, "field 'viewFoodOrder' and method 'onViewClicked'");
    target.viewFoodOrder = Utils.castView(view, R.id.view_food_order, "field 'viewFoodOrder'", LinearLayout.class);
    viewFoodOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_hotel_order, "field 'viewHotelOrder' and method 'onViewClicked'");
    target.viewHotelOrder = Utils.castView(view, R.id.view_hotel_order, "field 'viewHotelOrder'", LinearLayout.class);
    viewHotelOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_goods_order, "field 'viewGoodsOrder' and method 'onViewClicked'");
    target.viewGoodsOrder = Utils.castView(view, R.id.view_goods_order, "field 'viewGoodsOrder'", LinearLayout.class);
    viewGoodsOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_address, "field 'viewAddress' and method 'onViewClicked'");
    target.viewAddress = Utils.castView(view, R.id.view_address, "field 'viewAddress'", LinearLayout.class);
    viewAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_settings, "field 'viewSettings' and method 'onViewClicked'");
    target.viewSettings = Utils.castView(view, R.id.view_settings, "field 'viewSettings'", LinearLayout.class);
    viewSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // initView binds the badges to these icons, so it needs them already set.
    target.iconFood = Utils.findRequiredViewAsType(source, R.id.icon_food, "field 'iconFood'", ImageView.class);
    target.iconHotel = Utils.findRequiredViewAsType(source, R.id.icon_hotel, "field 'iconHotel'", ImageView.class);
    target.iconGoods = Utils.findRequiredViewAsType(source, R.id.icon_goods, "field 'iconGoods'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every injected field so the fragment holds no views of the old layout.
    target.ivHead = null;
    target.tvName = null;
    target.tvUserLevel = null;
    target.tvLogin = null;
    target.viewFoodOrder = null;
    target.viewHotelOrder = null;
    target.viewGoodsOrder = null;
    target.viewAddress = null;
    target.viewSettings = null;
    target.iconFood = null;
    target.iconHotel = null;
    target.iconGoods = null;

    // Each listener captures the fragment, so it is detached before the reference is dropped;
    // otherwise the views would keep the fragment reachable.
    ivHeadView.setOnClickListener(null);
    ivHeadView = null;
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
    viewFoodOrderView.setOnClickListener(null);
    viewFoodOrderView = null;
    viewHotelOrderView.setOnClickListener(null);
    viewHotelOrderView = null;
    viewGoodsOrderView.setOnClickListener(null);
    viewGoodsOrderView = null;
    viewAddressView.setOnClickListener(null);
    viewAddressView = null;
    viewSettingsView.setOnClickListener(null);
    viewSettingsView = null;
  }
}
