/*
 * Text view inflated from XML that uses the fontBtnText.ttf asset as its typeface, keeps the
 * default typeface if that asset cannot be loaded, and always takes the privacy-policy text color.
 */
package com.example.androidapptemplate.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.example.launchertutorialapp.R;

public class PrivacyPolicyTextView extends AppCompatTextView {
    public PrivacyPolicyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fontBtnText.ttf"));
        } catch (RuntimeException e) { }

        // Set after super, so it overrides any text color given in the XML attributes.
        setTextColor(ContextCompat.getColor(context, R.color.privacy_policy_text));
    }
}
