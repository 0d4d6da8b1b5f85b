/*
 * Keeps app-wide state in statics: the signed-in user, which starts as a visitor with no user id,
 * the latest location result, and the application context captured in onCreate.
 */
package com.am.zjqx.uploaddisaster;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.am.zjqx.uploaddisaster.bean.UserBean;
import com.amap.api.location.AMapLocation;

public class MyApp extends Application {

    //当前登录用户，未登录时为游客
    public static UserBean userBean = new UserBean();
    //最近一次定位结果
    public static MutableLiveData<AMapLocation> currLoc = new MutableLiveData<>();

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }
}
