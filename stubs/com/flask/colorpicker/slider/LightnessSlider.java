// Small replacement for the color-picker library (com.flask.colorpicker), written for this app
// from its callers: only the members ColorPickerActivity uses.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.flask.colorpicker.ColorPickerView;

/**
 * Slider for the lightness (HSV value): the bar runs from black to the color at full
 * lightness, and dragging sets the linked picker's lightness.
 */
public class LightnessSlider extends ColorSlider {
    private final float[] hsv = new float[3];

    public LightnessSlider(Context context) {
        super(context);
    }

    public LightnessSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float valueOf(int color) {
        Color.colorToHSV(color, hsv);
        return hsv[2];
    }

    @Override
    protected void updateBar() {
        Color.colorToHSV(color, hsv);
        hsv[2] = 1f;
        int bright = Color.HSVToColor(hsv);
        barPaint.setShader(new LinearGradient(bar.left, 0, bar.right, 0,
                Color.BLACK, bright, Shader.TileMode.CLAMP));
    }

    @Override
    protected void applyToPicker(ColorPickerView picker, float value) {
        picker.setLightness(value);
    }

    @Override
    protected int handleColor() {
        Color.colorToHSV(color, hsv);
        hsv[2] = value;
        return Color.HSVToColor(hsv);
    }
}
