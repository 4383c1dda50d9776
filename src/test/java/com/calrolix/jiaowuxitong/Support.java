package com.calrolix.jiaowuxitong;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.jiaowuxitong.Managers.DataManager;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps: the stand-in servers, waiting on the main looper, taps and the login a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class Support {
    static final String ACCOUNT = "20230101", PASSWORD = "abc123", NAME = "李明";
    static final String PROXY_PORT = System.getProperty("http.proxyPort");

    @BeforeClass
    public static void startStandIns() {
        StandIns.start();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A tap on a button, then time for its ripple to end. */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(500);
    }

    /** The activity that the given one started, created as the system would. */
    static <T extends Activity> T opened(Activity from, Class<T> cls) {
        return startedBy(from, cls).get();
    }

    /** The same, with the controller that drives its lifecycle. */
    static <T extends Activity> ActivityController<T> startedBy(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    static boolean progressShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof ProgressDialog && dialog.isShowing()) return true;
        return false;
    }

    /** Points the app's requests at a closed port (the network is down) or back at the stand-ins. */
    static void offline(boolean off) {
        System.setProperty("http.proxyPort", off ? "1" : PROXY_PORT);
    }

    static DataManager data(Activity activity) {
        return new DataManager(activity);
    }

    /** Opens the login page from the home screen's menu and waits for its check code image. */
    static LoginActivity openLogin(Activity home) throws InterruptedException {
        tap(home, R.id.login_btn);
        final LoginActivity login = opened(home, LoginActivity.class);
        waitFor(() -> ((ImageView) login.findViewById(R.id.chk_image)).getDrawable() != null);
        return login;
    }

    /** Fills the form (the check code read from the stand-in for this session unless given) and taps 登录. */
    static void submit(LoginActivity login, String account, String password, String code) {
        if (code == null) code = StandIns.checkCode(data(login).readData("BiaoTou", "Cookie"));
        ((EditText) login.findViewById(R.id.username)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((EditText) login.findViewById(R.id.checkcode)).setText(code);
        login.findViewById(R.id.login_btn_2).performClick();
    }

    /** The home screen after a user logged in through the menu and came back to it. */
    static ActivityController<MainActivity> loggedInHome() throws InterruptedException {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        final LoginActivity login = openLogin(home.get());
        home.pause().stop();
        submit(login, ACCOUNT, PASSWORD, null);
        waitFor(() -> login.isFinishing() && !data(login).readData(ACCOUNT, "考试安排").isEmpty());
        home.restart().resume();
        return home;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static View view(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
