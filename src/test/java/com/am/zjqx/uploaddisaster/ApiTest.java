package com.am.zjqx.uploaddisaster;

import static org.junit.Assert.*;

import com.am.zjqx.uploaddisaster.bean.AppUpdateBean;
import com.am.zjqx.uploaddisaster.bean.CommonResponse;
import com.am.zjqx.uploaddisaster.http.ApiFactory;
import com.am.zjqx.uploaddisaster.http.AppService;
import com.am.zjqx.uploaddisaster.http.BaseResponse;
import com.am.zjqx.uploaddisaster.http.UrlJoint;
import com.am.zjqx.uploaddisaster.utils.EncryptUtil;

import org.junit.Test;

/** J9: calls with no screen reach the stand-in server and their answers parse. */
public class ApiTest extends AppTestBase {
    final AppService api = ApiFactory.getAppService();
    final String tel = "139" + (10000000 + new java.util.Random().nextInt(90000000));

    CommonResponse register(String name) {
        return api.register("{\"tel\":\"" + tel + "\",\"userPwd\":\"" + EncryptUtil.MD5("pw9") + "\",\"userName\":\"" + name + "\"}").blockingFirst();
    }

    @Test
    public void visitorsGetNewIds() {
        String first = api.getVisitorInfo().blockingFirst().getUserid();
        assertFalse(first.isEmpty());
        assertNotEquals(first, api.getVisitorInfo().blockingFirst().getUserid());
    }

    @Test
    public void registeredPhoneLogsInButNotTwice() {
        assertTrue(register("新用户").isSucceed());
        assertFalse(api.login(tel, EncryptUtil.MD5("pw9")).blockingFirst().getUserid().isEmpty());
        CommonResponse again = register("再来");
        assertFalse(again.isSucceed());
        assertFalse(again.getText().isEmpty());
    }

    @Test
    public void modifyUserRenames() {
        register("旧名字");
        String id = api.login(tel, EncryptUtil.MD5("pw9")).blockingFirst().getUserid();
        assertTrue(api.modifyUserInfo("{\"userid\":\"" + id + "\",\"userName\":\"新名字\"}").blockingFirst().isSucceed());
        assertEquals("新名字", api.login(tel, EncryptUtil.MD5("pw9")).blockingFirst().getUserName());
        assertFalse(api.modifyUserInfo("{\"userid\":\"nobody\",\"userName\":\"x\"}").blockingFirst().isSucceed());
    }

    @Test
    public void updateCheckOffersNewerVersion() {
        BaseResponse<AppUpdateBean> update = api.checkAppUpdate(UrlJoint.getCheckAppUpdateUrl()).blockingFirst();
        assertFalse(update.Name.isEmpty());
        assertEquals(1, update.Rows.size());
        assertEquals("1.9", update.Rows.get(0).Version);
    }
}
