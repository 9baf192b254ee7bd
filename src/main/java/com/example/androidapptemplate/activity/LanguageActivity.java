/*
 * Lets the user choose the app language from a two-column list and saves its code under "Language"
 * in the "Locale" preferences, which attachBaseContext in these activities reads. LanguageAdapter
 * calls setLanguage with a position that indexes the languagesProgrammer array. Leaving goes
 * through backAd, which either closes at once or waits for onInterstitialClose. Both ways end in
 * restartMainActivity, which relaunches MainActivity in a cleared task only when a language was
 * saved.
 */
package com.example.androidapptemplate.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.androidapptemplate.adapter.LanguageAdapter;
import com.example.androidapptemplate.ads.WebelinxAdManager;
import com.example.androidapptemplate.helper.LocaleHelper;
import com.example.androidapptemplate.helper.WrapContentGridLayoutManager;
import com.example.launchertutorialapp.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class LanguageActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    private RecyclerView mRecyclerView;
    private LanguageAdapter mAdapter;
    private WrapContentGridLayoutManager mLayoutManager;
    View btnBack, btnSave;
    /**
     * Language codes whose indices match the adapter positions.
     */
    String[] languages;
    /**
     * Starts as the saved code, is changed by setLanguage and is written when the set button is
     * pressed.
     */
    String currentLanguage;
    /**
     * Decides whether restartMainActivity relaunches MainActivity.
     */
    boolean savedLanguage = false;
    RelativeLayout BannerHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            LocaleHelper.setAppLocale(this);
            setContentView(R.layout.activity_language);
            // initLayout runs inside the try, so a missing view also ends in the error toast and
            // finish.
            initLayout();
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        int position = 0;
        languages = getResources().getStringArray(R.array.languagesProgrammer);
        SharedPreferences sharedPref = getSharedPreferences("Locale", MODE_PRIVATE);
        currentLanguage = sharedPref.getString("Language", "en");
        // Case-insensitive linear search: a saved "de" at index 2 gives position 2, while an
        // unknown code leaves position equal to languages.length.
        for (String s : languages) {
            if (s.equalsIgnoreCase(currentLanguage)) {
                break;
            }
            position++;
        }
        // Fall back to the first language when the saved one is not in the list
        if (position >= languages.length) {
            position = 0;
        }
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new WrapContentGridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new LanguageAdapter(this, position);
        mRecyclerView.setAdapter(mAdapter);
        // The manager is built only when no instance exists yet.
        if (WebelinxAdManager.getInstance() == null)
            new WebelinxAdManager(this, false);
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        initBannerAM();
    }

    private void initBannerAM() {
        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                BannerHolder = findViewById(R.id.BannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    private void initLayout() {
        btnBack = findViewById(R.id.backBtn);
        btnSave = findViewById(R.id.setBtn);
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        mRecyclerView = findViewById(R.id.rV_lenguage);
        BannerHolder = findViewById(R.id.BannerHolder);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                // Back leaves without saving, so no relaunch follows.
                savedLanguage = false;
                backAd();
                break;
            case R.id.setBtn:
                SharedPreferences sharedPref = getSharedPreferences("Locale", MODE_PRIVATE);
                // The code is written even when it equals the one already saved.
                sharedPref.edit().putString("Language", currentLanguage).apply();
                savedLanguage = true;
                backAd();
                break;
        }
    }

    /**
     * With no interstitial shown, the restart and finish happen here; otherwise
     * onInterstitialClose does them.
     */
    private void backAd() {
        if (WebelinxAdManager.getInstance() != null) {
            if (!WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
                restartMainActivity();
                finish();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences sharedPref = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String lang = sharedPref.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, lang));
    }

    public void setLanguage(int position) {
        // The save button appears once a language is tapped; position must be a valid index into
        // languages.
        if (btnSave != null) btnSave.setVisibility(View.VISIBLE);
        currentLanguage = languages[position];
    }

    @Override
    public void onBackPressed() {
        // Relaunches only if a language was saved earlier in this screen.
        restartMainActivity();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // inApp tracks whether this screen is in the foreground.
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
    }

    @Override
    public void onInterstitialLoaded(String s) {

    }

    @Override
    public void onInterstitialShow(String s) {

    }

    @Override
    public void onInterstitialClose(String s) {
        restartMainActivity();
        finish();
    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

    }

    @Override
    public void onBannerClicked() {
        // A clicked banner is destroyed and replaced with a fresh one.
        if (BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRewardedVideoEnd(String s, boolean b) {

    }

    void restartMainActivity() {
        if (savedLanguage) {
            // LanguageChanged is stored in the ".Themes" preferences, the same file that holds the
            // icon pack choice.
            getSharedPreferences(getPackageName() + ".Themes", MODE_PRIVATE).edit().putBoolean("LanguageChanged", true).apply();
            Intent i = new Intent(this, MainActivity.class);
            // Clearing the task starts MainActivity fresh, so its attachBaseContext reads the new
            // language.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Errors while clearing image memory are ignored so that super.onDestroy still runs.
            Glide.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {
        }
        super.onDestroy();
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
    }
}
