/*
 * Draws a scrollable row of text tabs above a ViewPager and keeps the row in step with paging.
 * setViewPager builds one TextView per adapter page inside the strip's single LinearLayout child
 * and makes each tab's click call setCurrentItem. It also registers a page listener that updates
 * two shared fields: selected, which styleTabs uses for text colour, and indicatorAt, a fractional
 * page position that onDraw turns into the indicator bar. Setters that change how the tabs look
 * re-run styleTabs, while setters that only affect drawing just invalidate. The pager must already
 * have its adapter, and until setViewPager runs, onDraw paints nothing of its own.
 */
package com.calrolix.jiaowuxitong.MyView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 上方的标签栏：每页一个标签，点击标签翻到该页；翻页时底部的指示条跟着移动，
 * 选中页的标签文字用 selectedTextColor。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private static final int TEXT_COLOR = 0xB3FFFFFF; // 未选中标签的文字颜色
    private static final int UNDERLINE_COLOR = 0x1A000000;

    private final LinearLayout tabRow;
    private final Paint paint = new Paint();
    private int selected = 0;
    private float indicatorAt = 0f; // 指示条的位置：页号加翻页偏移

    private boolean shouldExpand = false;
    private int dividerColor = 0x1A000000, indicatorColor = 0xFF666666, selectedTextColor = Color.WHITE;
    private int underlineHeight, indicatorHeight, textSize, tabBackground = 0;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill viewport stretches tabRow to the strip's full width when the tabs are narrower. The
        // weighted layout in styleTabs relies on this when shouldExpand is set.
        setFillViewport(true);
        // ViewGroups skip onDraw by default. Without this call, the underline, dividers and
        // indicator would never be painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        // All sizes are kept in pixels. For example, at density 3 the underline is 6 px and the
        // indicator 9 px. Text uses scaledDensity so that it follows the user's font scale.
        float density = getResources().getDisplayMetrics().density;
        underlineHeight = (int) (2 * density);
        indicatorHeight = (int) (3 * density);
        textSize = (int) (14 * getResources().getDisplayMetrics().scaledDensity);
        tabRow = new LinearLayout(context);
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 按适配器的页标题生成标签，并跟随 pager 的翻页
     */
    public void setViewPager(final ViewPager pager) {
        tabRow.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            int padding = (int) (20 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            tabRow.addView(tab);
        }
        // The starting page is read from the pager, so a pager already moved off page 0 highlights
        // the right tab at once.
        selected = pager.getCurrentItem();
        indicatorAt = selected;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset runs from 0 toward 1 on the way to the next page, so indicatorAt
                // 1.25 means a quarter of the way from tab 1 to tab 2. The scroll keeps that point
                // about a third of the way into the visible width. For example, a tab at left 300
                // with width 200, offset 0.5 and a 900 px strip gives scrollX 300 + 100 - 300 =
                // 100. HorizontalScrollView clamps values that fall outside its range.
                indicatorAt = position + positionOffset;
                View tab = tabRow.getChildAt(position);
                if (tab != null) scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - getWidth() / 3, 0);
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                // Setting indicatorAt to a whole page keeps the bar exactly under the chosen tab
                // even if no further scroll callback arrives. styleTabs then moves the selected
                // text colour to the new tab.
                selected = position;
                indicatorAt = position;
                styleTabs();
            }
        });
        styleTabs();
    }

    private void styleTabs() {
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            TextView tab = (TextView) tabRow.getChildAt(i);
            // With shouldExpand, each tab gets width 0 and weight 1, so all tabs share the row
            // equally. Otherwise each tab is as wide as its text plus the 20 dp side padding.
            tab.setLayoutParams(shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            // textSize already holds pixels, so the unit is given explicitly to stop TextView
            // scaling it again as sp.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == selected ? selectedTextColor : TEXT_COLOR);
            tab.setBackgroundResource(tabBackground); // 0 表示无背景
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabRow.getChildCount(), height = getHeight();
        // With no tabs there is no tab to measure from, so getChildAt would return null in the
        // indicator code below.
        if (count == 0) return;
        // 底线
        paint.setColor(UNDERLINE_COLOR);
        canvas.drawRect(0, height - underlineHeight, tabRow.getWidth(), height, paint);
        // 标签之间的分隔线
        paint.setColor(dividerColor);
        // Dividers are drawn only between tabs, at the right edge of every tab except the last,
        // and they span the middle half of the height.
        for (int i = 0; i < count - 1; i++) {
            int x = tabRow.getChildAt(i).getRight();
            canvas.drawRect(x, height / 4f, x + 1, height * 3 / 4f, paint);
        }
        // 指示条：在当前标签和下一标签之间按偏移插值
        int page = Math.min((int) indicatorAt, count - 1);
        // page is clamped so that an indicatorAt at or past the last page still has a tab to read.
        // For example, tabs spanning 0–200, 200–400 and 400–600 with indicatorAt 1.25 give page 1,
        // offset 0.25, left 250 and right 450. On the last page, from and to are the same tab, so
        // the offset has no effect.
        float offset = indicatorAt - page;
        View from = tabRow.getChildAt(page), to = tabRow.getChildAt(Math.min(page + 1, count - 1));
        float left = from.getLeft() + offset * (to.getLeft() - from.getLeft());
        float right = from.getRight() + offset * (to.getRight() - from.getRight());
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        styleTabs();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        styleTabs();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        styleTabs();
    }

    public void setTabBackground(int resId) {
        this.tabBackground = resId;
        styleTabs();
    }
}
