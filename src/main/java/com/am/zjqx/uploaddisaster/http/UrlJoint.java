/*
 * Assembles the update-check address passed to AppService.checkAppUpdate; every parameter is a
 * literal, so each call returns the same string.
 */
package com.am.zjqx.uploaddisaster.http;

public class UrlJoint {

    /**
     * 检测app更新请求地址拼装
     */
    public static String getCheckAppUpdateUrl() {
        StringBuilder builder = new StringBuilder();
        // projectname and jsoncallback are sent with empty values.
        builder.append("http://update-service.example:10002/Project/SoftUpdate.aspx?")
                .append("projectname=")
                .append("&calltype=")
                .append("4")
                .append("&jsoncallback=")
                .append("&iquery=")
                .append("SoftUpdate.GetLatestVersion|2|String;")
                .append("YOUR_PROJECT_ID")
                .append("|String;")
                .append("1.8");
        return builder.toString();
    }
}
