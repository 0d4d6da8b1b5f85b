/*
 * Password-reset screen where the user enters a phone number, an SMS code and a new password.
 * Requesting a code calls the service, and only a reply code of 200 starts a countdown that locks
 * the code button; each tick saves the remaining time and the current time, so reopening the
 * screen resumes the lock. Submitting validates the phone and password, shows the loading dialog,
 * checks the code on the server, and only then sends the MD5 of the new password. The dialog is
 * dismissed on each failure path and on the reset reply; on success the phone is stored, the saved
 * password is cleared and the screen closes.
 */
package com.am.zjqx.uploaddisaster.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.am.zjqx.uploaddisaster.R;
import com.am.zjqx.uploaddisaster.bean.CommonResponse;
import com.am.zjqx.uploaddisaster.bean.OtherCommonResponse;
import com.am.zjqx.uploaddisaster.constants.SpConstant;
import com.am.zjqx.uploaddisaster.http.ApiFactory;
import com.am.zjqx.uploaddisaster.ui.base.BaseCommonActivity;
import com.am.zjqx.uploaddisaster.utils.EncryptUtil;
import com.am.zjqx.uploaddisaster.utils.SharePrefUtil;
import com.am.zjqx.uploaddisaster.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class ForgetPwdActivity extends BaseCommonActivity
{

	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.tv_verify_code)
	TextView tvVerifyCode;
	@BindView(R.id.et_tel)
	EditText etTel;
	@BindView(R.id.et_code)
	EditText etCode;
	@BindView(R.id.iv_pwd_eye)
	ImageView ivPwdEye;
	@BindView(R.id.et_pwd)
	EditText etPwd;

	/**
	 * True while the password is shown as plain text; flipped on each tap of the eye icon.
	 */
	boolean isShowPwd = false;

	/**
	 * Preference key for the countdown's remaining milliseconds, written on every tick and set to
	 * 0 when the countdown finishes.
	 */
	final String verifyCodeRemainTime = "verifyCodeRemainTime";
	/**
	 * Preference key for the wall-clock time at which the remaining time was last saved, so
	 * elapsed time while the screen was closed can be subtracted.
	 */
	final String verifyCodeTime = "verifyCodeTime";

	/**
	 * Assigned by initCodeSendRemainTime during initData; requestVerifyCode starts it without a
	 * null check, so it must exist before any click.
	 */
	private TimeCount timeCount;

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_forget_pwd;
	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{
		tvTitle.setText("重置密码");
		initCodeSendRemainTime();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancelling stops further ticks, which would otherwise keep updating the button and
		// writing preferences after the activity is gone.
		if (timeCount != null)
		{
			timeCount.cancel();
		}
	}

	private void initCodeSendRemainTime()
	{
		long remainTime = SharePrefUtil.getLong(this, verifyCodeRemainTime);
		long saveTime = SharePrefUtil.getLong(this, verifyCodeTime);
		long nowTime = System.currentTimeMillis();
		long diffTime = nowTime - saveTime;
		// Example: 60000 ms were saved 20000 ms ago, so diffTime is 20000, which is below 60000,
		// and the lock resumes with 40000 ms. A saved 0 (after onFinish) or an elapsed time at or
		// past the saved remainder means no lock is pending.
		if (remainTime <= 0 || diffTime >= remainTime)
		{
			// A fresh 180-second timer is built but not started; it starts only after the server
			// confirms a code was sent.
			timeCount = new TimeCount(180000L, 1000);
		} else
		{
			timeCount = new TimeCount(remainTime - diffTime, 1000);
			timeCount.start();
		}
	}

	@OnClick({R.id.tv_verify_code, R.id.iv_pwd_eye, R.id.btn_register, R.id.iv_back})
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.tv_verify_code:

				//获取验证码
				requestVerifyCode();

				break;
			case R.id.iv_pwd_eye:
				if (isShowPwd)
				{
					etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					ivPwdEye.setImageDrawable(getResources().getDrawable(R.drawable.password_eye_close));
				} else
				{
					etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					ivPwdEye.setImageDrawable(getResources().getDrawable(R.drawable.password_eye_open));
				}
				isShowPwd = !isShowPwd;
				// Puts the cursor back at the end of the text after the transformation method is
				// swapped.
				etPwd.setSelection(etPwd.getText().length());
				break;
			case R.id.btn_register:

				//验证码验证
				checkVerifyCode();

				break;
			case R.id.iv_back:
				finish();
				break;
		}

	}

	private void requestVerifyCode()
	{

		final String userTel = etTel.getText().toString().trim();
		// Only the length of the trimmed input is checked, so any 11 characters pass.
		if (userTel.length() != 11)
		{
			ToastUtil.showLong("您输入的号码有误");
			return;
		}

		Observable<OtherCommonResponse> ob = ApiFactory.getAppService().requestVerifyCode(userTel);

		ob.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<OtherCommonResponse>()
				{
					@Override
					public void onSubscribe(Disposable d)
					{
						addSubscribe(d);
					}

					@Override
					public void onNext(OtherCommonResponse commonResponse)
					{
						// Only a code of 200 counts as sent and locks the button; any other code
						// shows the "too frequent" message and leaves the button usable.
						if (commonResponse.getCode() == 200)
						{
							ToastUtil.showLong("验证码发送成功");
							timeCount.start();
						} else
						{
							ToastUtil.showLong("操作过于频繁,请稍后重试");
						}
					}

					@Override
					public void onError(Throwable e)
					{
						ToastUtil.showLong("验证码发送失败");
					}

					@Override
					public void onComplete()
					{
					}
				});
	}


	/**
	 * Reads the phone and code, and proceeds only if checkInput passes. A passing code chains
	 * straight into requestResetPwd while the dialog stays open.
	 */
	private void checkVerifyCode()
	{

		final String userTel = etTel.getText().toString().trim();
		final String verifyCode = etCode.getText().toString().trim();

		if (checkInput())
		{
			showDialog();

			Observable<String> ob = ApiFactory.getAppService().checkVerifyCode(userTel, verifyCode);
			ob.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<String>()
					{
						@Override
						public void onSubscribe(Disposable d)
						{
							addSubscribe(d);
						}

						@Override
						public void onNext(String data)
						{
							// The reply is a plain string, and success is judged only by whether
							// it contains the expected marker text.
							if (data.contains("正确"))
							{
								// The dialog is not dismissed here; requestResetPwd dismisses it
								// when its own reply or error arrives.
								requestResetPwd();
							} else
							{
								ToastUtil.showLong("验证码错误");
								dismissDialog();
							}
						}

						@Override
						public void onError(Throwable e)
						{
							dismissDialog();
							ToastUtil.showLong("验证码错误");
						}

						@Override
						public void onComplete()
						{

						}
					});


		}
	}

	/**
	 * Checks run in order and stop at the first failure, each showing its own toast. Example: a
	 * trimmed password "abc12" has length 5, which is below 6, and is rejected.
	 */
	private boolean checkInput()
	{

		String userTel = etTel.getText().toString().trim();
		String userPwd = etPwd.getText().toString().trim();

		if (userTel.isEmpty())
		{
			ToastUtil.showLong("请输入手机号");
			return false;
		}

		if (userTel.length() != 11)
		{
			ToastUtil.showLong("手机号有误");
			return false;
		}

		if (userPwd.isEmpty())
		{
			ToastUtil.showLong("请输入密码");
			return false;
		}
		if (userPwd.length() < 6 || userPwd.length() > 32)
		{
			ToastUtil.showLong("请输入6-32位密码");
			return false;
		}
		return true;
	}


	private void requestResetPwd()
	{

		final String userTel = etTel.getText().toString().trim();
		// Trims the password and hashes it with MD5 before sending, so the hashed text matches the
		// length checked in checkInput.
		final String userPwd = EncryptUtil.MD5(etPwd.getText().toString().trim());

		Observable<CommonResponse> ob = ApiFactory.getAppService().forgetPwd(userTel, userPwd);

		ob.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<CommonResponse>()
				{
					@Override
					public void onSubscribe(Disposable d)
					{
						addSubscribe(d);
					}

					@Override
					public void onNext(CommonResponse commonResponse)
					{
						dismissDialog();
						if (commonResponse.isSucceed())
						{
							ToastUtil.showLong("密码修改成功");
							// After a successful reset, stores the phone number and overwrites the
							// stored password with an empty string.
							SharePrefUtil.setValue(ForgetPwdActivity.this, SpConstant.USER_TEL, userTel);
							SharePrefUtil.setValue(ForgetPwdActivity.this, SpConstant.PASSWORD, "");
							finish();
						} else
						{
							ToastUtil.showLong("密码修改失败:" + commonResponse.getText());
						}
					}

					@Override
					public void onError(Throwable e)
					{
						dismissDialog();
						ToastUtil.showLong("密码修改失败");
					}

					@Override
					public void onComplete()
					{
					}
				});
	}


	/**
	 * Countdown that locks the code button and persists its progress on every tick, so
	 * initCodeSendRemainTime can rebuild it later.
	 */
	private class TimeCount extends CountDownTimer
	{

		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onTick(long millisUntilFinished)
		{

			tvVerifyCode.setClickable(false);
			// Integer division truncates the value; for example, 179999 ms shows as 179s.
			tvVerifyCode.setText("   " + millisUntilFinished / 1000 + "s   ");
			tvVerifyCode.setBackgroundColor(getResources().getColor(R.color.gray_ebebeb));

			// Both values are written together, so remaining time minus elapsed time can be
			// computed on the next open.
			SharePrefUtil.setLong(ForgetPwdActivity.this, verifyCodeRemainTime, millisUntilFinished);
			SharePrefUtil.setLong(ForgetPwdActivity.this, verifyCodeTime, System.currentTimeMillis());
		}

		@Override
		public void onFinish()
		{

			tvVerifyCode.setText("获取验证码");
			tvVerifyCode.setClickable(true);
			tvVerifyCode.setBackgroundResource(R.drawable.btn_verify_bg);

			// A remaining time of 0 makes initCodeSendRemainTime treat the lock as expired and
			// build an unstarted 180-second timer.
			SharePrefUtil.setLong(ForgetPwdActivity.this, verifyCodeRemainTime, 0);
		}
	}
}
