/*
 * Drives the forgotten-password screen opened from login, using the blocked test user. It covers
 * the local phone check, sending a code, the countdown, the refusal of a repeated request, a reset
 * with the code the server issued, and a wrong code. The first test sets the seeded password back
 * at its end.
 */
package com.am.zjqx.uploaddisaster;

import static org.junit.Assert.*;

import android.app.Application;

import com.am.zjqx.uploaddisaster.http.ApiFactory;
import com.am.zjqx.uploaddisaster.ui.*;
import com.am.zjqx.uploaddisaster.utils.EncryptUtil;
import com.am.zjqx.uploaddisaster.utils.SharePrefUtil;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J6: LoginActivity -> ForgetPwdActivity, with the blocked user 13800000002 (no other test asks it a code). */
public class ForgetPwdTest extends AppTestBase {

    /**
     * Each call taps the forget link on the same login screen and returns the newly started
     * screen.
     */
    private static ForgetPwdActivity forget(LoginActivity login) {
        click(login, R.id.tv_forget_pwd);
        return next(login, ForgetPwdActivity.class);
    }

    @Test
    public void codeCountsDownAndResetsThePassword() {
        Application app = RuntimeEnvironment.getApplication();
        SharePrefUtil.setValue(app, "password", "saved");
        LoginActivity login = openLogin(startMain());
        ForgetPwdActivity f = forget(login);
        // Ten digits is rejected on the device, before any request.
        type(f, R.id.et_tel, "1380000000");
        click(f, R.id.tv_verify_code);
        assertEquals("您输入的号码有误", ShadowToast.getTextOfLatestToast());
        type(f, R.id.et_tel, BLOCKED);
        click(f, R.id.tv_verify_code);
        waitForToast("验证码发送成功");
        // One second of main-looper time moves the countdown to 179s, so it starts from 180.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("   179s   ", text(f, R.id.tv_verify_code));
        click(f, R.id.tv_verify_code);
        waitForToast("操作过于频繁,请稍后重试");
        ForgetPwdActivity again = forget(login); // the countdown goes on in a new screen
        ShadowLooper.idleMainLooper();
        // The new screen shows the running countdown, which after a little more idling reads
        // somewhere from 170s to 179s; the pattern allows the padding spaces around it.
        assertTrue(text(again, R.id.tv_verify_code).matches(" +17\\ds +"));

        // The code and new password go into the first screen, f, which still holds the number the
        // code was sent to.
        type(f, R.id.et_code, server.lastCode(BLOCKED));
        type(f, R.id.et_pwd, "abc123");
        click(f, R.id.btn_register);
        waitForToast("密码修改成功");
        assertTrue(f.isFinishing());
        assertEquals(BLOCKED, SharePrefUtil.getValue(app, "username"));
        // After the reset the saved username is the phone number and the "saved" password from the
        // start is emptied.
        assertEquals("", SharePrefUtil.getValue(app, "password"));
        loggedIn(BLOCKED, "abc123");
        assertEquals("u2", MyApp.userBean.getUserid());
        // LoginTest logs the blocked user in with the seeded password
        ApiFactory.getAppService().modifyPwd("u2", EncryptUtil.MD5("abc123"), EncryptUtil.MD5(PWD)).blockingFirst();
    }

    @Test
    public void wrongCodeKeepsThePassword() {
        ForgetPwdActivity f = forget(openLogin(startMain()));
        type(f, R.id.et_tel, BLOCKED);
        type(f, R.id.et_code, "12345");
        type(f, R.id.et_pwd, "xyz789");
        click(f, R.id.btn_register);
        waitForToast("验证码错误");
        assertFalse(f.isFinishing());
        // Logging in with the new password failing, so the user stays a visitor, proves the wrong
        // code changed nothing on the server.
        loggedIn(BLOCKED, "xyz789");
        assertTrue(MyApp.userBean.isVisitor());
    }
}
