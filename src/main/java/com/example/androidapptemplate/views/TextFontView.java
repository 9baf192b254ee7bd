/*
 * Text view inflated from XML that switches to the fontBtnText.ttf asset typeface and silently
 * keeps the default one when the asset cannot be loaded.
 */
package com.example.androidapptemplate.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextFontView extends AppCompatTextView {
    public TextFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fontBtnText.ttf"));
        } catch (RuntimeException e) { }
    }
}
