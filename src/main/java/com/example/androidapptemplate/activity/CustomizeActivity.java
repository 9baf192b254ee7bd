/*
 * Menu screen that opens the theme, wallpaper, icon and text-color screens and helps the user set
 * the launcher. It also hosts a banner and a small native ad from the shared ad manager. The
 * activity registers itself as the ad listener in both `onCreate` and `onResume`, so callbacks
 * come back here while it is in front. A loaded native ad takes the banner's place for the rest of
 * the activity's life. `onPause` and `onResume` toggle the manager's static `inApp` flag.
 */
package com.example.androidapptemplate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.example.androidapptemplate.ads.WebelinxAdManager;
import com.example.androidapptemplate.helper.LocaleHelper;
import com.example.launchertutorialapp.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class CustomizeActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    ImageView btnBack;
    ConstraintLayout themeBtn, wallpaperBtn, setLauncherBtn, iconsBtn, colorBtn;
    RelativeLayout BannerHolder, NativeHolder;

    /**
     * Set when the native ad is clicked, so the next `onResume` skips one reload because
     * `onNativeClicked` already requested a fresh ad.
     */
    private boolean nativeClicked = false;
    /**
     * Once true, later banner loads stay hidden so the native ad keeps priority.
     */
    private boolean nativeLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If locale setup or inflation fails, the user sees an error and the activity finishes.
        try {
            LocaleHelper.setAppLocale(this);
            setContentView(R.layout.activity_customize);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        new WebelinxAdManager(this, false);
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        initLayouts();
        initListeners();
        initBannerAM();
    }

    /**
     * Only adds a banner when the holder was found and a manager instance exists; with a null
     * holder nothing is added here.
     */
    private void initBannerAM() {

        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                BannerHolder = findViewById(R.id.BannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }


    }


    private void initLayouts() {
        btnBack = findViewById(R.id.backBtn);
        BannerHolder = findViewById(R.id.BannerHolder);
        NativeHolder = findViewById(R.id.native_ad_holder);
        themeBtn = findViewById(R.id.themeBtn);
        wallpaperBtn = findViewById(R.id.wallpaperBtn);
        iconsBtn = findViewById(R.id.iconBtn);
        setLauncherBtn = findViewById(R.id.setLauncherBtn);
        colorBtn = findViewById(R.id.textColorBtn);
    }

    private void initListeners() {
        btnBack.setOnClickListener(this);
        themeBtn.setOnClickListener(this);
        wallpaperBtn.setOnClickListener(this);
        setLauncherBtn.setOnClickListener(this);
        iconsBtn.setOnClickListener(this);
        colorBtn.setOnClickListener(this);
    }


    @Override
    public void onDestroy() {
        try {
            // Out-of-memory errors are caught alongside exceptions so teardown still reaches
            // `super.onDestroy`.
            Glide.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
        super.onDestroy();

        // Assumes the first child of the holder is the banner `AdView` added by this activity and
        // releases it.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        // A click on the native ad already fetched a replacement, so the flag is consumed here
        // instead of loading again.
        if (WebelinxAdManager.getInstance() != null && !nativeClicked) {
            WebelinxAdManager.getInstance().getNativeAd();
        } else if (nativeClicked) nativeClicked = false;
        // Rebuilds the banner only if the holder reference was lost.
        if (BannerHolder == null) {
            BannerHolder = findViewById(R.id.BannerHolder);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                // If an interstitial is shown, closing it finishes the activity through
                // `onInterstitialClose`. If none is shown, the activity finishes now. With no
                // manager instance, back does nothing.
                if (WebelinxAdManager.getInstance() != null) {
                    if (!WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
                        finish();
                    }
                }
                break;

            case R.id.themeBtn:
                startActivity(new Intent(CustomizeActivity.this, ThemeActivity.class));
                break;

            case R.id.wallpaperBtn:
                startActivity(new Intent(CustomizeActivity.this, WallPaperActivity.class));
                break;

            case R.id.setLauncherBtn:
                String manufacturer = Build.BRAND;
                // Only Huawei devices on Android 10 or later are sent straight to the system
                // home-app settings; all others get a toast with instructions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && manufacturer.equalsIgnoreCase("Huawei")) {
                    startActivity(new Intent(Settings.ACTION_HOME_SETTINGS));
                } else {
                    Toast.makeText(this, getResources().getString(R.string.set_launcher_text_info), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.iconBtn:
                startActivity(new Intent(CustomizeActivity.this, IconsActivity.class));
                break;

            case R.id.textColorBtn:
                startActivity(new Intent(CustomizeActivity.this, ColorActivity.class));
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context before resources are used, reading "Language" from the "Locale"
        // preferences and falling back to "en".
        super.attachBaseContext(LocaleHelper.wrap(base, base.getSharedPreferences("Locale", Context.MODE_PRIVATE).getString("Language", "en")));
    }

    @Override
    public void onInterstitialLoaded(String s) {

    }

    @Override
    public void onInterstitialShow(String s) {

    }

    @Override
    public void onRewardedVideoEnd(String s, boolean b) {

    }

    /**
     * Completes the back-button flow once the interstitial shown there is dismissed.
     */
    @Override
    public void onInterstitialClose(String s) {
        finish();
    }

    @Override
    public void onNativeClicked() {
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().getNativeAd();
            nativeClicked = true;
        }
    }


    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {
        // A null ad or a missing holder hides the native slot and leaves the banner as it is.
        if (unifiedNativeAd != null && NativeHolder != null) {
            nativeLoaded = true;
            // The banner is hidden so only one ad format is visible at a time.
            BannerHolder.setVisibility(View.GONE);
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_small, null);
            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
            adView.setMediaView(adView.findViewById(R.id.contentad_image));
            adView.setBodyView(adView.findViewById(R.id.contentad_body));
            adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
            ((TextView) adView.getHeadlineView()).setText(reformatText(unifiedNativeAd.getHeadline(), 30));
            ((TextView) adView.getBodyView()).setText(reformatText(unifiedNativeAd.getBody(), 90));
            ((TextView) adView.getCallToActionView()).setText(reformatText(unifiedNativeAd.getCallToAction(), 15));
            // The ad object is attached after the asset views are bound so the view can track its
            // headline, media, body and call-to-action.
            adView.setNativeAd(unifiedNativeAd);
            NativeHolder.removeAllViews();
            NativeHolder.setVisibility(View.VISIBLE);
            NativeHolder.addView(adView);

            Log.v("NATIVE_TEST", "object received");
        } else {
            if (NativeHolder != null) {
                NativeHolder.setVisibility(View.GONE);
            }
            Log.v("NATIVE_TEST", "object NOT received");
        }

    }

    /**
     * Truncates to `length` characters and appends an ellipsis. For example, a 40-character
     * headline with a limit of 30 becomes 30 characters plus "...", 33 in total. Text within the
     * limit is returned unchanged, and null becomes an empty string.
     */
    private CharSequence reformatText(CharSequence text, int length) {
        if (text != null)
            if (text.length() > length) {
                return text.subSequence(0, length) + "...";
            } else {
                return text;
            }
        return "";
    }

    @Override
    public void onBannerClicked() {
        // After a click, the current banner is destroyed and replaced with a fresh one from the
        // manager.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        // Skipped when a native ad has loaded, so the banner does not reappear over it.
        if (BannerHolder != null && !nativeLoaded) {
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.GONE);
    }
}
