// Small replacement for the color-picker library (com.flask.colorpicker), written for this app
// from its callers: the part LightnessSlider and AlphaSlider share.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;

/**
 * Horizontal bar with a handle for one value from 0 (left) to 1 (right). setColor shows a color
 * on it; dragging moves the handle and passes the value to the linked ColorPickerView.
 */
public abstract class ColorSlider extends View {
    protected int color = Color.WHITE;
    protected float value = 1f;
    private ColorPickerView colorPicker;

    protected final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handleFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handleRing = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF bar = new RectF();
    protected final float density;
    private final float handleRadius;

    public ColorSlider(Context context) {
        this(context, null);
    }

    public ColorSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        handleRadius = 10 * density;
        handleRing.setStyle(Paint.Style.STROKE);
        handleRing.setStrokeWidth(2 * density);
    }

    public ColorPickerView getColorPicker() {
        return colorPicker;
    }

    /**
     * Links the picker whose lightness or alpha this slider sets.
     */
    public void setColorPicker(ColorPickerView colorPicker) {
        this.colorPicker = colorPicker;
    }

    /**
     * Shows the color: the bar's gradient and the handle's place come from it.
     */
    public void setColor(int color) {
        this.color = color;
        value = valueOf(color);
        updateBar();
        invalidate();
    }

    /** The slider's value (0..1) for a color. */
    protected abstract float valueOf(int color);

    /** Sets the bar's shader on barPaint for the current color and bar rectangle. */
    protected abstract void updateBar();

    /** Passes a value the user chose to the picker. */
    protected abstract void applyToPicker(ColorPickerView picker, float value);

    /** Color of the handle for the current value. */
    protected abstract int handleColor();

    /** Draws what goes under the bar's gradient; nothing by default. */
    protected void drawBarBackground(Canvas canvas) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int wanted = Math.round(2 * handleRadius + 4 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float top = getPaddingTop();
        float bottom = h - getPaddingBottom();
        float centerY = (top + bottom) / 2f;
        float halfHeight = Math.min(6 * density, (bottom - top) / 2f);
        bar.set(getPaddingLeft() + handleRadius, centerY - halfHeight,
                Math.max(w - getPaddingRight() - handleRadius, getPaddingLeft() + handleRadius + 1),
                centerY + halfHeight);
        updateBar();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBarBackground(canvas);
        canvas.drawRect(bar, barPaint);
        float x = bar.left + value * bar.width();
        handleFill.setColor(handleColor());
        canvas.drawCircle(x, bar.centerY(), handleRadius, handleFill);
        handleRing.setColor(Color.WHITE);
        canvas.drawCircle(x, bar.centerY(), handleRadius, handleRing);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                moveTo(event.getX());
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float width = bar.width();
        value = width > 0 ? Math.max(0f, Math.min(1f, (x - bar.left) / width)) : 0f;
        invalidate();
        if (colorPicker != null) {
            // The picker tells its listeners, which usually pass the new color back to setColor.
            applyToPicker(colorPicker, value);
        }
    }
}
