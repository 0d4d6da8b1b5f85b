/*
 * Butter Knife binding for UserActivity. It assigns the title, name and phone text views from the
 * root view and attaches debounced click listeners to the modify-password button and the back
 * icon, both forwarding to onViewClicked. unbind undoes both steps and may run only once.
 */
package com.am.zjqx.uploaddisaster.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.am.zjqx.uploaddisaster.R;

public class UserActivity_ViewBinding implements Unbinder {
  private UserActivity target;

  private View btnModifyPwdView;
  private View ivBackView;

  @UiThread
  public UserActivity_ViewBinding(UserActivity target) {
    // Searches the decor view, so binding must come after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserActivity_ViewBinding(final UserActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserTel = Utils.findRequiredViewAsType(source, R.id.tv_user_tel, "field 'tvUserTel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_modify_pwd, "method 'onViewClicked'");
    // Kept only for unbind, because these two views have no activity field.
    btnModifyPwdView = view;
    // Debouncing stops a fast double tap from opening the password screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This is nulled before the rest so that a repeated unbind fails at the check instead of
    // clearing twice.
    this.target = null;

    target.tvTitle = null;
    target.tvUserName = null;
    target.tvUserTel = null;

    // Removing the listeners drops their hold on the activity captured in target.
    btnModifyPwdView.setOnClickListener(null);
    btnModifyPwdView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
