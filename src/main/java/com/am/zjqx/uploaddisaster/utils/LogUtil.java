package com.am.zjqx.uploaddisaster.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "uploaddisaster";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
