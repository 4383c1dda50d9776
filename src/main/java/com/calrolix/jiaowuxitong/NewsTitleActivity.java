/*
 * Shows two swipeable pages of NewsFragment under a styled tab strip, and loads an interstitial ad
 * that pops up once it is received. The "btn_name" intent extra picks the set. "xyxw" gives one
 * screen title, one pair of tab titles and the fragment keys "xy_gg" and "xy_xw"; any other value
 * gives the other title, the other tabs and "jw_tz" and "jw_dt". onCreate must set dm before
 * setTabsValue converts dimensions with it.
 */
package com.calrolix.jiaowuxitong;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calrolix.jiaowuxitong.MyView.PagerSlidingTabStrip;
import com.calrolix.jiaowuxitong.NewsSettings.NewsFragment;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;

import java.lang.reflect.Field;

//新闻标题界面
public class NewsTitleActivity extends FragmentActivity {

    private PagerSlidingTabStrip tabs;
    private DisplayMetrics dm;

    private String btn_name;
    private NewsFragment tzgg_fragment, xwkd_fragment;

    InterstitialAD iad;
    /**
     * Creates the ad object on the first call and reuses it afterwards; onCreate calls this before
     * its first direct use of iad.
     */
    private InterstitialAD getIAD() {
        if (iad == null) {
            iad = new InterstitialAD(this, "YOUR_APP_ID", "YOUR_POS_ID");
        }
        return iad;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newstitle);

        StatusBarHeightSetting.setStatusBarHeight(this,findViewById(R.id.statusbar));

        //加载并显示插屏广告
        getIAD().setADListener(new AbstractInterstitialADListener() {
            // Nothing happens when no ad is served, so the screen simply opens without one.
            @Override
            public void onNoAD(int arg0) {
            }

            @Override
            public void onADReceive() {
                iad.showAsPopupWindow();
            }
        });
        // Loading starts only after the listener is set, so onADReceive can show the popup.
        iad.loadAD();

        // The extra must be present, because equals is called on it directly here and in
        // MyPagerAdapter; a missing extra throws.
        btn_name = getIntent().getStringExtra("btn_name");

        // 允许在主线程中进行网络访问
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        //活动标题
        TextView activityTitle = findViewById(R.id.news_title);
        if (btn_name.equals("xyxw")) activityTitle.setText("校园新闻");
        else activityTitle.setText("教务公告");
        //返回按钮
        ImageButton back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setOverflowShowingAlways();

        dm = getResources().getDisplayMetrics();

        ViewPager pager = findViewById(R.id.pager);
        tabs = findViewById(R.id.tabs);

        // The adapter receives the same extra, so tab titles and fragment keys match the screen
        // title.
        pager.setAdapter(new MyPagerAdapter(btn_name,getSupportFragmentManager()));
        tabs.setViewPager(pager);

        setTabsValue();
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        private String[] titles;
        private String btnname;

        public MyPagerAdapter(String _btn_name, FragmentManager fm) {

            super(fm);
            btnname = _btn_name;
            if (_btn_name.equals("xyxw")) {
                titles = new String[]{"通知公告", "新闻快递"};
            } else {
                titles = new String[]{"教务通知", "教务动态"};
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0: {
                    // Fragments are kept in the activity's fields, so each position builds its
                    // NewsFragment once per activity instance.
                    if (tzgg_fragment == null) {
                        if (btnname.equals("xyxw"))
                            tzgg_fragment = new NewsFragment("xy_gg");
                        else tzgg_fragment = new NewsFragment("jw_tz");
                    }
                    return tzgg_fragment;
                }
                case 1: {
                    if (xwkd_fragment == null) {
                        if (btnname.equals("xyxw")) xwkd_fragment = new NewsFragment("xy_xw");
                        else xwkd_fragment = new NewsFragment("jw_dt");
                    }
                    return xwkd_fragment;
                }
            }
            // Reached only for positions other than 0 and 1, which the ViewPager does not request
            // because getCount returns the two titles.
            return null;
        }
    }

    /**
     * Sizes go through dm: at density 3 the 2 dp indicator is 6 px, and the 16 sp text is 48 px at
     * a font scale of 1, while the 0 dp underline is 0 px at any density.
     */
    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(Color.parseColor("#f2f2f2"));
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(Color.parseColor("#ffffff"));
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
    }

    /**
     * Sets ViewConfiguration's private sHasPermanentMenuKey to false through reflection, so the
     * configuration reports no hardware menu key and action bars show the overflow button. If the
     * field is absent, the exception is printed and nothing changes.
     */
    private void setOverflowShowingAlways() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
