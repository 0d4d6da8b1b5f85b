/*
 * Connects MainActivity's annotated fields to views found under a root view, routes clicks on five
 * views to MainActivity.onClick, and undoes all of it in unbind. Each click listener is a
 * DebouncingOnClickListener, so rapid repeat taps are dropped rather than all delivered. The
 * clickable views are kept in fields so unbind can detach their listeners. unbind may be called
 * only once, and a second call throws.
 */
package com.am.zjqx.uploaddisaster.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.am.zjqx.uploaddisaster.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * These views hold click listeners and are kept only so unbind can remove them.
   */
  private View ivUserInfoView;
  private View easyTakeView;
  private View publishView;
  private View showView;
  private View monitorView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Without an explicit root, lookups search the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // iv_user_info is both a bound field and a click source, so it is looked up once, cast to
    // ImageView and then given a listener.
    view = Utils.findRequiredView(source, R.id.iv_user_info, "field 'ivUserInfo' and method 'onClick'");
    target.ivUserInfo = Utils.castView(view, R.id.iv_user_info, "field 'ivUserInfo'", ImageView.class);
    ivUserInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {

        target.onClick(clickedView);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The three tab icons are bound as plain Views because only their backgrounds are changed.
    target.vUpload = Utils.findRequiredView(source, R.id.v_upload, "field 'vUpload'");
    target.vShow = Utils.findRequiredView(source, R.id.v_show, "field 'vShow'");
    target.vMonitor = Utils.findRequiredView(source, R.id.v_monitor, "field 'vMonitor'");
    target.tvTabPublish = Utils.findRequiredViewAsType(source, R.id.tv_tab_publish, "field 'tvTabPublish'", TextView.class);
    target.tvTabShow = Utils.findRequiredViewAsType(source, R.id.tv_tab_show, "field 'tvTabShow'", TextView.class);
    target.tvTabMonitor = Utils.findRequiredViewAsType(source, R.id.tv_tab_monitor, "field 'tvTabMonitor'", TextView.class);
    // The remaining click sources are not fields of the activity, so only their listeners are set.
    view = Utils.findRequiredView(source, R.id.iv_easy_take, "method 'onClick'");
    easyTakeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {

        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_publish, "method 'onClick'");
    publishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {

        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_show, "method 'onClick'");
    showView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {

        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_monitor, "method 'onClick'");
    monitorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {

        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Clearing target first makes any later unbind call fail with this exception instead of
    // touching the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserInfo = null;
    target.tvTitle = null;
    target.vUpload = null;
    target.vShow = null;
    target.vMonitor = null;
    target.tvTabPublish = null;
    target.tvTabShow = null;
    target.tvTabMonitor = null;

    // Listeners are removed before the references are dropped, so clicks can no longer reach the
    // activity after unbind.
    ivUserInfoView.setOnClickListener(null);
    ivUserInfoView = null;
    easyTakeView.setOnClickListener(null);
    easyTakeView = null;
    publishView.setOnClickListener(null);
    publishView = null;
    showView.setOnClickListener(null);
    showView = null;
    monitorView.setOnClickListener(null);
    monitorView = null;
  }
}
