/*
 * User data with getters only; a user whose userid is null or empty counts as a visitor.
 */
package com.am.zjqx.uploaddisaster.bean;

import android.text.TextUtils;

public class UserBean {

    private String userid;
    private String tel;
    private String userName;
    private boolean block;

    public String getUserid() {
        return userid;
    }

    public String getTel() {
        return tel;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isBlock() {
        return block;
    }

    /**
     * 没有userid的用户为游客
     */
    public boolean isVisitor() {
        // TextUtils.isEmpty is true for both null and the empty string, so a freshly constructed
        // UserBean is a visitor.
        return TextUtils.isEmpty(userid);
    }
}
