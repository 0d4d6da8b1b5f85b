/*
 * Loading dialog whose content is a spinning image above a text label, with the window anchored to
 * the bottom of the screen. The dialog does not close on touches outside it, and setLoadingText
 * changes the label only after the dialog has been built.
 */
package com.am.zjqx.uploaddisaster.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.zjqx.uploaddisaster.R;

/**
 * 自定义加载DialogFragment
 */
public class LoadingDialogFragment extends DialogFragment
{
	/**
	 * Null until onCreateDialog runs; setLoadingText depends on this.
	 */
	private TextView tvLoading;

	public static LoadingDialogFragment newInstance()
	{
		return new LoadingDialogFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		//1 通过LayoutInflater加载自定义布局信息
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.common_dialog_progress, null);

		//2 建立Dialog对象，设置样式，设置布局，设置是否允许点击屏幕之外的消失
		Dialog dialog = new Dialog(getActivity(), R.style.loadingDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);

		//3 设置Dialog显示的具体属性(位置，显示和消失动画)
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.loadingDialogAnim);

		//4 获取布局中控件的对象，设置相应的属性
		ImageView ivAnim = dialog.findViewById(R.id.iv_anim);
		tvLoading = dialog.findViewById(R.id.tv_loading);

		Animation rotateAni = AnimationUtils.loadAnimation(getContext(), R.anim.loading_anim);
		// A linear interpolator gives the rotation a constant speed with no easing at each loop.
		rotateAni.setInterpolator(new LinearInterpolator());

		ivAnim.startAnimation(rotateAni);

		//5返回新建的Dialog对象
		return dialog;
	}

	public void setLoadingText(String hint)
	{
		// Text set before the dialog is created is dropped rather than kept for later.
		if (tvLoading != null)
			tvLoading.setText(hint);
	}

}
