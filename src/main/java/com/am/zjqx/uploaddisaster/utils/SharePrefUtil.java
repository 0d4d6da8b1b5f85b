package com.am.zjqx.uploaddisaster.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写
 */
public class SharePrefUtil {

    private static final String SP_NAME = "config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    public static void setValue(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getSp(context).getLong(key, 0);
    }

    public static void setLong(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).apply();
    }
}
