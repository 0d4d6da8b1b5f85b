/*
 * Butter Knife binding for VideoActivity. It fills ivBack, tvDelete and vvVideo from the root view
 * and gives back and delete debounced listeners that forward to onViewClicked. unbind clears the
 * fields and listeners and throws if the binding was already cleared.
 */
package com.am.zjqx.uploaddisaster.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.am.zjqx.uploaddisaster.R;

public class VideoActivity_ViewBinding implements Unbinder {
  private VideoActivity target;

  private View ivBackView;
  private View tvDeleteView;

  @UiThread
  public VideoActivity_ViewBinding(VideoActivity target) {
    // Uses the decor view as the root, so the activity's layout must already be in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoActivity_ViewBinding(final VideoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    // One lookup supplies both the typed field and the listener target; castView fails if the view
    // is not an ImageView.
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {

        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onViewClicked'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    tvDeleteView = view;
    // Debouncing keeps a double tap from running delete's setResult and finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {

        target.onViewClicked(clickedView);
      }
    });
    target.vvVideo = Utils.findRequiredViewAsType(source, R.id.vv_video, "field 'vvVideo'", VideoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvDelete = null;
    target.vvVideo = null;

    // Removing the listeners releases the activity that the anonymous listeners captured.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
  }
}
