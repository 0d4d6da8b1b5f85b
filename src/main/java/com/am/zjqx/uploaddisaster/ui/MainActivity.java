/*
 * Runs the home screen: a tab bar that switches between two fragments, a title bar that shows the
 * current street address, and buttons that open the publish, camera, login and user pages. init
 * shows the show tab and starts a one-shot AMap location request. onLocationChanged stores a good
 * fix in the shared MyApp.currLoc and puts the address in the title. Fragments are created once
 * per tag, cached in fragmentMap and afterwards only hidden and shown, with currFragment tracking
 * the visible one. A successful publish, reported through either onActivityResult or
 * onFragmentAction, is announced by setting publishSucceedLd to true. Back must be pressed twice
 * within about a second to leave.
 */
package com.am.zjqx.uploaddisaster.ui;

import android.app.AlertDialog;
import android.arch.lifecycle.MutableLiveData;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.am.zjqx.uploaddisaster.MyApp;
import com.am.zjqx.uploaddisaster.R;
import com.am.zjqx.uploaddisaster.bean.UserBean;
import com.am.zjqx.uploaddisaster.constants.SpConstant;
import com.am.zjqx.uploaddisaster.ui.base.BaseFragment;
import com.am.zjqx.uploaddisaster.ui.base.BaseFragmentActivity;
import com.am.zjqx.uploaddisaster.ui.base.OnFragmentAction;
import com.am.zjqx.uploaddisaster.utils.SharePrefUtil;
import com.am.zjqx.uploaddisaster.utils.ToastUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseFragmentActivity implements OnFragmentAction, AMapLocationListener {
    @BindView(R.id.iv_user_info)
    ImageView ivUserInfo;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.v_upload)
    View vUpload;
    @BindView(R.id.v_show)
    View vShow;
    @BindView(R.id.v_monitor)
    View vMonitor;
    @BindView(R.id.tv_tab_publish)
    TextView tvTabPublish;
    @BindView(R.id.tv_tab_show)
    TextView tvTabShow;
    @BindView(R.id.tv_tab_monitor)
    TextView tvTabMonitor;

    /**
     * The fragment now visible in fl_content. It is null only before the first showFragment call,
     * and the tab handlers check its type to skip reselecting the current tab.
     */
    private Fragment currFragment;

    /**
     * Each tag serves as a fragmentMap key and as the fragment-manager tag. showFragment only
     * builds fragments for the show and monitor tags.
     */
    final String FRAGMENT_PUBLISH = "publish";
    final String FRAGMENT_SHOW = "show";
    final String FRAGMENT_MONITOR = "monitor";

    /**
     * Set to true after a publish succeeds, from either onActivityResult or onFragmentAction. It
     * uses setValue, so it must be set on the main thread.
     */
    public MutableLiveData<Boolean> publishSucceedLd = new MutableLiveData<>();
    /**
     * Caches created fragments by tag, so switching back to a tab reuses the same instance and its
     * state instead of adding a new one.
     */
    Map<String, Fragment> fragmentMap = new HashMap<>();

    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient;

    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption;


    @Override
    protected void init(Bundle savedInstanceState) {
        // Showing the show tab first leaves currFragment set before any tab click can reach the
        // hide call in showFragment.
        showFragment(FRAGMENT_SHOW);
        // Location is requested once here, and the result arrives later in onLocationChanged.
        startLoc();
    }


    @Override
    public void onBackPressed() {
        if (exitApp()) {
            // The in-memory user is replaced by a fresh UserBean before the activity finishes.
            MyApp.userBean = new UserBean();
            super.onBackPressed();
        }
    }

    /**
     * Returns true only for a second back press within one second of the last recorded press. The
     * timestamp is kept in shared preferences. For example, a press at 10000 ms stores 10000 and
     * returns false. A press at 10800 ms then gives 800, which is not over 1000, so it returns
     * true. A gap of exactly 1000 ms also counts as a double press.
     */
    private boolean exitApp() {
        long lastExit = SharePrefUtil.getLong(this, SpConstant.EXIT_APP);
        long curTime = new Date().getTime();
        if ((curTime - lastExit) > 1 * 1000) {
            ToastUtil.showShort("再按一次退出程序");
            SharePrefUtil.setLong(this, SpConstant.EXIT_APP, curTime);
            return false;
        } else {
            return true;
        }
    }

    /**
     * A cached fragment for the tag is shown after the current one is hidden. Otherwise a new
     * fragment is built for the show or monitor tag, added to fl_content under that tag, cached
     * and made current. The hide step is skipped only when nothing is current yet, which is the
     * first call from init.
     */
    private void showFragment(String tag) {
        Fragment fragment = fragmentMap.get(tag);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fragment != null) {
            // On a cache hit currFragment is never null, because a fragment enters the cache only
            // after becoming current.
            fragmentTransaction.hide(currFragment).show(fragment).commit();
            currFragment = fragment;
        } else {
            BaseFragment targetFragment = null;
            switch (tag) {
                case FRAGMENT_SHOW:
                    targetFragment = new ShowFragment();
                    break;
                case FRAGMENT_MONITOR:
                    targetFragment = new MonitorFragment();
                    break;
            }
            if (currFragment == null) {
                fragmentTransaction.add(R.id.fl_content, targetFragment, tag).commit();
            } else {
                fragmentTransaction.hide(currFragment).add(R.id.fl_content, targetFragment, tag).commit();
            }
            currFragment = targetFragment;
            fragmentMap.put(tag, currFragment);
        }

    }

    /**
     * Sets up the AMap client for a high-accuracy fix and starts it. The client must exist by the
     * time onDestroy releases it.
     */
    private void startLoc() {
        mLocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(5 * 60 * 1000);
        // Once-location mode asks the library for a single result rather than repeated updates.
        mLocationOption.setOnceLocation(true);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client created in startLoc, so this relies on init having run
        // first.
        mLocationClient.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }


    @OnClick({R.id.iv_easy_take, R.id.iv_user_info, R.id.ll_publish, R.id.ll_show, R.id.ll_monitor})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_easy_take:
                // The camera and publish buttons both go through goToPublishPage, which checks
                // login and block state before opening the page.
                goToPublishPage(MultiPickCameraActivity.class);
                break;
            case R.id.iv_user_info:
                // Visitors are sent to login, and signed-in users open their user page.
                if (MyApp.userBean.isVisitor()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivity(new Intent(this, UserActivity.class));
                }
                break;
            case R.id.ll_publish:
                goToPublishPage(PublishActivity.class);
                break;
            case R.id.ll_show:
                // Reselecting the current tab does nothing. Otherwise every tab is reset to
                // normal, the show tab is highlighted, and the user icon that unClickAllTab hid is
                // shown again.
                if (!(currFragment instanceof ShowFragment)) {
                    showFragment(FRAGMENT_SHOW);
                    unClickAllTab();
                    ivUserInfo.setVisibility(View.VISIBLE);
                    vShow.setBackgroundResource(R.drawable.show_press);
                    tvTabShow.setTextColor(getResources().getColor(R.color.colorPrimary));
                    // The title uses the last fix stored in MyApp.currLoc, or a locating
                    // placeholder while none has arrived.
                    AMapLocation currLoc = MyApp.currLoc.getValue();
                    if (currLoc != null) {
                        tvTitle.setText(currLoc.getCity() + currLoc.getDistrict() + currLoc.getStreet() + currLoc.getStreetNum());
                    } else {
                        tvTitle.setText("定位中...");
                    }
                }
                break;
            case R.id.ll_monitor:
                if (!(currFragment instanceof MonitorFragment)) {
                    showFragment(FRAGMENT_MONITOR);
                    unClickAllTab();
                    vMonitor.setBackgroundResource(R.drawable.monitor_press);
                    tvTabMonitor.setTextColor(getResources().getColor(R.color.colorPrimary));
                    ivUserInfo.setVisibility(View.VISIBLE);
                    // The monitor tab uses a fixed title instead of the address.
                    tvTitle.setText("强天气监测");
                }
                break;
        }
    }

    /**
     * Guards pages that need an account. An empty user id opens login, and a blocked user gets a
     * dialog with one dismiss button. Anyone else opens the target page with request code 1, which
     * onActivityResult matches.
     */
    private void goToPublishPage(Class targetClazz) {
        if (TextUtils.isEmpty(MyApp.userBean.getUserid())) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            if (MyApp.userBean.isBlock()) {
                new AlertDialog.Builder(this).setMessage("您当前无权使用该功能！").setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            } else {
                startActivityForResult(new Intent(this, targetClazz), 1);
            }
        }
    }

    /**
     * Resets all three tab icons and labels to their normal look and hides the user icon. Callers
     * then highlight the chosen tab and show the icon again.
     */
    private void unClickAllTab() {
        vShow.setBackgroundResource(R.drawable.show_normal);
        vUpload.setBackgroundResource(R.drawable.take_photo);
        vMonitor.setBackgroundResource(R.drawable.monitor_normal);

        tvTabPublish.setTextColor(getResources().getColor(R.color.black_323232));
        tvTabShow.setTextColor(getResources().getColor(R.color.black_323232));
        tvTabMonitor.setTextColor(getResources().getColor(R.color.black_323232));

        ivUserInfo.setVisibility(View.GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK counts as success. A cancelled or failed page leaves
        // publishSucceedLd untouched.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            publishSucceedLd.setValue(true);
        }
    }

    @Override
    public void onFragmentAction(int actionCode) {
        // Action code 0 from a hosted fragment is treated the same as a successful publish, and
        // other codes are ignored.
        if (actionCode == 0) {
            publishSucceedLd.setValue(true);
        }
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null result or a non-zero error code only shows a failure toast, leaving MyApp.currLoc
        // and the title as they were. With error code 0 the fix is shared through MyApp.currLoc,
        // and its city, district, street and number are joined into the title.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                MyApp.currLoc.setValue(aMapLocation);
                tvTitle.setText(aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getStreet() + aMapLocation.getStreetNum());
            } else {
                ToastUtil.showShort("定位失败");
            }
        } else {
            ToastUtil.showShort("定位失败");
        }
    }
}
