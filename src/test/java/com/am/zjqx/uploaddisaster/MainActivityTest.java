/*
 * Checks the main screen. Once a fix is geocoded the title shows its address, and without a fix
 * the title keeps its locating text. The two tabs swap the visible fragment, the title and the tab
 * colours. A single back press only warns, while a second one exits and drops the logged-in user.
 * Two helpers find the visible fragment and read a tab's text colour.
 */
package com.am.zjqx.uploaddisaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.support.v4.app.Fragment;

import com.am.zjqx.uploaddisaster.ui.MainActivity;
import com.am.zjqx.uploaddisaster.ui.MonitorFragment;
import com.am.zjqx.uploaddisaster.ui.ShowFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J1-J3: the start with the location fix, the tabs, the exit. */
public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsTheFixAddressInTheTitle() {
        MainActivity main = startMain();
        // The location is looked up on a background thread and reported later, so the title is
        // read only after MyApp.currLoc is set.
        waitFor(() -> MyApp.currLoc.getValue() != null);
        assertEquals("杭州市西湖区文三路100号", text(main, R.id.tv_title));
        assertTrue(visibleFragment(main) instanceof ShowFragment);
    }

    @Test
    public void withoutFixTheTitleKeepsItsText() throws InterruptedException {
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Removing the GPS last known location leaves the lookup without a fix.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        MainActivity main = startMain();
        // The sleep gives the background lookup time to finish, so the unchanged title is checked
        // after it has answered.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals("定位中...", text(main, R.id.tv_title));
        assertNull(MyApp.currLoc.getValue());
    }

    @Test
    public void tabsSwitchFragmentHighlightAndTitle() {
        MainActivity main = startMain();
        waitFor(() -> MyApp.currLoc.getValue() != null);
        // Colours are read from resources so the checks follow the theme's values.
        int primary = main.getResources().getColor(R.color.colorPrimary);
        int black = main.getResources().getColor(R.color.black_323232);

        click(main, R.id.ll_monitor);
        assertTrue(visibleFragment(main) instanceof MonitorFragment);
        // The monitor tab has a fixed title; switching back to the show tab restores the address.
        assertEquals("强天气监测", text(main, R.id.tv_title));
        assertEquals(primary, textColor(main, R.id.tv_tab_monitor));
        assertEquals(black, textColor(main, R.id.tv_tab_show));

        click(main, R.id.ll_show);
        assertTrue(visibleFragment(main) instanceof ShowFragment);
        assertEquals("杭州市西湖区文三路100号", text(main, R.id.tv_title));
        assertEquals(primary, textColor(main, R.id.tv_tab_show));
        assertEquals(black, textColor(main, R.id.tv_tab_monitor));
    }

    @Test
    public void oneBackToastsTwoBacksExitAndForgetTheUser() {
        MainActivity main = loggedIn(USER, PWD);
        assertFalse(MyApp.userBean.isVisitor());
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second press must come soon after the first; here it follows at once, so it finishes
        // the screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(MyApp.userBean.isVisitor());
    }

    /**
     * Returns the first visible fragment in the manager's order, or null if none is visible.
     */
    private static Fragment visibleFragment(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    private static int textColor(MainActivity main, int id) {
        // getCurrentTextColor gives the colour for the view's current state, which is the
        // highlight being checked.
        return ((android.widget.TextView) main.findViewById(id)).getCurrentTextColor();
    }
}
