/*
 * Runs LoginActivity against the stub server in the stubserver package and checks what the screen
 * stores and shows in several cases: a correct login, server error pages, an unexpected answer,
 * and check-code reloads. Each test opens the login screen from a fresh MainActivity. openLogin
 * already leaves a session cookie in storage, and later checks use that cookie to look up the
 * stub's current code with StandIns.checkCode. Asynchronous results are awaited with waitFor on a
 * condition rather than a fixed delay.
 */
package com.calrolix.jiaowuxitong;

import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

import stubserver.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Logging in with the session cookie, hidden fields and check code; the server's errors. */
public class LoginTest extends Support {
    @Test
    public void loginStoresTheUserAndEveryMenuAddress() throws Exception {
        final LoginActivity login = openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The session cookie has to be in place before submitting, because the stub's check code
        // is looked up by that cookie.
        assertTrue(data(login).readData("BiaoTou", "Cookie").startsWith("ASP.NET_SessionId="));
        submit(login, ACCOUNT, PASSWORD, null);
        // Once the 缓考申请 address is stored for the account, login has gone on to save the menu
        // addresses. Only then are the other values checked.
        waitFor(() -> !data(login).readData(ACCOUNT, "缓考申请").isEmpty());
        assertTrue(login.isFinishing());
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", data(login).readData("Login", "isLogin"));
        assertEquals(NAME, data(login).readData("Login", "usersname"));
        assertEquals(ACCOUNT, data(login).readData("Login", "usernumber"));
        assertEquals("http://203.0.113.10/JWXS/xsxj/xjkp.aspx", data(login).readData(ACCOUNT, "学籍卡片"));
    }

    @Test
    public void wrongCheckCodeShowsTheServersErrorAndANewCode() throws Exception {
        final LoginActivity login = openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
        final String cookie = data(login).readData("BiaoTou", "Cookie");
        final ImageView image = (ImageView) view(login, R.id.chk_image);
        // Clearing the image first means a non-null drawable later proves that a new check-code
        // image was loaded.
        image.setImageDrawable(null);
        submit(login, ACCOUNT, PASSWORD, "0000");
        waitFor(() -> "验证码错误".equals(dialogMessage()) && image.getDrawable() != null);
        assertEquals("", text(login, R.id.checkcode));
        assertFalse(login.isFinishing());
        assertEquals("0", data(login).readData("Login", "isLogin"));
        // The stub still holds a code for this session's cookie after the failed attempt.
        assertTrue(StandIns.checkCode(cookie) != null);
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        final LoginActivity login = openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
        submit(login, ACCOUNT, "wrong", null);
        waitFor(() -> "密码错误".equals(dialogMessage()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void aPageThatIsNeitherAnErrorNorTheWelcomeLeavesTheUserLoggedOut() throws Exception {
        final LoginActivity login = openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
        final ImageView image = (ImageView) view(login, R.id.chk_image);
        image.setImageDrawable(null);
        // Port 0 lets the system choose a free port, which is read back below.
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", ex -> {  // answers the login alone, with a notice page
            offline(false);
            byte[] page = "<html><body><p>系统繁忙</p></body></html>".getBytes("UTF-8");
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        busy.start();
        // Sets the JVM's HTTP proxy port to this server's port, so the login submitted next is
        // answered by the handler above. The finally block stops the server afterwards.
        System.setProperty("http.proxyPort", "" + busy.getAddress().getPort());
        try {
            submit(login, ACCOUNT, PASSWORD, null);
            waitFor(() -> "登录失败，请稍后重试！".equals(dialogMessage()) && image.getDrawable() != null);
        } finally {
            offline(false);
            busy.stop(0);
        }
        assertFalse(login.isFinishing());
        assertEquals("0", data(login).readData("Login", "isLogin"));
    }

    @Test
    public void tappingTheImageFetchesANewCheckCode() throws Exception {
        final LoginActivity login = openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
        final String cookie = data(login).readData("BiaoTou", "Cookie"), first = StandIns.checkCode(cookie);
        // A fresh code can match the old one by chance. So up to five reloads are tried, stopping
        // as soon as the stub's code for the cookie changes.
        for (int i = 0; i < 5 && first.equals(StandIns.checkCode(cookie)); i++) {
            final ImageView image = (ImageView) view(login, R.id.chk_image);
            image.setImageDrawable(null);
            tap(login, R.id.chk_image_btn);
            waitFor(() -> image.getDrawable() != null);
        }
        assertNotEquals(first, StandIns.checkCode(cookie));
    }

    @Test
    public void backButtonLeavesTheLoginPage() throws Exception {
        LoginActivity login = openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The back control only has to finish the activity.
        tap(login, R.id.go_first_page);
        assertTrue(login.isFinishing());
    }
}
