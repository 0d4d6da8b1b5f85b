/*
 * Gson fills it from JSON keys named exactly Name and Rows, with Rows holding the typed items.
 */
package com.am.zjqx.uploaddisaster.http;

import java.util.List;

public class BaseResponse<T> {

    public String Name;
    public List<T> Rows;
}
