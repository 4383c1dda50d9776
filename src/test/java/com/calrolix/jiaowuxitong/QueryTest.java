/*
 * Drives each query screen through Robolectric after the login flow from Support, and asserts what
 * the screens show for the fixed server data. Before each test, logIn builds the home screen and
 * completes a login. That stores the session cookie and the per-account data the screens read.
 * Tests tap a home button, pick up the started activity with opened, and use waitFor to run the
 * main looper until replies from other threads have landed. Failures come two ways: by swapping
 * the stored BiaoTou/Cookie value for a dead session id and restoring it, or by offline(true),
 * which must be undone in a finally block.
 */
package com.calrolix.jiaowuxitong;

import android.content.Intent;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.calrolix.jiaowuxitong.ChaXunEvents.CjcxActivity;
import com.calrolix.jiaowuxitong.ChaXunEvents.GrkbActivity;
import com.calrolix.jiaowuxitong.ChaXunEvents.JxjhActivity;
import com.calrolix.jiaowuxitong.ChaXunEvents.JxjhSettings.JxjhQuickAdapter;
import com.calrolix.jiaowuxitong.ChaXunEvents.KsapActivity;
import com.calrolix.jiaowuxitong.ChaXunEvents.XjkpActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each query opened from the home screen after logging in, on the stand-in's data. */
public class QueryTest extends Support {
    /**
     * The logged-in home screen, rebuilt before every test, so no test sees another's taps or
     * dialogs.
     */
    private MainActivity home;

    @Before
    public void logIn() throws Exception {
        // loggedInHome returns only after login finished and the per-account data it waits for was
        // saved; get() takes the activity from its controller.
        home = loggedInHome().get();
    }

    @Test
    public void recordCardShowsTheStudentsRecord() throws Exception {
        tap(home, R.id.xjkp_btn);
        final XjkpActivity card = opened(home, XjkpActivity.class);
        // Both views fill only after the reply arrives, so the test waits on one before reading
        // either.
        waitFor(() -> !text(card, R.id.zxxxtv).isEmpty());
        assertEquals("李明\n男\n2005-03-14\n汉族\n220102200503140011", text(card, R.id.jbxxtv));
        assertEquals("全日制\n本科\n2023-09-01\n4\n计算机系\n计算机科学与技术\n计科2301\n20230101", text(card, R.id.zxxxtv));

        // a page without the record (the session is gone), then no network: the wait ends with a message
        String cookie = data(home).readData("BiaoTou", "Cookie");
        // The good cookie was kept above so it can be put back before the offline case, which must
        // fail for lack of network rather than for the session.
        data(home).saveData("BiaoTou", "Cookie", "ASP.NET_SessionId=gone");
        tap(home, R.id.xjkp_btn);
        opened(home, XjkpActivity.class);
        // The dialog marks the end of the wait; progressShowing then checks that the progress
        // dialog was dismissed too.
        waitFor(() -> "学籍卡片获取失败，请重新登录后再试！".equals(dialogMessage()));
        assertFalse(progressShowing());
        data(home).saveData("BiaoTou", "Cookie", cookie);
        // The proxy port is a JVM-wide system property, so it is reset in finally; a timed-out
        // wait would otherwise leave later tests without network.
        offline(true);
        try {
            tap(home, R.id.xjkp_btn);
            opened(home, XjkpActivity.class);
            waitFor(() -> "学籍卡片获取失败，请检查网络设置！".equals(dialogMessage()));
        } finally {
            offline(false);
        }
        assertFalse(progressShowing());
    }

    /** Taps 查询 or 保存 on the timetable and waits for its "OK!". */
    private static void queryAndWait(GrkbActivity grkb, int button) throws InterruptedException {
        // Clearing the toast record first means the "OK!" seen comes from this tap, not an earlier
        // one.
        ShadowToast.reset();
        tap(grkb, button);
        waitFor(() -> "OK!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void timetableQueriesAWeekAndSavesTheOfflineCopy() throws Exception {
        tap(home, R.id.grkb_btn);
        GrkbActivity grkb = opened(home, GrkbActivity.class);
        AppCompatSpinner term = (AppCompatSpinner) view(grkb, R.id.kkxq), week = (AppCompatSpinner) view(grkb, R.id.zc);
        assertEquals("2026-2027-1", term.getSelectedItem());
        assertEquals(21, week.getCount());

        week.setSelection(1);
        queryAndWait(grkb, R.id.cx);
        assertEquals("操作系统\n\n张伟\n\nA201\n\n1-16", text(grkb, R.id.zhouyi_yier));
        assertEquals("大学英语\n\n孙丽\n\nD101\n\n1-16", text(grkb, R.id.zhousan_qiba));
        assertEquals("", text(grkb, R.id.zhouer_sansi));

        // Position 19 gives the no-classes dialog and empty cells, unlike position 1 above.
        week.setSelection(19);
        queryAndWait(grkb, R.id.cx);
        assertEquals("哇塞~！本周或本学期已经没课了哦~！", dialogMessage());
        assertEquals("", text(grkb, R.id.zhouyi_yier));

        // After saving, the spinner is back at 0, the Wednesday cell shows two courses joined by
        // dashes, and stored slot "2" holds the text "null".
        queryAndWait(grkb, R.id.bc);
        assertEquals(0, week.getSelectedItemPosition());
        assertEquals("大学英语\n\n------\n\n体育", text(grkb, R.id.zhousan_qiba));
        assertEquals("null", data(grkb).readData("kcb", "2"));

        // Clearing recorded dialogs lets dialogMessage return null unless the offline screen opens
        // one itself.
        ShadowDialog.reset();
        tap(home, R.id.lxkb_btn);
        LiXianKeBiaoActivity offline = opened(home, LiXianKeBiaoActivity.class);
        assertNull(dialogMessage());
        // The offline screen reads the copy written by bc, so its cells match what the timetable
        // showed after saving.
        assertEquals("大学英语\n\n------\n\n体育", text(offline, R.id.zhousan_qiba));
        assertEquals("操作系统\n\n张伟\n\nA201\n\n1-16", text(offline, R.id.zhouyi_yier));
        assertEquals("", text(offline, R.id.zhouer_yier));
    }

    @Test
    public void timetableFailuresAreToldAndEndTheWait() throws Exception {
        String cookie = data(home).readData("BiaoTou", "Cookie");
        data(home).saveData("BiaoTou", "Cookie", "ASP.NET_SessionId=gone");
        tap(home, R.id.grkb_btn);
        opened(home, GrkbActivity.class);
        // The error dialog is already up once the activity is set up, so no wait is needed; the
        // cookie is restored next so the second opening succeeds.
        assertEquals("课表获取失败，请检查网络或重新登录~", dialogMessage());
        data(home).saveData("BiaoTou", "Cookie", cookie);

        tap(home, R.id.grkb_btn);
        GrkbActivity grkb = opened(home, GrkbActivity.class);
        offline(true);
        try {
            tap(grkb, R.id.bc);
            // Both conditions are needed, since the message can show before the progress dialog is
            // dismissed.
            waitFor(() -> "手机网络闹脾气了~".equals(dialogMessage()) && !progressShowing());
        } finally {
            offline(false);
        }
    }

    @Test
    public void gradesShowTheCreditSummaryAndRefresh() throws Exception {
        tap(home, R.id.cjcx_btn);
        CjcxActivity cjcx = opened(home, CjcxActivity.class);
        RecyclerView list = (RecyclerView) view(cjcx, R.id.recyclerview);
        assertEquals("获得总学分:18.5    平均学分绩点:3.11\n(必修学分:15.5    专业选修学分:2    公共选修学分:1)\n"
                + "所修总学时:344    课程总门数:7    不及格门:1", text(cjcx, R.id.cjcx_info));
        assertEquals(7, list.getAdapter().getItemCount());

        // the session is gone: the page can't be read
        String cookie = data(cjcx).readData("BiaoTou", "Cookie");
        data(cjcx).saveData("BiaoTou", "Cookie", "ASP.NET_SessionId=gone");
        // onRefresh is called directly, and the assertions follow with no wait.
        cjcx.onRefresh();
        assertEquals("获取失败，请下拉刷新重新获取~！", text(cjcx, R.id.cjcx_info));
        // A failed refresh empties the list as well as replacing the summary.
        assertEquals(0, list.getAdapter().getItemCount());

        data(cjcx).saveData("BiaoTou", "Cookie", cookie);
        cjcx.onRefresh();
        assertEquals(7, list.getAdapter().getItemCount());
    }

    @Test
    public void teachingPlanPagesUpToMaxPageThenSaysNoMore() throws Exception {
        tap(home, R.id.jxjh_btn);
        JxjhActivity jxjh = opened(home, JxjhActivity.class);
        final RecyclerView list = (RecyclerView) view(jxjh, R.id.recyclerview);
        assertEquals(6, list.getAdapter().getItemCount());
        offline(true);
        try {
            // Binding the last of the 6 rows asks for the next page; offline makes that request
            // fail with a toast.
            list.scrollToPosition(5);
            waitFor(() -> "教学计划获取失败，请稍后再试~".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            offline(false);
        }
        jxjh.onLoadMoreRequested();  // the page that failed is asked for again
        // 12 and 14 are data rows; 15 is 14 rows plus the footer that ends loading, so the footer
        // sits at position 14.
        for (final int count : new int[]{12, 14, 15}) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            waitFor(() -> list.getAdapter().getItemCount() == count);
        }
        JxjhQuickAdapter adapter = (JxjhQuickAdapter) list.getAdapter();
        assertEquals("开课学期:大一·下学期", adapter.getItem(2).getKkxq());
        assertEquals("课程编码:PR401", adapter.getItem(12).getKcbh());
        assertEquals("总学时:320  (讲授:0  实验:0  实践:320)", adapter.getItem(12).getXs());
        list.scrollToPosition(14);
        // Idling lets the scroll lay out, so findViewByPosition finds the row.
        idle(500);
        // The footer is wrapped in its own FrameLayout holder, so the label is that holder's first
        // child.
        ViewGroup footer = (ViewGroup) list.getLayoutManager().findViewByPosition(14);
        assertEquals("没有更多数据了", ((TextView) footer.getChildAt(0)).getText().toString());
    }

    @Test
    public void examsListTheStudentsExams() throws Exception {
        tap(home, R.id.ksap_btn);
        KsapActivity ksap = opened(home, KsapActivity.class);
        RecyclerView list = (RecyclerView) view(ksap, R.id.recyclerview);
        assertEquals(3, list.getAdapter().getItemCount());
        // Idling lets the list lay out its rows before row 0 is looked up.
        idle(100);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("操作系统", ((TextView) row.findViewById(R.id.kcmc)).getText().toString());
        assertEquals("考场:A201", ((TextView) row.findViewById(R.id.kc)).getText().toString());
        ksap.onRefresh();
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void moreQueriesOpenTheAddressStoredUnderEachLabel() throws Exception {
        tap(home, R.id.ckgd_btn);
        MoreActivity more = opened(home, MoreActivity.class);
        int[] ids = {R.id.xjkp_btn, R.id.grkb_btn, R.id.cjcx_btn, R.id.jxjh_btn, R.id.ksap_btn, R.id.kbtz_btn, R.id.yjcx_btn,
                R.id.xsxk_btn, R.id.cxbm_btn, R.id.bkbm_btn, R.id.fxbm_btn, R.id.kjbm_btn, R.id.jspg_btn, R.id.hksq_btn};
        for (int id : ids) {
            Button button = (Button) view(more, id);
            button.performClick();
            // Only the intent is read here; no WebActivity is created inside the loop.
            Intent intent = shadowOf(more).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
            String url = intent.getStringExtra("url");
            assertTrue(button.getText() + ": " + url, url.startsWith("http://203.0.113.10/JWXS/"));
            // Each URL is the value stored under the account with the button's label as key, so
            // labels and stored keys must match.
            assertEquals(data(more).readData(ACCOUNT, button.getText().toString()), url);
        }
        // The last button is clicked again and its activity created, so the page load and cookie
        // can be checked.
        view(more, R.id.hksq_btn).performClick();
        WebActivity web = opened(more, WebActivity.class);
        assertEquals("http://203.0.113.10/JWXS/ksgl/hksq.aspx", shadowOf((WebView) view(web, R.id.webview)).getLastLoadedUrl());
        // The WebView must carry the stored session cookie for the page's URL, or the page would
        // not see the login.
        assertEquals(data(web).readData("BiaoTou", "Cookie"), CookieManager.getInstance().getCookie("http://203.0.113.10/JWXS/ksgl/hksq.aspx"));
    }

    @Test
    public void webButtonsOpenTheirPages() {
        tap(home, R.id.xygw_btn);
        WebActivity web = opened(home, WebActivity.class);
        assertEquals("http://www.jlict.edu.cn/xxjj.html", shadowOf((WebView) view(web, R.id.webview)).getLastLoadedUrl());
        // This button is checked by its intent's url extra only, without creating the activity.
        tap(home, R.id.gccx_btn);
        assertEquals("http://203.0.113.10:8090/sms/opac/search/showiphoneSearch.action",
                shadowOf(home).getNextStartedActivity().getStringExtra("url"));
    }
}
