/*
 * Scratch-off panel: measuring paints white stripes into an offscreen mask bitmap, and strokes
 * gathered in wipePath are painted over them in the wipe color on every draw. After each lift a
 * new thread counts white against wipe-colored mask pixels. At 99% it marks the view wiped, stops
 * drawing the mask and calls onWipeComplete. Below that it queues a message that calls onDoubleTap
 * ten seconds later, unless the next touch removes it. A quick second tap also calls onDoubleTap
 * and rings the last white pixel found in red. These paths call the listener set by setWipeTrigger
 * directly.
 */
package com.renralia.recycle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renralia.recycle.log.DebugLog;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.util.DensityUtil;

public class WipeView extends View {

    /**
     * Stroke color, and the color the pixel check counts as wiped; the background set in initView
     * has the same value, so a wiped area blends into it.
     */
    private final static int WIPE_COLOR = Color.parseColor("#F9BE00");

    private int downX;
    private int downY;
    private int upX;
    private int upY;

    private int touchX;
    private int touchY;
    private int lastWipeX;
    private int lastWipeY;

    private long lastTapTime;
    private int tapCount;

    private boolean wiped;
    private int brushWidth;
    private int brushPadding;

    private Paint brushPaint = new Paint();
    private Paint maskPaint;
    private Paint circlePaint;

    private Path wipePath = new Path();
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private Timer tapTimer = new Timer();

    private boolean showingCircle = false;
    /**
     * Guards showingCircle, touchX/touchY and wiped, which both the check thread and the UI thread
     * touch.
     */
    private final Object lock = new Object();

    private WipeListener wipeListener = null;

    public WipeView(Context context) {
        this(context, null);
    }

    public WipeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WipeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView();
    }

    private void initView() {
        this.wipePath = new Path();
        this.brushWidth = DensityUtil.dip2px(42);
        this.brushPadding = DensityUtil.dip2px(16);
        this.initBrush();

        this.setBackgroundColor(Color.parseColor("#f9be00"));
    }

    private void initBrush() {
        this.brushPaint.setAntiAlias(true);
        this.brushPaint.setDither(true);
        this.brushPaint.setColor(WIPE_COLOR);
        this.brushPaint.setStyle(Paint.Style.STROKE);
        this.brushPaint.setStrokeJoin(Paint.Join.ROUND);
        this.brushPaint.setStrokeCap(Paint.Cap.ROUND);
        // Strokes are wider than the mask stripes (brushWidth plus brushPadding), so one pass
        // along a stripe covers its full width.
        this.brushPaint.setStrokeWidth(this.brushWidth + this.brushPadding);
        // SRC_ATOP paints only where the mask is already opaque, so strokes color the white
        // stripes and leave the transparent gaps untouched.
        this.brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending delayed onDoubleTap so it does not fire after the view is detached.
        this.handler.removeMessages(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!this.wiped) {
            // The whole path is replayed into the mask on each frame; once wiped, neither mask nor
            // strokes are drawn and only the background shows.
            maskCanvas.drawPath(this.wipePath, this.brushPaint);
            canvas.drawBitmap(this.maskBitmap, 0, 0, null);
        }

        if (this.showingCircle) {
            canvas.drawCircle(this.touchX, this.touchY, 30, circlePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size_width = this.getMeasuredWidth();
        int size_height = this.getMeasuredHeight();

        int padding = 0;
        this.maskBitmap = Bitmap.createBitmap(size_width, size_height, Bitmap.Config.ARGB_8888);
        this.maskCanvas = new Canvas(this.maskBitmap);

        maskPaint = new Paint();
        maskPaint.setColor(Color.WHITE);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        maskPaint.setStrokeCap(Paint.Cap.ROUND);
        maskPaint.setStrokeWidth(this.brushWidth);

        circlePaint = new Paint();
        circlePaint.setColor(Color.RED);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeWidth(10);

        // Four stripes of brushWidth sit inset by half a width along the bottom, right, left and
        // top edges, and two more cross the middle horizontally and vertically.
        maskCanvas.drawLine(0, size_height - this.brushWidth / 2, size_width, size_height - this.brushWidth / 2, maskPaint);
        maskCanvas.drawLine(size_width - this.brushWidth / 2, 0, size_width - this.brushWidth / 2, size_height, maskPaint);
        maskCanvas.drawLine(padding + this.brushWidth / 2, 0, padding + this.brushWidth / 2, size_height, maskPaint);
        maskCanvas.drawLine(0, padding + this.brushWidth / 2, size_width, padding + this.brushWidth / 2, maskPaint);
        maskCanvas.drawLine(this.brushWidth, size_height / 2, size_width - this.brushWidth, size_height / 2, maskPaint);
        maskCanvas.drawLine(size_width / 2, 0, size_width / 2, size_height - this.brushWidth / 2, maskPaint);

        maskCanvas.drawBitmap(this.maskBitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.showingCircle = false;
                // A new touch cancels the pending ten-second message and starts a new subpath at
                // the touch point.
                this.handler.removeMessages(1);
                this.downX = x;
                this.downY = y;
                this.wipePath.moveTo(downX, downY);
                this.upY = y;
                this.upX = x;

                this.tapCount++;
                // A first tap opens a 350 ms window on tapTimer; a second tap inside it shows the
                // red circle, and also calls onDoubleTap if it came within 300 ms.
                if (this.tapCount == 1) {
                    this.lastTapTime = System.currentTimeMillis();
                    this.tapTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            tapCount = 0;
                            lastTapTime = 0;
                        }
                    }, 350);
                } else if (this.tapCount >= 2) {
                    long time = System.currentTimeMillis() - this.lastTapTime;
                    if (time <= 300) {
                        this.wipeListener.onDoubleTap();
                    }

                    // start showing red circle
                    synchronized (this.lock) {
                        this.showingCircle = true;
                        this.invalidate();
                    }

                    this.tapCount = 0;
                    this.lastTapTime = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dX = Math.abs(x - this.downX);
                int dY = Math.abs(y - this.downY);
                // Points less than 4 px away on both axes are skipped; because the reference moves
                // on every event, the test compares consecutive events, not the distance from the
                // last drawn point.
                if (dX > 3 || dY > 3) {
                    this.wipePath.lineTo(x, y);
                }

                this.downX = x;
                this.downY = y;

                this.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A lift more than 20 px from the down point on either axis counts as a drag and
                // clears the tap state: down at (100, 100) and up at (100, 130) resets it.
                int motionX = Math.abs(y - this.upY) > 20 ? 1 : 0;
                int motionY = Math.abs(x - this.upX) > 20 ? 1 : 0;

                if (motionX == 1 || motionY == 1) {
                    this.tapCount = 0;
                    this.lastTapTime = 0;
                }

                new Thread(this.checkRunnable).start();

                break;
        }

        return true;
    }

    public void setWipeTrigger(WipeListener wipeListener) {
        this.wipeListener = wipeListener;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            wipeListener.onDoubleTap();
        }
    };

    private Runnable checkRunnable = new Runnable() {

        @Override
        public void run() {
            int viewWidth = WipeView.this.getWidth();
            int viewHeight = WipeView.this.getHeight();

            Bitmap checkBitmap = WipeView.this.maskBitmap;
            int[] pixels = new int[viewWidth * viewHeight];
            checkBitmap.getPixels(pixels, 0, viewWidth, 0, 0, viewWidth, viewHeight);

            float wipedPixel = 0;
            float restPixel = 0;

            for (int x = 0; x < viewWidth; x++) {
                for (int y = 0; y < viewHeight; y++) {
                    int pixel = pixels[y * viewWidth + x];
                    // The scan goes column by column, so the last white pixel seen is the
                    // bottom-most one in the rightmost column that still has white; the red circle
                    // is drawn there.
                    if (pixel == Color.WHITE) {
                        restPixel++;
                        WipeView.this.lastWipeX = x;
                        WipeView.this.lastWipeY = y;
                    } else if (pixel == WipeView.WIPE_COLOR) {
                        wipedPixel++;
                    }
                }
            }

            synchronized (WipeView.this.lock) {
                WipeView.this.touchX = WipeView.this.lastWipeX;
                WipeView.this.touchY = WipeView.this.lastWipeY;
            }

            // Anti-aliased edge pixels match neither color and are left out of the total.
            float totalPixel = wipedPixel + restPixel;

            if (wipedPixel > 0 && totalPixel > 0) {
                // Measured in tenths of a percent: 9,950 wiped of 10,000 counted gives 995, which
                // passes the 990 threshold.
                int percent = (int) (wipedPixel * 1000 / totalPixel);
                DebugLog.debug("Percent: " + percent);

                if (percent >= 990) {
                    // done, once: a later lift or a second check finds the view already wiped
                    synchronized (WipeView.this.lock) {
                        if (WipeView.this.wiped) {
                            return;
                        }
                        WipeView.this.wiped = true;
                    }
                    WipeView.this.postInvalidate();
                    WipeView.this.wipeListener.onWipeComplete();
                } else {
                    // Below the threshold a reminder is queued; a lift with no wiped pixels queues
                    // nothing.
                    WipeView.this.handler.sendEmptyMessageDelayed(1, 10000);
                }
            }
        }
    };

    public interface WipeListener {
        void onWipeComplete();
        void onDoubleTap();
    }

}
