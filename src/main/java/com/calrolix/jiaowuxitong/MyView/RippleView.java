/*
 * Handles the ripple in three steps that share the step counter. onTouchEvent stores the
 * ACTION_DOWN point, and performClick turns that point into the circle centre and posts nextStep.
 * nextStep advances step and redraws until it resets step and calls the listener, while
 * dispatchDraw reads step to size and fade the circle.
 */
package com.calrolix.jiaowuxitong.MyView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 带水波纹的按钮容器：点击时从触点（没有触点时从中心）扩散一个渐隐的白色圆，
 * 扩散结束后回调 OnRippleCompleteListener；普通的 OnClickListener 仍在点击时立即触发。
 */
public class RippleView extends RelativeLayout {
    // 水波纹共 STEPS 帧，每帧 STEP_MILLIS 毫秒
    private static final int STEPS = 25, STEP_MILLIS = 10;

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 主线程 Handler：视图不在窗口上时水波纹也能结束
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * touchX -1 marks that no touch point is pending. A click with no preceding touch, such as a
     * programmatic performClick, therefore centres the ripple.
     */
    private float centerX, centerY, touchX = -1, touchY;
    private int step = -1; // -1 表示没有水波纹
    private OnRippleCompleteListener listener;

    private final Runnable nextStep = new Runnable() {
        @Override
        public void run() {
            // The ripple lasts STEPS × STEP_MILLIS = 250 ms. When step reaches STEPS, it is set
            // back to -1 before the callback, so the final redraw shows no circle.
            step++;
            invalidate();
            if (step < STEPS) {
                handler.postDelayed(this, STEP_MILLIS);
            } else {
                step = -1;
                if (listener != null) listener.onComplete(RippleView.this);
            }
        }
    };

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        ripplePaint.setColor(Color.WHITE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // 再次点击时水波纹重新开始，结束时只回调一次
        centerX = touchX >= 0 ? touchX : getWidth() / 2f;
        centerY = touchX >= 0 ? touchY : getHeight() / 2f;
        // Clearing the point after use keeps a later programmatic click from reusing an old touch
        // position.
        touchX = -1;
        step = 0;
        handler.removeCallbacks(nextStep);
        handler.postDelayed(nextStep, STEP_MILLIS);
        invalidate();
        return super.performClick();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (step < 0) return;
        // The circle is drawn after the children, so it covers them. At step 10 of 25 on a 300×400
        // view, done is 0.4, alpha is 60 and the radius is 0.4 × 500 = 200. Using the diagonal as
        // the full radius lets the circle reach every corner from any centre.
        float done = step / (float) STEPS;
        ripplePaint.setAlpha((int) (100 * (1 - done)));
        canvas.drawCircle(centerX, centerY, done * (float) Math.hypot(getWidth(), getHeight()), ripplePaint);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * 水波纹结束时回调
     */
    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }
}
