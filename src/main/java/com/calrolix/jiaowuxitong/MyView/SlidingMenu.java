/*
 * Turns a horizontal scroll view into a drawer that snaps fully open or fully shut. onMeasure
 * forces the wrapper's first child to 75% of the screen width and the second child to the full
 * view width. onLayout parks the scroll at the closed position on first layout. A release and
 * toggle() both go through openMenu or closeMenu, which record isOpen and targetX and start a
 * smooth scroll. The delayed settle runnable jumps to targetX if that scroll has not arrived, and
 * a new touch cancels it.
 */
package com.calrolix.jiaowuxitong.MyView;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 侧滑菜单：HorizontalScrollView 里放一个横向 LinearLayout，
 * 第一个子 View 是菜单，第二个是主界面。scrollX == 0 时菜单打开，scrollX == menuWidth 时菜单隐藏。
 */
public class SlidingMenu extends HorizontalScrollView {

    // 菜单宽度占屏幕宽度的比例
    private static final float MENU_RATIO = 0.75f;
    // 平滑滚动的时长，之后若还没到位就直接 scrollTo
    private static final int SETTLE_DELAY = 300;

    private final int screenWidth;
    private int menuWidth;
    private boolean isOpen = false;
    private boolean firstLayout = true;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int targetX = 0;
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() != targetX) scrollTo(targetX, 0);
        }
    };

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The width comes from the display, not from this view's own size. For example, a 1080 px
        // wide screen gives an 810 px menu.
        menuWidth = (int) (screenWidth * MENU_RATIO);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup wrapper = (ViewGroup) getChildAt(0);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Under an UNSPECIFIED spec or a zero width, the content falls back to the screen
            // width, so it still fills one screen.
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
                width = screenWidth;
            }
            if (wrapper.getChildCount() > 0) {
                setChildWidth(wrapper.getChildAt(0), menuWidth);
            }
            if (wrapper.getChildCount() > 1) {
                setChildWidth(wrapper.getChildAt(1), width);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void setChildWidth(View child, int width) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // Only the LayoutParams are changed, and this happens before super.onMeasure, so the
        // LinearLayout measures its children with these fixed widths in the same pass.
        if (lp != null && lp.width != width) lp.width = width;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 第一次布局时直接隐藏菜单（无动画）；之后尺寸变化时保持原状态
        if (firstLayout || changed) {
            firstLayout = false;
            // targetX is updated along with the jump, so a pending settle cannot pull the scroll
            // back to an older target.
            targetX = isOpen ? 0 : menuWidth;
            scrollTo(targetX, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 手指按下时取消待定的定位，避免打断拖动
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) handler.removeCallbacks(settle);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // super never sees ACTION_UP, so the scroll view's own fling on release does not run. The
        // menu therefore ends fully open or fully closed. With an 810 px menu the threshold is
        // 405: releasing at scrollX 300 opens the menu, and releasing at 500 closes it.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            // 松手时根据位置决定打开或关闭
            if (getScrollX() < menuWidth / 2) {
                openMenu();
            } else {
                closeMenu();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 切换菜单：隐藏时打开，打开时隐藏
     */
    public void toggle() {
        if (isOpen) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    private void openMenu() {
        // isOpen changes at once, before the scroll finishes, so calling toggle during the
        // animation reverses it.
        isOpen = true;
        smoothTo(0);
    }

    private void closeMenu() {
        isOpen = false;
        smoothTo(menuWidth);
    }

    private void smoothTo(int x) {
        targetX = x;
        smoothScrollTo(x, 0);
        // 若平滑滚动没有完成（例如没有绘制帧），到时间后直接定位
        handler.removeCallbacks(settle);
        handler.postDelayed(settle, SETTLE_DELAY);
    }
}
