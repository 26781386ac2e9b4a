/*
 * Connects SettingsActivity's fields to views found by id under a root view and wires six
 * clickable rows (social account, password, service phone, help, about and quit) to its single
 * onViewClicked. A lookup throws if an id is missing or the view has the wrong type. unbind
 * reverses the work: it clears the activity's fields, then detaches every listener, and it may run
 * only once.
 */
package com.velrotor.toc.activity;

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

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind sees null and throws.
   */
  private SettingsActivity target;

  /**
   * Own references to the six clickable views, so their listeners can still be removed after the
   * activity's fields are cleared.
   */
  private View bundleSocialAccountView;
  private View pwSettingsView;
  private View serviceTelephoneView;
  private View helpCenterView;
  private View aboutView;
  private View quitView;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    // Fields with no click handler are found and cast in one step.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvUserLevel = Utils.findRequiredViewAsType(source, R.id.tv_user_level, "field 'tvUserLevel'", TextView.class);
    // Bound as a TextView; SettingsActivity only changes its background to show whether WeChat is
    // bound.
    target.iconSocialAccount = Utils.findRequiredViewAsType(source, R.id.icon_social_account, "field 'iconSocialAccount'", TextView.class);
    // Clickable rows are fetched once as a View, cast for the activity's field, then given the
    // listener on that same instance.
    view = Utils.findRequiredView(source, R.id.view_bundle_social_account, "field 'viewBundleSocialAccount' and method 'onViewClicked'");
    target.viewBundleSocialAccount = Utils.castView(view, R.id.view_bundle_social_account, "field 'viewBundleSocialAccount'", LinearLayout.class);
    bundleSocialAccountView = view;
    // Every row forwards to the same onViewClicked, which switches on the view id; rapid repeat
    // clicks are dropped before they reach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPwState = Utils.findRequiredViewAsType(source, R.id.tv_pw_state, "field 'tvPwState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_pw_settings, "field 'viewPwSettings' and method 'onViewClicked'");
    target.viewPwSettings = Utils.castView(view, R.id.view_pw_settings, "field 'viewPwSettings'", LinearLayout.class);
    pwSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_service_telephone, "field 'viewServiceTelephone' and method 'onViewClicked'");
    target.viewServiceTelephone = Utils.castView(view, R.id.view_service_telephone, "field 'viewServiceTelephone'", LinearLayout.class);
    serviceTelephoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_help_center, "field 'viewHelpCenter' and method 'onViewClicked'");
    target.viewHelpCenter = Utils.castView(view, R.id.view_help_center, "field 'viewHelpCenter'", LinearLayout.class);
    helpCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_about, "field 'viewAbout' and method 'onViewClicked'");
    target.viewAbout = Utils.castView(view, R.id.view_about, "field 'viewAbout'", LinearLayout.class);
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_quit, "field 'tvQuit' and method 'onViewClicked'");
    target.tvQuit = Utils.castView(view, R.id.tv_quit, "field 'tvQuit'", TextView.class);
    quitView = view;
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
    SettingsActivity target = this.target;
    // Checking and clearing target first makes a repeated unbind fail here instead of running
    // against nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity release its views; tvUserLevel and the others are
    // cleared even though no listener was attached.
    target.ivHead = null;
    target.tvName = null;
    target.tvUserLevel = null;
    target.iconSocialAccount = null;
    target.viewBundleSocialAccount = null;
    target.tvPwState = null;
    target.viewPwSettings = null;
    target.viewServiceTelephone = null;
    target.viewHelpCenter = null;
    target.viewAbout = null;
    target.tvQuit = null;

    // The anonymous listeners capture the activity, so removing them breaks the views' link back
    // to it.
    bundleSocialAccountView.setOnClickListener(null);
    bundleSocialAccountView = null;
    pwSettingsView.setOnClickListener(null);
    pwSettingsView = null;
    serviceTelephoneView.setOnClickListener(null);
    serviceTelephoneView = null;
    helpCenterView.setOnClickListener(null);
    helpCenterView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    quitView.setOnClickListener(null);
    quitView = null;
  }
}
