package com.am.zjqx.uploaddisaster.bean;

public class VisitorBean {

    private String userid;

    public String getUserid() {
        return userid;
    }
}
