/*
 * Holds one AppService proxy, built from RetrofitManager when this class loads, and hands the same
 * instance to every caller.
 */
package com.am.zjqx.uploaddisaster.http;

public class ApiFactory {

    private static AppService appService = RetrofitManager.getInstance().create(AppService.class);

    /**
     * 获取AppService对象
     */
    public static AppService getAppService() {
        return appService;
    }
}
