// Small replacement for the color-picker library (com.flask.colorpicker), written for this app
// from its callers: only the members ColorPickerActivity uses.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.flask.colorpicker.ColorPickerView;

/**
 * Slider for the alpha: the bar runs from transparent to the opaque color over a checkerboard,
 * and dragging sets the linked picker's alpha.
 */
public class AlphaSlider extends ColorSlider {
    private final Paint checkerPaint = new Paint();

    public AlphaSlider(Context context) {
        this(context, null);
    }

    public AlphaSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Two light and two grey squares, repeated under the bar so transparency shows.
        int cell = Math.max(1, Math.round(4 * density));
        Bitmap checker = Bitmap.createBitmap(2 * cell, 2 * cell, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(checker);
        canvas.drawColor(Color.WHITE);
        Paint grey = new Paint();
        grey.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, cell, cell, grey);
        canvas.drawRect(cell, cell, 2 * cell, 2 * cell, grey);
        checkerPaint.setShader(new BitmapShader(checker, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    @Override
    protected float valueOf(int color) {
        return Color.alpha(color) / 255f;
    }

    @Override
    protected void updateBar() {
        int opaque = color | 0xFF000000;
        barPaint.setShader(new LinearGradient(bar.left, 0, bar.right, 0,
                opaque & 0x00FFFFFF, opaque, Shader.TileMode.CLAMP));
    }

    @Override
    protected void drawBarBackground(Canvas canvas) {
        canvas.drawRect(bar, checkerPaint);
    }

    @Override
    protected void applyToPicker(ColorPickerView picker, float value) {
        picker.setAlphaValue(value);
    }

    @Override
    protected int handleColor() {
        // Shown opaque so the handle stays visible; the bar shows the transparency.
        return color | 0xFF000000;
    }
}
