/*
 * Applies the saved language twice: attachBaseContext wraps the base context before creation, and
 * onCreate updates the resources again before the layout is inflated. If either setup step throws,
 * including running out of memory, the screen shows an error toast and closes before any view is
 * looked up.
 */
package com.example.androidapptemplate.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.androidapptemplate.helper.LocaleHelper;
import com.example.launchertutorialapp.R;

/**
 * Settings screen: back closes it, the Language row opens LanguageActivity, and the layout shows
 * the privacy policy line.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    View btnBack, languageBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            LocaleHelper.setAppLocale(this);
            setContentView(R.layout.activity_setting);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            // Without this return the code below would run on an uninflated screen, so
            // findViewById would give null and setting the listeners would throw.
            return;
        }
        btnBack = findViewById(R.id.backBtn);
        languageBtn = findViewById(R.id.languageBtn);
        // Both buttons share this activity as their listener, and onClick tells them apart by view
        // id.
        btnBack.setOnClickListener(this);
        languageBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.languageBtn:
                // This screen is not finished here, so it stays in the back stack under
                // LanguageActivity.
                startActivity(new Intent(SettingActivity.this, LanguageActivity.class));
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale comes from the "Locale" preferences, "en" by default, and is applied before
        // any resources are read.
        SharedPreferences sharedPref = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String lang = sharedPref.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, lang));
    }
}
