/*
 * Opens the news screens from MainActivity's buttons and checks the tab strip, the paged
 * RecyclerView feeds, refresh, recreation, and opening an article. feed and tab reach into the
 * view tree by position, so they depend on the layout. The fragment root's first child holds the
 * list at index 1, and the tab strip's single child is its row of tabs. loadMore scrolls to the
 * end and waits until the adapter count reaches the expected value. That count includes a footer
 * row once a feed has no more pages.
 */
package com.calrolix.jiaowuxitong;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrolix.jiaowuxitong.NewsSettings.NewsFragment;
import com.calrolix.jiaowuxitong.NewsSettings.NewsItem;
import com.calrolix.jiaowuxitong.NewsSettings.NewsQuickAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two news screens, their tabs and paged feeds, and an article page. */
public class NewsTest extends Support {
    private static NewsTitleActivity openNews(int button) {
        return openNewsScreen(button).get();
    }

    private static ActivityController<NewsTitleActivity> openNewsScreen(int button) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(home, button);
        ActivityController<NewsTitleActivity> news = startedBy(home, NewsTitleActivity.class);
        idle(100);
        return news;
    }

    /** Scrolls the list to its end and waits for the load that follows. */
    private static void loadMore(final RecyclerView list, final int count) throws InterruptedException {
        // Scrolling to the last item is what triggers the next load. count is the total expected
        // after that load, footer included.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> list.getAdapter().getItemCount() == count);
    }

    /** The list of the page at that position of the pager. */
    private static RecyclerView feed(NewsTitleActivity news, int position) {
        // Fragments are taken in the order the fragment manager lists them, which the tests expect
        // to match pager positions.
        Fragment page = news.getSupportFragmentManager().getFragments().get(position);
        ViewGroup swipe = (ViewGroup) ((ViewGroup) page.getView()).getChildAt(0);  // its first child is the spinner
        return (RecyclerView) swipe.getChildAt(1);
    }

    private static TextView tab(NewsTitleActivity news, int i) {
        // PagerSlidingTabStrip holds one LinearLayout whose children are the tabs in page order,
        // so child i is the tab for page i.
        return (TextView) ((LinearLayout) ((ViewGroup) view(news, R.id.tabs)).getChildAt(0)).getChildAt(i);
    }

    @Test
    public void collegeNewsHasTwoTabsAndPagesToTheEndOfEachFeed() throws Exception {
        NewsTitleActivity news = openNews(R.id.xyxw_btn);
        assertEquals("校园新闻", text(news, R.id.news_title));
        assertEquals("通知公告", tab(news, 0).getText().toString());
        assertEquals("新闻快递", tab(news, 1).getText().toString());
        // The tab's click listener calls setCurrentItem on the pager, and the pager's current item
        // confirms it.
        tab(news, 1).performClick();
        assertEquals(1, ((ViewPager) view(news, R.id.pager)).getCurrentItem());

        RecyclerView notices = feed(news, 0);
        NewsQuickAdapter adapter = (NewsQuickAdapter) notices.getAdapter();
        assertEquals("元旦放假通知", adapter.getItem(0).getTitle());
        // The first page fills the list to 7 notices. The next scroll adds only the footer row, so
        // getData still holds 7 items.
        loadMore(notices, 7);
        loadMore(notices, 8);  // the "no more" footer
        assertEquals(7, adapter.getData().size());
        NewsItem latest = ((NewsQuickAdapter) feed(news, 1).getAdapter()).getItem(0);
        assertEquals("冬季长跑比赛举行", latest.getTitle());
        assertEquals("312", latest.getClicks());
    }

    @Test
    public void aRefreshedFeedStillLoadsEachLaterPage() throws Exception {
        NewsTitleActivity news = openNews(R.id.xyxw_btn);
        tab(news, 1).performClick();
        RecyclerView latest = feed(news, 1);
        // After one load of the second feed reaches 10 rows, refreshing must restart paging from
        // the first page. The count drops back to 5, and the next loads reach 10 and then 11 data
        // items.
        loadMore(latest, 10);
        ((NewsFragment) news.getSupportFragmentManager().getFragments().get(1)).onRefresh();
        // The idle lets the refresh finish before the count is read.
        idle(1100);
        assertEquals(5, latest.getAdapter().getItemCount());
        loadMore(latest, 10);
        loadMore(latest, 11);
        assertEquals(11, ((NewsQuickAdapter) latest.getAdapter()).getData().size());
    }

    @Test
    public void theNewsScreenSurvivesBeingRecreatedAndLeftWhileALoadIsDue() throws Exception {
        // Recreating the activity first checks that the restored fragments still show their feed
        // and page further.
        ActivityController<NewsTitleActivity> news = openNewsScreen(R.id.xyxw_btn).recreate();
        idle(100);
        RecyclerView notices = feed(news.get(), 0);
        assertEquals("元旦放假通知", ((NewsQuickAdapter) notices.getAdapter()).getItem(0).getTitle());
        loadMore(notices, 7);
        notices.scrollToPosition(6);
        idle(200);
        // The screen is destroyed right after a scroll to the end has made a load due, and then
        // idled past that load's due time. The test passes as long as nothing fails after the
        // screen is gone.
        news.pause().stop().destroy();
        idle(1500);
    }

    @Test
    public void academicNoticesListTheirFeedsAndATapOpensTheArticle() throws Exception {
        NewsTitleActivity news = openNews(R.id.jwgg_btn);
        assertEquals("教务公告", text(news, R.id.news_title));
        assertEquals("教务通知", tab(news, 0).getText().toString());
        RecyclerView notices = feed(news, 0);
        NewsItem first = ((NewsQuickAdapter) notices.getAdapter()).getItem(0);
        assertEquals("[教务通知]期末考试安排", first.getTitle());
        assertEquals("2026-12-16 ", first.getDate());

        View row = notices.getChildAt(0);
        // A down and an up at the centre of the first row, 50 ms apart, are dispatched to the list
        // as a tap.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        notices.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        notices.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        NewsActivity article = opened(news, NewsActivity.class);
        assertEquals("教务通知", text(article, R.id.webtitle));
        // The article page must load the address of the item that was tapped.
        assertEquals(first.getTitleUrl(), shadowOf((WebView) view(article, R.id.webview)).getLastLoadedUrl());
        assertEquals(View.GONE, view(article, R.id.ad_close).getVisibility());
        view(article, R.id.back_btn).performClick();
        assertTrue(article.isFinishing());
    }
}
