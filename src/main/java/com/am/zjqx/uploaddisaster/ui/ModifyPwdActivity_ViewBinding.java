/*
 * Binds ModifyPwdActivity's fields to views found under a root view, sends clicks on five views to
 * onViewClicked, and reverses that in unbind. Every listener is a DebouncingOnClickListener, so
 * quick repeat taps are dropped. Views that take clicks are kept in fields so unbind can detach
 * their listeners, and a second unbind throws.
 */
package com.am.zjqx.uploaddisaster.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.am.zjqx.uploaddisaster.R;

public class ModifyPwdActivity_ViewBinding implements Unbinder {
  private ModifyPwdActivity target;

  /**
   * These click sources are held only so unbind can clear their listeners. btn_confirm has a
   * listener but no activity field.
   */
  private View ivBackView;
  private View ivPwdEyeOriView;
  private View ivPwdEyeNewView;
  private View ivPwdEyeNewConfirmView;
  private View btnConfirmView;

  @UiThread
  public ModifyPwdActivity_ViewBinding(ModifyPwdActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPwdActivity_ViewBinding(final ModifyPwdActivity target, View source) {
    this.target = target;

    View view;
    // The back icon and the three eye icons are each bound as an ImageView field and also get a
    // click listener, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {

        target.onViewClicked(clickedView);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_pwd_eye_ori, "field 'ivPwdEyeOri' and method 'onViewClicked'");
    target.ivPwdEyeOri = Utils.castView(view, R.id.iv_pwd_eye_ori, "field 'ivPwdEyeOri'", ImageView.class);
    ivPwdEyeOriView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {

        target.onViewClicked(clickedView);
      }
    });
    // The password inputs are bound as EditText fields only and get no click handling here.
    target.etPwdOri = Utils.findRequiredViewAsType(source, R.id.et_pwd_ori, "field 'etPwdOri'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_pwd_eye_new, "field 'ivPwdEyeNew' and method 'onViewClicked'");
    target.ivPwdEyeNew = Utils.castView(view, R.id.iv_pwd_eye_new, "field 'ivPwdEyeNew'", ImageView.class);
    ivPwdEyeNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {

        target.onViewClicked(clickedView);
      }
    });
    target.etPwdNew = Utils.findRequiredViewAsType(source, R.id.et_pwd_new, "field 'etPwdNew'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_pwd_eye_new_confirm, "field 'ivPwdEyeNewConfirm' and method 'onViewClicked'");
    target.ivPwdEyeNewConfirm = Utils.castView(view, R.id.iv_pwd_eye_new_confirm, "field 'ivPwdEyeNewConfirm'", ImageView.class);
    ivPwdEyeNewConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {

        target.onViewClicked(clickedView);
      }
    });
    target.etPwdNewConfirm = Utils.findRequiredViewAsType(source, R.id.et_pwd_new_confirm, "field 'etPwdNewConfirm'", EditText.class);
    // The confirm button is looked up only to attach its listener.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onViewClicked'");
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {

        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyPwdActivity target = this.target;
    // Nulling target first makes a repeated unbind throw before any view is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.ivPwdEyeOri = null;
    target.etPwdOri = null;
    target.ivPwdEyeNew = null;
    target.etPwdNew = null;
    target.ivPwdEyeNewConfirm = null;
    target.etPwdNewConfirm = null;

    // Listeners are cleared before their views are released, so taps after unbind no longer reach
    // the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivPwdEyeOriView.setOnClickListener(null);
    ivPwdEyeOriView = null;
    ivPwdEyeNewView.setOnClickListener(null);
    ivPwdEyeNewView = null;
    ivPwdEyeNewConfirmView.setOnClickListener(null);
    ivPwdEyeNewConfirmView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
