package com.calrolix.jiaowuxitong.MyView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 带水波纹效果的按钮容器。点击时从触点（无触点时从中心）扩散一个半透明圆，
 * 动画结束后回调 OnRippleCompleteListener。普通的 OnClickListener 仍然立即触发。
 */
public class RippleView extends RelativeLayout {

    // 每帧间隔与总时长（毫秒）
    private static final int FRAME_RATE = 10;
    private static final int DURATION = 250;
    private static final int MAX_ALPHA = 90;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 用主线程 Handler 而不是 View.post，未 attach 时动画也能结束
    private final Handler handler = new Handler(Looper.getMainLooper());

    private float rippleX, rippleY, maxRadius;
    private float touchX, touchY;
    private boolean hasTouch = false;
    private boolean running = false;
    private int timer = 0;
    private OnRippleCompleteListener onCompletionListener;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            timer += FRAME_RATE;
            if (timer >= DURATION) {
                running = false;
                invalidate();
                if (onCompletionListener != null) onCompletionListener.onComplete(RippleView.this);
            } else {
                invalidate();
                handler.postDelayed(this, FRAME_RATE);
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
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 记下触点，performClick 时从这里开始扩散
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            touchX = event.getX();
            touchY = event.getY();
            hasTouch = true;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            hasTouch = false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        startRipple();
        return super.performClick();
    }

    // 开始（或重新开始）水波纹动画
    private void startRipple() {
        if (hasTouch) {
            rippleX = touchX;
            rippleY = touchY;
        } else {
            rippleX = getWidth() / 2f;
            rippleY = getHeight() / 2f;
        }
        hasTouch = false;
        // 半径扩到最远的角
        float dx = Math.max(rippleX, getWidth() - rippleX);
        float dy = Math.max(rippleY, getHeight() - rippleY);
        maxRadius = (float) Math.sqrt(dx * dx + dy * dy);

        handler.removeCallbacks(frame);
        timer = 0;
        running = true;
        invalidate();
        handler.postDelayed(frame, FRAME_RATE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!running) return;
        float progress = Math.min(1f, timer / (float) DURATION);
        paint.setAlpha((int) (MAX_ALPHA * (1f - progress)));
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.drawCircle(rippleX, rippleY, maxRadius * progress, paint);
        canvas.restore();
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.onCompletionListener = listener;
    }

    /**
     * 水波纹动画结束时回调
     */
    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }
}
