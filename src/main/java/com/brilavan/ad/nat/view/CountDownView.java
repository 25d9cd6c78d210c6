/*
 * Draws a round countdown badge: a filled circle, a border arc that grows clockwise from the top
 * with elapsed time, and the whole seconds left as centered text. Colors, border width, text and
 * text size come from the ApiCountDownView styleable, with fallbacks. start hands timing to a
 * CountDownTickTimer ticking every 50 ms, which writes sweepAngle and text back into the view and
 * redraws it; at the end the listener hears onFinishCount. timeLength is the span the arc is
 * measured against on each start and tick.
 */
package com.brilavan.ad.nat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.res.ad.api.Styleable;

import com.brilavan.core.common.utils.LogUtil;

public class CountDownView extends View {
    private static final String LOG_TAG = "CountDownView";
    private int backgroundColor;
    private float borderWidth;
    private int borderColor;
    private Paint fillPaint;
    private float textSize;
    private int textColor;
    private TextPaint textPaint;
    private Paint strokePaint;
    /**
     * Built once from the constructor-time text; onMeasure sizes the view from it and onDraw draws
     * it, and no setter rebuilds it.
     */
    private StaticLayout textLayout;
    private String defaultText = "";
    String text;
    float sweepAngle = 0;
    /**
     * Full countdown span in ms that the arc fraction is measured against; 5000 by default.
     */
    long timeLength = 5000;

    CountDownTimer timer = null;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.ApiCountDownView);
        backgroundColor = typedArray.getColor(Styleable.ApiCountDownView_background_color, 0x50555555);
        borderWidth = typedArray.getDimension(Styleable.ApiCountDownView_border_width, 5f);
        borderColor = typedArray.getColor(Styleable.ApiCountDownView_border_color, 0xff6adbfe);
        text = typedArray.getString(Styleable.ApiCountDownView_text);
        if (text == null) {
            text = defaultText;
        }
        textSize = typedArray.getDimension(Styleable.ApiCountDownView_text_size, 50f);
        textColor = typedArray.getColor(Styleable.ApiCountDownView_text_color, 0xffffffff);

        typedArray.recycle();
        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(backgroundColor);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(borderColor);
        strokePaint.setStrokeWidth(borderWidth);
        strokePaint.setStyle(Paint.Style.STROKE);

        // The layout is exactly as wide as the text; with the default empty text that width is 0.
        int textWidth = (int) textPaint.measureText(text);
        textLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        // The circle fits the shorter side. For a 200 x 100 view with border 5, radius is 50 and
        // the arc rect is 52.5, 2.5, 147.5, 97.5, inset by half the stroke so the border stays
        // inside the circle.
        int diameter = Math.min(width, height);
        int centerX = width / 2;
        int centerY = height / 2;
        int radius = diameter / 2;
        canvas.drawCircle(centerX, centerY, radius, fillPaint);
        RectF rectF;
        if (width > height) {
            rectF = new RectF(centerX - radius + borderWidth / 2, 0 + borderWidth / 2, centerX + radius - borderWidth / 2, height - borderWidth / 2);
        } else {
            rectF = new RectF(borderWidth / 2, centerY - radius + borderWidth / 2, width - borderWidth / 2, centerY - borderWidth / 2 + radius);
        }
        // -90 starts the arc at the top; a positive sweep runs clockwise.
        canvas.drawArc(rectF, -90, sweepAngle, false, strokePaint);
        // The baseline is moved down by half the text size less the descent, so the text sits
        // about the vertical center.
        canvas.drawText(text, centerX, centerY - textPaint.descent() + textPaint.getTextSize() / 2, textPaint);
        canvas.translate(centerX, centerY - textLayout.getHeight() / 2);
        textLayout.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Outside EXACTLY mode the view takes the layout size, so with empty initial text it
        // measures 0 wide.
        int minWidth = widthMode == MeasureSpec.EXACTLY ? widthSize : textLayout.getWidth();
        int minHeight = heightMode == MeasureSpec.EXACTLY ? heightSize : textLayout.getHeight();
        setMeasuredDimension(minWidth, minHeight);
    }

    public interface CountDownTimerListener {
        void onStartCount();

        void onFinishCount();
    }

    CountDownTimerListener listener;

    public void setCountDownTimerListener(CountDownTimerListener listener) {
        this.listener = listener;
    }

    public void setEndText(String text) {
        this.text = text;
        // Only for that exact label does the size drop to 35; start restores the styled size.
        if (this.textPaint != null && !TextUtils.isEmpty(text) && text.equals("跳过")) {
            textPaint.setTextSize(35f);
        }
        invalidate();
    }

    public void setTimeLength(long time) {
        timeLength = time;
        // The label shows whole seconds, so 5500 shows 5.
        text = String.valueOf(time / 1000);
        invalidate();
    }

    public void start(long timeLeft) {
        // onStartCount fires before the timer is created, on every start call.
        if (listener != null) {
            listener.onStartCount();
        }
        // Cancelling the old timer keeps a single timer writing to the view.
        if (timer != null) {
            timer.cancel();
        }
        textPaint.setTextSize(textSize);
        if (timeLeft > 0) {
            // The float cast comes before the division, because integer division would give 0.
            // With timeLength 5000 and timeLeft 2000, the arc is 216 degrees, the label is "2",
            // and the timer runs the 2000 ms left.
            sweepAngle = (float) (timeLength - timeLeft) / timeLength * 360;
            text = String.valueOf(timeLeft / 1000);
            // Under a second but at least 50 ms left shows 1 instead of 0.
            if (text.equals("0") && timeLeft / 50 > 0) {
                text = "1";
            }
            invalidate();
        } else {
            sweepAngle = 0;
            // A non-positive timeLeft restarts the full timeLength with an empty arc and leaves the
            // text unchanged.
            timeLeft = timeLength;
        }
        LogUtil.i(LOG_TAG, "timeLength:" + timeLength + ",cTime:" + timeLeft);

        timer = new CountDownTickTimer(this, timeLeft, 50).start();
    }

    /**
     * Cancelling does not reach onFinish, so onFinishCount is not called.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Draws the elapsed arc and the whole seconds left; at the end the arc is full and the
     * listener hears onFinishCount.
     */
    static class CountDownTickTimer extends CountDownTimer {
        private final CountDownView view;

        CountDownTickTimer(CountDownView view, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.view = view;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Multiplying by 360f before dividing keeps the fraction: 1250 ms left of 5000 gives
            // 270 degrees.
            view.sweepAngle = (view.timeLength - millisUntilFinished) * 360f / view.timeLength;
            view.text = String.valueOf(millisUntilFinished / 1000);
            // 999 ms left shows 1, while 40 ms gives 40 / 50 = 0 and stays 0.
            if (view.text.equals("0") && millisUntilFinished / 50 > 0) {
                view.text = "1";
            }
            view.invalidate();
        }

        @Override
        public void onFinish() {
            // Sets a full circle even if the last tick stopped short of it.
            view.sweepAngle = 360;
            view.invalidate();
            if (view.listener != null) {
                view.listener.onFinishCount();
            }
        }
    }
}
