/*
 * Covers the password-change screen reached through the user screen. A change is saved, closes the
 * screen, and afterwards only the new password logs in. A wrong old password shows the server's
 * message. Each local input check gives its own toast, and the eye icons switch password masking.
 * open logs in and walks to the screen, and send fills its three fields and confirms.
 */
package com.am.zjqx.uploaddisaster;

import static org.junit.Assert.*;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import com.am.zjqx.uploaddisaster.bean.UserBean;
import com.am.zjqx.uploaddisaster.ui.*;
import com.am.zjqx.uploaddisaster.utils.EncryptUtil;
import com.am.zjqx.uploaddisaster.utils.SharePrefUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J5: UserActivity -> ModifyPwdActivity. */
public class ModifyPwdTest extends AppTestBase {
    /**
     * Its password is changed for good, so no other test may depend on it.
     */
    private static final String U3 = "13800000003"; // touched by no other test

    /**
     * Each call logs in anew and walks main, then user, then the password screen.
     */
    private static ModifyPwdActivity open(String tel, String pwd) {
        MainActivity main = loggedIn(tel, pwd);
        click(main, R.id.iv_user_info);
        UserActivity user = next(main, UserActivity.class);
        click(user, R.id.btn_modify_pwd);
        return next(user, ModifyPwdActivity.class);
    }

    /**
     * Each call overwrites all three fields, so one screen can take several attempts.
     */
    private static void send(ModifyPwdActivity m, String old, String pwd, String confirm) {
        type(m, R.id.et_pwd_ori, old);
        type(m, R.id.et_pwd_new, pwd);
        type(m, R.id.et_pwd_new_confirm, confirm);
        click(m, R.id.btn_confirm);
    }

    @Test
    public void changeSavesClosesAndOnlyNewPasswordLogsIn() {
        ModifyPwdActivity m = open(U3, "654321");
        send(m, "654321", "new654", "new654");
        waitForToast("密码修改成功");
        assertTrue(m.isFinishing());
        // The saved hash now belongs to the new password.
        assertEquals(EncryptUtil.MD5("new654"), SharePrefUtil.getValue(RuntimeEnvironment.getApplication(), "password"));
        // A fresh UserBean makes the app a visitor again, so a failed login shows as isVisitor
        // instead of the leftover u3.
        MyApp.userBean = new UserBean();
        loggedIn(U3, "654321");
        assertTrue(MyApp.userBean.isVisitor());
        loggedIn(U3, "new654");
        assertEquals("u3", MyApp.userBean.getUserid());
    }

    @Test
    public void wrongOldPasswordToastsServerText() {
        ModifyPwdActivity m = open(USER, PWD);
        send(m, "000000", "abcdef", "abcdef");
        waitForToast("密码修改失败:原密码错误");
        assertFalse(m.isFinishing());
    }

    @Test
    public void inputChecksAndEyeIcons() {
        ModifyPwdActivity m = open(USER, PWD);
        // Each case breaks one rule: empty old password, empty new password, empty confirmation,
        // too short ("abc" is 3 characters, under 6), and a mismatch. Every case fails on the
        // device, so the wrong old password is never sent.
        String[][] cases = {{"", "abcdef", "abcdef", "请输入旧密码"}, {"000000", "", "abcdef", "请输入新的密码"},
                {"000000", "abcdef", "", "请再次输入新的密码"}, {"000000", "abc", "abc", "请输入6-32位密码"},
                {"000000", "abcdef", "abcdeg", "两次输入的新密码不一致"}};
        for (String[] c : cases) {
            send(m, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        int[][] eyes = {{R.id.iv_pwd_eye_ori, R.id.et_pwd_ori}, {R.id.iv_pwd_eye_new, R.id.et_pwd_new},
                {R.id.iv_pwd_eye_new_confirm, R.id.et_pwd_new_confirm}};
        // Each eye icon shows its field on the first tap and masks it again on the second.
        for (int[] e : eyes) {
            TextView field = m.findViewById(e[1]);
            click(m, e[0]);
            assertTrue(field.getTransformationMethod() instanceof HideReturnsTransformationMethod);
            click(m, e[0]);
            assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        }
    }
}
