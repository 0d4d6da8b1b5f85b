/*
 * Profile screen that shows the current user's name and phone from MyApp.userBean, with a button
 * to the password-change screen and a back button.
 */
package com.am.zjqx.uploaddisaster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.am.zjqx.uploaddisaster.MyApp;
import com.am.zjqx.uploaddisaster.R;
import com.am.zjqx.uploaddisaster.ui.base.BaseCommonActivity;

public class UserActivity extends BaseCommonActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_tel)
    TextView tvUserTel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setText("个人中心");
        // The values are read once here, so a change to MyApp.userBean while the screen is open
        // does not update the text.
        tvUserName.setText("用户：" + MyApp.userBean.getUserName());
        tvUserTel.setText("手机号：" + MyApp.userBean.getTel());
    }

    @OnClick({R.id.btn_modify_pwd, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_modify_pwd:
                // Opens the password screen on top, and this screen stays in the back stack.
                startActivity(new Intent(this, ModifyPwdActivity.class));
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
