/*
 * Read-only result with a success flag and a text message, with no setters.
 */
package com.am.zjqx.uploaddisaster.bean;

public class CommonResponse {

    private boolean succeed;
    private String text;

    public boolean isSucceed() {
        return succeed;
    }

    public String getText() {
        return text;
    }
}
