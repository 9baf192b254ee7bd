// Small replacement for the color-picker library (com.flask.colorpicker), written for this app
// from its callers: only the members ColorPickerActivity and the sliders use.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Color wheel: hue goes round the circle and saturation out from the centre, drawn at the
 * current lightness (HSV value). A marker sits on the selected color. Touching the wheel picks
 * the color under the finger, keeping lightness and alpha; the sliders set lightness and alpha.
 * Every change made by the user is reported to all listeners as an ARGB int.
 */
public class ColorPickerView extends View {
    private final List<OnColorChangedListener> listeners = new ArrayList<>();
    // Hue (0..360), saturation and value (0..1) of the selected color.
    private final float[] hsv = new float[]{0f, 0f, 1f};
    private int alpha = 0xFF;
    private int color = Color.WHITE;

    private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint saturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint darkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerRing = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float markerRadius;
    private float centerX, centerY, radius;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        markerRadius = 10 * density;
        darkPaint.setColor(Color.BLACK);
        markerRing.setStyle(Paint.Style.STROKE);
        markerRing.setStrokeWidth(2 * density);
    }

    /**
     * Selects a color, alpha included.
     *
     * @param notify whether the listeners are told about it
     */
    public void setColor(int color, boolean notify) {
        this.color = color;
        alpha = Color.alpha(color);
        Color.colorToHSV(color, hsv);
        invalidate();
        if (notify) {
            notifyListeners();
        }
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Sets the lightness (HSV value, 0..1), keeping hue, saturation and alpha, and tells the
     * listeners. Used by LightnessSlider.
     */
    public void setLightness(float lightness) {
        hsv[2] = clamp(lightness);
        update();
    }

    /**
     * Sets the alpha (0..1), keeping the rest of the color, and tells the listeners. Used by
     * AlphaSlider.
     */
    public void setAlphaValue(float alphaValue) {
        alpha = Math.round(clamp(alphaValue) * 255);
        update();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square by default: a side that is not fixed takes the other side's size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED) {
            width = height = Math.round(200 * getResources().getDisplayMetrics().density);
        } else if (widthMode == MeasureSpec.UNSPECIFIED) {
            width = height;
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            height = width;
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            width = Math.min(width, height);
        } else if (heightMode != MeasureSpec.EXACTLY) {
            height = Math.min(width, height);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int innerW = w - getPaddingLeft() - getPaddingRight();
        int innerH = h - getPaddingTop() - getPaddingBottom();
        centerX = getPaddingLeft() + innerW / 2f;
        centerY = getPaddingTop() + innerH / 2f;
        radius = Math.max(Math.min(innerW, innerH) / 2f - markerRadius, 1f);
        // Hue round the circle, clockwise from the right edge, as the touch angle is measured.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1f, 1f});
        }
        huePaint.setShader(new SweepGradient(centerX, centerY, hues, null));
        // White fading out from the centre gives the saturation.
        saturationPaint.setShader(new RadialGradient(centerX, centerY, radius,
                Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, huePaint);
        canvas.drawCircle(centerX, centerY, radius, saturationPaint);
        // Black over the wheel scales every color to the current lightness.
        darkPaint.setAlpha(Math.round((1f - hsv[2]) * 255));
        canvas.drawCircle(centerX, centerY, radius, darkPaint);

        double angle = Math.toRadians(hsv[0]);
        float x = centerX + (float) (Math.cos(angle) * hsv[1] * radius);
        float y = centerY + (float) (Math.sin(angle) * hsv[1] * radius);
        markerFill.setColor(color | 0xFF000000);
        canvas.drawCircle(x, y, markerRadius, markerFill);
        // A light ring on dark colors and a dark ring on light ones.
        markerRing.setColor(hsv[2] < 0.5f ? Color.WHITE : Color.BLACK);
        canvas.drawCircle(x, y, markerRadius, markerRing);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Nothing to pick from before the wheel has been laid out.
        if (!isEnabled() || radius <= 0) {
            return false;
        }
        float dx = event.getX() - centerX;
        float dy = event.getY() - centerY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the wheel (or its marker's margin) starts a pick.
                if (Math.hypot(dx, dy) > radius + markerRadius) {
                    return false;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                pickAt(dx, dy);
                return true;
            case MotionEvent.ACTION_MOVE:
                pickAt(dx, dy);
                return true;
            case MotionEvent.ACTION_UP:
                pickAt(dx, dy);
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Takes hue and saturation from a point given relative to the centre; a point outside the
     * wheel counts as on its edge.
     */
    private void pickAt(float dx, float dy) {
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (hue < 0) {
            hue += 360f;
        }
        hsv[0] = hue;
        hsv[1] = clamp((float) (Math.hypot(dx, dy) / radius));
        update();
    }

    /**
     * Rebuilds the color from hue, saturation, value and alpha, redraws and tells the listeners.
     */
    private void update() {
        color = Color.HSVToColor(alpha, hsv);
        invalidate();
        notifyListeners();
    }

    private void notifyListeners() {
        // A copy, so a listener may add another while being told.
        for (OnColorChangedListener listener : new ArrayList<>(listeners)) {
            listener.onColorChanged(color);
        }
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
