/*
 * Login screen: it prefills the phone number saved in preferences and checks that both fields are
 * non-blank. It then sends the phone and the MD5 of the password to the login call. A reply with
 * an empty userid means the credentials were rejected. Otherwise the reply becomes MyApp.userBean,
 * the phone and the hashed password are saved, and the screen closes. The progress dialog is
 * dismissed on both the success path and the error path.
 */
package com.am.zjqx.uploaddisaster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.am.zjqx.uploaddisaster.MyApp;
import com.am.zjqx.uploaddisaster.R;
import com.am.zjqx.uploaddisaster.bean.UserBean;
import com.am.zjqx.uploaddisaster.constants.SpConstant;
import com.am.zjqx.uploaddisaster.http.ApiFactory;
import com.am.zjqx.uploaddisaster.ui.base.BaseCommonActivity;
import com.am.zjqx.uploaddisaster.utils.EncryptUtil;
import com.am.zjqx.uploaddisaster.utils.SharePrefUtil;
import com.am.zjqx.uploaddisaster.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class LoginActivity extends BaseCommonActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_tel)
    EditText etTel;
    @BindView(R.id.et_pwd)
    EditText etPwd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setText("登录");
        // The prefill uses the phone number that the last successful login stored.
        etTel.setText(SharePrefUtil.getValue(this, SpConstant.USER_TEL));
    }

    @OnClick({R.id.btn_login, R.id.tv_forget_pwd, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                if (checkInput()) {
                    requestLogin();
                }
                break;
            case R.id.tv_forget_pwd:
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Both checks trim first, so input made only of spaces counts as empty; the phone is checked
     * before the password, so only one toast appears.
     */
    private boolean checkInput() {
        if (etTel.getText().toString().trim().isEmpty()) {
            ToastUtil.showLong("请输入手机号");
            return false;
        }
        if (etPwd.getText().toString().trim().isEmpty()) {
            ToastUtil.showLong("请输入密码");
            return false;
        }
        return true;
    }

    private void requestLogin() {
        final String tel = etTel.getText().toString().trim();
        // The password that is sent and stored is the hash of the trimmed input, not the raw text.
        final String pwd = EncryptUtil.MD5(etPwd.getText().toString().trim());
        showDialog();
        ApiFactory.getAppService().login(tel, pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(UserBean userBean) {
                        dismissDialog();
                        // A reply with no userid is a rejected login rather than a request error,
                        // so it is handled here and does not reach onError.
                        if (userBean.isVisitor()) {
                            ToastUtil.showLong("手机号或密码错误");
                            return;
                        }
                        MyApp.userBean = userBean;
                        SharePrefUtil.setValue(LoginActivity.this, SpConstant.USER_TEL, tel);
                        // The hash is saved, not the plain password.
                        SharePrefUtil.setValue(LoginActivity.this, SpConstant.PASSWORD, pwd);
                        ToastUtil.showShort("登录成功");
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        // Any failure of the request itself, such as a network error, ends here.
                        ToastUtil.showLong("登录失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
