/*
 * Holds one relative-path string, readable through a getter with no setter.
 */
package com.am.zjqx.uploaddisaster.bean;

public class ImageRepBean {

    private String relpath;

    public String getRelpath() {
        return relpath;
    }
}
