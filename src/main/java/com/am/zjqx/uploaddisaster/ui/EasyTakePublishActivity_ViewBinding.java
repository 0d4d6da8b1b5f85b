/*
 * Binds the publish screen's views and click handlers onto an EasyTakePublishActivity and later
 * releases them. The constructor looks up each view by id under the given root, casts it to its
 * field type and assigns it to the activity. Six views (upload, cancel, the three degree options
 * and the type row) get debouncing listeners that all call target.onViewClicked, which must tell
 * them apart by the clicked view. unbind reverses this and may run only once; afterwards the
 * activity's bound fields are null.
 */
package com.am.zjqx.uploaddisaster.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.am.zjqx.uploaddisaster.R;
import com.am.zjqx.uploaddisaster.widget.MaterialSearchView;
import com.am.zjqx.uploaddisaster.widget.PreviewImageView;

public class EasyTakePublishActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, and that is how a second unbind is detected.
   */
  private EasyTakePublishActivity target;

  /**
   * Kept only so unbind can detach its click listener; the same holds for the other View fields
   * below.
   */
  private View tvUploadView;

  private View tvCancelView;

  private View tvDegreeLightView;

  private View tvDegreeMidView;

  private View tvDegreeHeavyView;

  private View typeView;

  @UiThread
  public EasyTakePublishActivity_ViewBinding(EasyTakePublishActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set when
    // this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EasyTakePublishActivity_ViewBinding(final EasyTakePublishActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent and puts the description string in the error
    // message, so a missing view fails here rather than later.
    view = Utils.findRequiredView(source, R.id.tv_tab_publish, "field 'tvUpload' and method 'onViewClicked'");
    target.tvUpload = Utils.castView(view, R.id.tv_tab_publish, "field 'tvUpload'", TextView.class);
    tvUploadView = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the main
    // thread, so a quick double tap on upload gives one doClick. The flag is shared by all these
    // listeners, so a tap on cancel right after upload can also be dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Assigned as a plain View with no cast, unlike the typed lookups that follow;
    // findRequiredViewAsType checks the class and throws on a mismatch.
    target.llVideo = Utils.findRequiredView(source, R.id.ll_video, "field 'llVideo'");
    target.ivVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'ivVideo'", ImageView.class);
    target.etDesc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'etDesc'", EditText.class);
    target.pivImage = Utils.findRequiredViewAsType(source, R.id.piv_image, "field 'pivImage'", PreviewImageView.class);
    target.ivLoc = Utils.findRequiredViewAsType(source, R.id.iv_loc, "field 'ivLoc'", ImageView.class);
    target.tvLocTitle = Utils.findRequiredViewAsType(source, R.id.tv_loc_title, "field 'tvLocTitle'", TextView.class);
    target.tvLoc = Utils.findRequiredViewAsType(source, R.id.tv_loc, "field 'tvLoc'", TextView.class);
    target.rlLoc = Utils.findRequiredViewAsType(source, R.id.rl_loc, "field 'rlLoc'", RelativeLayout.class);
    target.ivTime = Utils.findRequiredViewAsType(source, R.id.iv_time, "field 'ivTime'", ImageView.class);
    target.tvTimeTitle = Utils.findRequiredViewAsType(source, R.id.tv_time_title, "field 'tvTimeTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivDegree = Utils.findRequiredViewAsType(source, R.id.iv_degree, "field 'ivDegree'", ImageView.class);
    target.tvDegreeTitle = Utils.findRequiredViewAsType(source, R.id.tv_degree_title, "field 'tvDegreeTitle'", TextView.class);
    // Light, mid and heavy each keep their own View field, so unbind can clear each listener
    // separately.
    view = Utils.findRequiredView(source, R.id.tv_degree_light, "field 'tvDegreeLight' and method 'onViewClicked'");
    target.tvDegreeLight = Utils.castView(view, R.id.tv_degree_light, "field 'tvDegreeLight'", TextView.class);
    tvDegreeLightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_degree_mid, "field 'tvDegreeMid' and method 'onViewClicked'");
    target.tvDegreeMid = Utils.castView(view, R.id.tv_degree_mid, "field 'tvDegreeMid'", TextView.class);
    tvDegreeMidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_degree_heavy, "field 'tvDegreeHeavy' and method 'onViewClicked'");
    target.tvDegreeHeavy = Utils.castView(view, R.id.tv_degree_heavy, "field 'tvDegreeHeavy'", TextView.class);
    tvDegreeHeavyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.rlDegree = Utils.findRequiredViewAsType(source, R.id.rl_degree, "field 'rlDegree'", RelativeLayout.class);
    target.rlTime = Utils.findRequiredViewAsType(source, R.id.rl_time, "field 'rlTime'", RelativeLayout.class);
    target.ivType = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'ivType'", ImageView.class);
    target.tvTypeTitle = Utils.findRequiredViewAsType(source, R.id.tv_type_title, "field 'tvTypeTitle'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.svLocation = Utils.findRequiredViewAsType(source, R.id.sv_location, "field 'svLocation'", MaterialSearchView.class);
    // ll_type has no activity field, only a click handler, so the view found here is kept only in
    // typeView.
    view = Utils.findRequiredView(source, R.id.ll_type, "method 'onViewClicked'");
    typeView = view;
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
    // Copying to a local and nulling this.target first makes a second unbind throw instead of
    // repeating the cleanup.
    EasyTakePublishActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields drops its references to the views so the layout can be freed.
    target.tvUpload = null;
    target.tvCancel = null;
    target.llVideo = null;
    target.ivVideo = null;
    target.etDesc = null;
    target.pivImage = null;
    target.ivLoc = null;
    target.tvLocTitle = null;
    target.tvLoc = null;
    target.rlLoc = null;
    target.ivTime = null;
    target.tvTimeTitle = null;
    target.tvTime = null;
    target.ivDegree = null;
    target.tvDegreeTitle = null;
    target.tvDegreeLight = null;
    target.tvDegreeMid = null;
    target.tvDegreeHeavy = null;
    target.rlDegree = null;
    target.rlTime = null;
    target.ivType = null;
    target.tvTypeTitle = null;
    target.tvType = null;
    target.svLocation = null;

    // Removing each listener breaks the link from the view back to the activity, and nulling the
    // fields releases the views from this binder.
    tvUploadView.setOnClickListener(null);
    tvUploadView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvDegreeLightView.setOnClickListener(null);
    tvDegreeLightView = null;
    tvDegreeMidView.setOnClickListener(null);
    tvDegreeMidView = null;
    tvDegreeHeavyView.setOnClickListener(null);
    tvDegreeHeavyView = null;
    typeView.setOnClickListener(null);
    typeView = null;
  }
}
