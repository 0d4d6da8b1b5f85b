/*
 * Runs the change-password screen: three password fields, each with an eye icon that toggles
 * whether its text is shown, plus a back button and a confirm button. On confirm, checkInput
 * validates the fields in order. Only then does requestModifyPwd hash the old and new passwords
 * with MD5, send them with the current user id and show a progress dialog. A success reply stores
 * the new hash in shared preferences under the password key and closes the screen. A failure reply
 * or an error only shows a toast.
 */
package com.am.zjqx.uploaddisaster.ui;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.am.zjqx.uploaddisaster.MyApp;
import com.am.zjqx.uploaddisaster.R;
import com.am.zjqx.uploaddisaster.bean.CommonResponse;
import com.am.zjqx.uploaddisaster.constants.SpConstant;
import com.am.zjqx.uploaddisaster.http.ApiFactory;
import com.am.zjqx.uploaddisaster.ui.base.BaseCommonActivity;
import com.am.zjqx.uploaddisaster.utils.EncryptUtil;
import com.am.zjqx.uploaddisaster.utils.SharePrefUtil;
import com.am.zjqx.uploaddisaster.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class ModifyPwdActivity extends BaseCommonActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_pwd_eye_ori)
    ImageView ivPwdEyeOri;
    @BindView(R.id.et_pwd_ori)
    EditText etPwdOri;
    @BindView(R.id.iv_pwd_eye_new)
    ImageView ivPwdEyeNew;
    @BindView(R.id.et_pwd_new)
    EditText etPwdNew;
    @BindView(R.id.iv_pwd_eye_new_confirm)
    ImageView ivPwdEyeNewConfirm;
    @BindView(R.id.et_pwd_new_confirm)
    EditText etPwdNewConfirm;
    /**
     * Per-field visibility flags. All start false, matching masked fields, so the first tap on an
     * eye shows that field's text.
     */
    private boolean isShowOldPwd;
    private boolean isShowNewPwd;
    private boolean isShowConfirmPwd;

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setText("修改密码");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_pwd;
    }


    @OnClick({R.id.btn_confirm, R.id.iv_back,
            R.id.iv_pwd_eye_ori, R.id.iv_pwd_eye_new, R.id.iv_pwd_eye_new_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // The request is sent only after every validation passes.
                if (checkInput()) {
                    requestModifyPwd();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_pwd_eye_ori:
                isShowOldPwd = !isShowOldPwd;
                togglePwdIcon(isShowOldPwd, etPwdOri, (ImageView) view);
                break;
            case R.id.iv_pwd_eye_new:
                isShowNewPwd = !isShowNewPwd;
                togglePwdIcon(isShowNewPwd, etPwdNew, (ImageView) view);
                break;
            case R.id.iv_pwd_eye_new_confirm:
                isShowConfirmPwd = !isShowConfirmPwd;
                togglePwdIcon(isShowConfirmPwd, etPwdNewConfirm, (ImageView) view);
                break;
        }
    }

    /**
     * Both passwords are trimmed before hashing, matching the trimmed values checkInput validated.
     * The confirm field's hash is sent as the new password, and checkInput has already made that
     * field equal to the new one.
     */
    private void requestModifyPwd() {
        String oldPwd = etPwdOri.getText().toString().trim();
        oldPwd = EncryptUtil.MD5(oldPwd);
        final String pwdNewConfirm = EncryptUtil.MD5(etPwdNewConfirm.getText().toString().trim());
        showDialog();
        ApiFactory.getAppService().modifyPwd(MyApp.userBean.getUserid(), oldPwd, pwdNewConfirm)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is handed to the base activity through addSubscribe.
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(CommonResponse value) {
                        // The dialog opened before the call is closed on both the reply path and
                        // the error path.
                        dismissDialog();
                        if (value.isSucceed()) {
                            ToastUtil.showLong("密码修改成功");
                            // The stored password is replaced only on success, using the same MD5
                            // hash that was sent.
                            SharePrefUtil.setValue(ModifyPwdActivity.this, SpConstant.PASSWORD, pwdNewConfirm);
                            finish();
                        } else {
                            ToastUtil.showLong("密码修改失败:" + value.getText());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLong("密码修改失败");
                        dismissDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Applies one field's visibility. False masks the text and shows the closed eye, and true
     * reveals the text and shows the open eye. The cursor is then placed at the end of the text,
     * so typing continues after the existing characters.
     */
    private void togglePwdIcon(boolean isShow, EditText editText, ImageView imageView) {
        if (!isShow) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.password_eye_close));
        } else {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.password_eye_open));
        }
        editText.setSelection(editText.getText().toString().length());
    }

    /**
     * Validates trimmed input and shows a toast for the first problem found. It checks for an
     * empty old, new or confirm field in that order, then any length outside 6 to 32, then a
     * mismatch. For example, old "abc123", new "abcdef" and confirm "abcdeg" pass the length check
     * but fail on the mismatch. "  12345 " trims to 5 characters and fails on length.
     */
    private boolean checkInput() {
        String oldPwd = etPwdOri.getText().toString().trim();
        String newPwd = etPwdNew.getText().toString().trim();
        String newPwdConfirm = etPwdNewConfirm.getText().toString().trim();
        if (oldPwd.isEmpty()) {
            ToastUtil.showLong("请输入旧密码");
            return false;
        }
        if (newPwd.isEmpty()) {
            ToastUtil.showLong("请输入新的密码");
            return false;
        }
        if (newPwdConfirm.isEmpty()) {
            ToastUtil.showLong("请再次输入新的密码");
            return false;
        }
        if (oldPwd.length() < 6 || oldPwd.length() > 32
                || newPwd.length() < 6 || newPwd.length() > 32
                || newPwdConfirm.length() < 6 || newPwdConfirm.length() > 32) {
            ToastUtil.showLong("请输入6-32位密码");
            return false;
        }
        if (!newPwd.equals(newPwdConfirm)) {
            ToastUtil.showLong("两次输入的新密码不一致");
            return false;
        }
        return true;
    }
}
