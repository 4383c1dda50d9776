/*
 * Drives MainActivity under Robolectric through its sliding menu, login label, logout, the query
 * buttons while logged out, both exit paths, and two secondary screens. Each test builds a fresh
 * home screen and taps buttons through the Support helpers. It then checks the dialog text, the
 * started activity or the stored Login values. The menu test waits 500 ms per toggle, which
 * outlasts SlidingMenu's 300 ms settle delay.
 */
package com.calrolix.jiaowuxitong;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import com.calrolix.jiaowuxitong.ChaXunEvents.XjkpActivity;
import com.calrolix.jiaowuxitong.MyView.SlidingMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The home screen, logging out, queries while logged out, the offline timetable with nothing saved, and the about page. */
public class HomeTest extends Support {
    /**
     * Acts on whichever dialog was shown last, so it must follow the action that opened that
     * dialog. It calls idle(100) before the caller's checks.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    @Test
    public void menuStartsHiddenAndToggleMenuShowsAndHidesIt() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle(100);
        SlidingMenu menu = (SlidingMenu) view(home, R.id.slidingmenu);
        // The first layout scrolls the menu to its closed offset, menuWidth. A positive scrollX
        // here is therefore the hidden position, and it is reused below as the expected value
        // after closing.
        int hidden = menu.getScrollX();
        assertTrue(hidden > 0);
        view(home, R.id.menu_toggle).performClick();
        // 500 ms is longer than the 300 ms settle delay, so by now the scroll sits at exactly 0
        // even if the smooth scroll did not finish.
        idle(500);
        assertEquals(0, menu.getScrollX());
        view(home, R.id.menu_toggle).performClick();
        idle(500);
        assertEquals(hidden, menu.getScrollX());
    }

    @Test
    public void loginLabelShowsNameAndDateThenLogOutResetsIt() throws Exception {
        ActivityController<MainActivity> controller = loggedInHome();
        MainActivity home = controller.get();
        // Today's date is formatted at test time in the same yyyy-MM-dd pattern that the label is
        // expected to use.
        assertEquals(NAME + "\n" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(home, R.id.login_info));
        tap(home, R.id.xjkp_btn);
        assertEquals(XjkpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        tap(home, R.id.login_btn);
        assertEquals("亲~，确定要退出登录吗？", dialogMessage());
        confirm();
        assertEquals("点击登录", text(home, R.id.login_info));
        // After logging out, isLogin is stored as "0", and a query button falls back to the login
        // prompt.
        assertEquals("0", data(home).readData("Login", "isLogin"));
        tap(home, R.id.grkb_btn);
        assertEquals("还没有登录呀~，要去登录吗？", dialogMessage());
    }

    @Test
    public void queryButtonsAskToLogInWhileLoggedOut() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Every query button is tried in turn, and no activity may start for any of them. Each
        // dialog is dismissed before the next tap so that dialogMessage reads the new one. The
        // final tap confirms instead, to check that the prompt leads to LoginActivity.
        for (int id : new int[]{R.id.xjkp_btn, R.id.grkb_btn, R.id.cjcx_btn, R.id.jxjh_btn, R.id.ksap_btn, R.id.ckgd_btn}) {
            tap(home, id);
            assertEquals("还没有登录呀~，要去登录吗？", dialogMessage());
            assertNull(shadowOf(home).getNextStartedActivity());
            ShadowDialog.getLatestDialog().dismiss();
        }
        tap(home, R.id.cjcx_btn);
        confirm();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitDialogEndsTheHomeScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(home, R.id.exit_btn);
        assertEquals("亲~，你确定要退出吗？", dialogMessage());
        confirm();
        assertTrue(home.isFinishing());
    }

    @Test
    public void secondBackPressWithinTwoSecondsExits() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed. It only shows the toast and leaves the activity
        // running.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // System.exit follows finish(): stop it here so the test run goes on
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Leaving every other permission check empty lets the code run normally. It also lets
            // the finally block remove this manager again, so only exit is refused.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // If the second press returns without reaching System.exit, this fails. fail throws an
            // AssertionError, which the catch below does not take.
            fail("no exit");
        } catch (SecurityException expected) {
            assertTrue(home.isFinishing());
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void offlineTimetableWithoutASavedOneSaysSo() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(home, R.id.lxkb_btn);
        opened(home, LiXianKeBiaoActivity.class);
        assertEquals("你还没有保存离线课表，快去保存吧~！", dialogMessage());
    }

    @Test
    public void aboutPageOpensWithoutAnAd() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(home, R.id.about_btn);
        AboutActivity about = opened(home, AboutActivity.class);
        // The ad close control stays hidden on the about page.
        assertEquals(View.GONE, view(about, R.id.ad_close).getVisibility());
        view(about, R.id.back_btn).performClick();
        assertTrue(about.isFinishing());
    }
}
