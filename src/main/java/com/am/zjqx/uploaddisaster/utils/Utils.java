package com.am.zjqx.uploaddisaster.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class Utils {

    public static float dp2px(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
