package com.am.zjqx.uploaddisaster.utils;

import android.widget.Toast;

import com.am.zjqx.uploaddisaster.MyApp;

public class ToastUtil {

    public static void showShort(String msg) {
        Toast.makeText(MyApp.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(MyApp.getContext(), msg, Toast.LENGTH_LONG).show();
    }
}
