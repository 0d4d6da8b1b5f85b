/*
 * Server root that RetrofitManager extends into its base address, plus an image path segment.
 */
package com.am.zjqx.uploaddisaster.constants;

public class Config {
    public static final String URL_ROOT = "https://weather-api.example/zjapp/";

    public static final String IMG_URL_SPLIT = "/upfile";
}
