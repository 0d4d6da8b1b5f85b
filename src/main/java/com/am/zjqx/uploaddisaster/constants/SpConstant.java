/*
 * Groups three string key constants; note that USER_TEL holds the key "username".
 */
package com.am.zjqx.uploaddisaster.constants;

public class SpConstant {

    public static final String USER_TEL = "username";
    public static final String PASSWORD = "password";
    public static final String EXIT_APP = "exit_app";
}
