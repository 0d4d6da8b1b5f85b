/*
 * Plain data holder for an app version string and its URL.
 */
package com.am.zjqx.uploaddisaster.bean;

public class AppUpdateBean {

    public String Version;
    public String Url;
}
