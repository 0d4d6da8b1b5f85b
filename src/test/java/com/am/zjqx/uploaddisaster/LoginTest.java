/*
 * Covers the login screen. A visitor is sent to login from both publishing entries, then logs in
 * and reaches the user and password screens. It also checks that a wrong password leaves a
 * visitor, that login works with plain HTTP routed nowhere, and that the blocked user is refused
 * publishing.
 */
package com.am.zjqx.uploaddisaster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.am.zjqx.uploaddisaster.ui.*;
import com.am.zjqx.uploaddisaster.utils.EncryptUtil;
import com.am.zjqx.uploaddisaster.utils.SharePrefUtil;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J4: login, the user screens it opens, a wrong password, a blocked user. */
public class LoginTest extends AppTestBase {

    @Test
    public void visitorLogsInThenReachesUserScreens() {
        MainActivity main = startMain();
        // getNextStartedActivity takes each started intent off the queue, so each tap is checked
        // on its own.
        for (int id : new int[] {R.id.ll_publish, R.id.iv_easy_take}) {
            click(main, id);
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        LoginActivity login = openLogin(main);
        // The forget link is only checked to open its screen; typing then goes on in the login
        // screen behind it.
        click(login, R.id.tv_forget_pwd);
        next(login, ForgetPwdActivity.class);
        type(login, R.id.et_tel, USER);
        type(login, R.id.et_pwd, PWD);
        click(login, R.id.btn_login);
        // A successful login finishes the screen; the request answers asynchronously, hence the
        // wait.
        waitFor(login::isFinishing);
        assertEquals("u1", MyApp.userBean.getUserid());
        assertEquals(USER, SharePrefUtil.getValue(RuntimeEnvironment.getApplication(), "username"));
        // The saved password is the MD5 hash of the typed one.
        assertEquals(EncryptUtil.MD5(PWD), SharePrefUtil.getValue(RuntimeEnvironment.getApplication(), "password"));
        click(main, R.id.iv_user_info);
        UserActivity user = next(main, UserActivity.class);
        click(user, R.id.btn_modify_pwd);
        next(user, ModifyPwdActivity.class);
    }

    @Test
    public void wrongPasswordStaysVisitor() {
        loggedIn(USER, "000000");
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(MyApp.userBean.isVisitor());
    }

    @Test
    public void loginNeedsNoPlainHttpRoute() throws IOException {
        // Binding port 0 takes a free port, and closing it leaves nothing listening there. Any
        // plain-HTTP proxy traffic would then fail to connect, so a successful login shows it
        // needs none.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        loggedIn(USER, PWD);
        assertEquals("u1", MyApp.userBean.getUserid());
    }

    @Test
    public void blockedUserMayNotPublish() {
        MainActivity main = loggedIn(BLOCKED, PWD);
        assertEquals("u2", MyApp.userBean.getUserid());
        click(main, R.id.ll_publish);
        // Instead of opening the form, the blocked user gets a dialog, and no activity is started.
        assertEquals("您当前无权使用该功能！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
