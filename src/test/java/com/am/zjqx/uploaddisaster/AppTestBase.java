package com.am.zjqx.uploaddisaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.am.zjqx.uploaddisaster.bean.UserBean;
import com.am.zjqx.uploaddisaster.ui.LoginActivity;
import com.am.zjqx.uploaddisaster.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** Starts the stand-in server once, gives the host a location fix, and drives screens as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public abstract class AppTestBase {
    protected static final String USER = "13800000001";
    protected static final String BLOCKED = "13800000002";
    protected static final String PWD = "123456";
    protected static final StubServer server = StubServer.start(0);

    static { // before any test builds the app's HTTP client, which reads the trust store once
        System.setProperty("javax.net.ssl.trustStore", server.trustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", StubServer.STORE_PASSWORD);
    }

    @Before
    public void setUpHost() {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.port()));
        }
        MyApp.userBean = new UserBean();
        MyApp.currLoc = new MutableLiveData<>();
        giveLocation("杭州市", "西湖区", "文三路", "100号");
    }

    protected static void giveLocation(String city, String district, String street, String number) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.13);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("浙江省");
        address.setLocality(city);
        address.setSubLocality(district);
        address.setThoroughfare(street);
        address.setSubThoroughfare(number);
        address.setFeatureName(street + number);
        address.setLatitude(30.27);
        address.setLongitude(120.13);
        HostGeocoder.addresses = Collections.singletonList(address);
    }

    /** Runs the main looper until the condition holds (background work posts to it). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The activity that the given one started last, created and resumed. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + type.getSimpleName() + " but got " + intent,
                intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A visitor's tap on the main screen's user icon opens LoginActivity. */
    protected static LoginActivity openLogin(MainActivity main) {
        click(main, R.id.iv_user_info);
        return next(main, LoginActivity.class);
    }

    /** Logs in through the main screen's user icon and LoginActivity, as a user would. */
    protected static MainActivity loggedIn(String tel, String pwd) {
        MainActivity main = startMain();
        LoginActivity login = openLogin(main);
        type(login, R.id.et_tel, tel);
        type(login, R.id.et_pwd, pwd);
        ShadowToast.reset(); // an earlier failed login's toast is not this one's answer
        click(login, R.id.btn_login);
        waitFor(() -> login.isFinishing() || "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        return main;
    }

    /** Picks the given disaster types in the publish screen's type dialog and confirms. */
    protected static void types(Activity publish, int... which) {
        click(publish, R.id.ll_type);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int w : which) {
            d.getListView().performItemClick(null, w, w);
        }
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the finished screen's result back to the one that started it. */
    protected static void back(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Writes a small JPEG, as a camera or gallery would leave one. */
    protected static File jpeg(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * On a report screen with a small, an empty and a large photo: first no compressed copy can be written (a file
     * stands where their folder should be), then the server stores nothing of the empty file; each toasts and no
     * report is sent.
     */
    protected static void compressionThenEmptyUploadFail(FragmentActivity pub) throws Exception {
        int reports = server.reports().size();
        File blocked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), pub.getString(R.string.app_name));
        blocked.getParentFile().mkdirs();
        assertTrue(blocked.createNewFile());
        click(pub, R.id.tv_tab_publish);
        waitForToast("图片压缩失败");
        waitFor(() -> pub.getSupportFragmentManager().findFragmentByTag("loading") == null);
        blocked.delete();
        click(pub, R.id.tv_tab_publish);
        waitForToast("图片上传失败");
        Thread.sleep(500);
        waitFor(() -> true);
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
        assertEquals(reports, server.reports().size());
    }

    protected static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
