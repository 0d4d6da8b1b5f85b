package com.am.zjqx.uploaddisaster.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.am.zjqx.uploaddisaster.ui.LoadingDialogFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 普通页面基类：绑定布局、加载框、请求订阅管理
 */
public abstract class BaseCommonActivity extends AppCompatActivity {

    private LoadingDialogFragment loadingDialog;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initData(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 显示加载框，返回时对话框已创建，可直接设置提示文字
     */
    protected LoadingDialogFragment showDialog() {
        dismissDialog();
        loadingDialog = LoadingDialogFragment.newInstance();
        loadingDialog.showNow(getSupportFragmentManager(), "loading");
        return loadingDialog;
    }

    protected void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }

    protected void addSubscribe(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
