// Small replacement for the color-picker library (com.flask.colorpicker), written for this app
// from its callers: only the members ColorPickerActivity uses.
package com.flask.colorpicker;

/**
 * Told by ColorPickerView whenever the user changes the color.
 */
public interface OnColorChangedListener {
    /**
     * @param color the new color as an ARGB int
     */
    void onColorChanged(int color);
}
