/*
 * Holds one integer code, readable through a getter with no setter.
 */
package com.am.zjqx.uploaddisaster.bean;

public class OtherCommonResponse {

    private int code;

    public int getCode() {
        return code;
    }
}
