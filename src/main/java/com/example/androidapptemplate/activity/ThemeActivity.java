/*
 * Lets the user pick a theme from a two-column grid and saves the pick for the launcher. onCreate
 * applies the saved language, starts the ad manager, reads the saved theme index, pairs
 * backgrounds with icon packs into the shared data list, and then builds the views. The adapter
 * reports picks through onLastSelected and reward requests through onStartWatchingRewardVideoAd;
 * the index and dialog kept there are handed back to it in onRewardedVideoEnd. Leaving by Set or
 * Back goes through backAd, which finishes at once when no ad shows, or else waits for
 * onInterstitialClose.
 */
package com.example.androidapptemplate.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.androidapptemplate.adapter.ThemePickerAdapter;
import com.example.androidapptemplate.ads.WebelinxAdManager;
import com.example.androidapptemplate.helper.CountDownTimer;
import com.example.androidapptemplate.helper.GetIdentifier;
import com.example.androidapptemplate.helper.LocaleHelper;
import com.example.androidapptemplate.helper.WrapContentGridLayoutManager;
import com.example.androidapptemplate.interfaces.AdapterListener;
import com.example.androidapptemplate.models.Background;
import com.example.androidapptemplate.models.Icon;
import com.example.androidapptemplate.models.Theme;
import com.example.launchertutorialapp.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

/**
 * Shows themes (a background paired with an icon pack) in a two-column grid. The choice is saved
 * only when Set is pressed, and then also becomes the launcher's wallpaper and icon pack. A
 * rewarded video unlocks a locked theme.
 */
public class ThemeActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener, AdapterListener {
    RecyclerView themesRV;
    ThemePickerAdapter themePickerAdapter;
    RelativeLayout BannerHolder;
    ImageView btnBack, btnSet;
    WrapContentGridLayoutManager layoutManager;
    Dialog themeDialog;
    /**
     * previouslySelected is the saved theme index, lastSelected the latest pick reported by the
     * adapter, and indexStartWatching the position whose reward video was started.
     */
    int previouslySelected, lastSelected, indexStartWatching;
    /**
     * Holds Theme items and at most one UnifiedNativeAd; the adapter receives this same list in
     * its constructor and again through setData.
     */
    private ArrayList<Object> data = new ArrayList<>();
    /**
     * nativeLoaded blocks a second ad insertion and keeps the banner hidden; nativeClicked makes
     * the next onResume skip one native request, since onNativeClicked already made it.
     */
    private boolean nativeLoaded = false, nativeClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is set before inflating so the layout's strings use the saved language; on
        // any failure the screen shows a toast and closes, and the return keeps the rest of
        // onCreate away from missing views.
        try {
            LocaleHelper.setAppLocale(this);
            setContentView(R.layout.activity_theme);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The created object is not kept; every later call reaches the manager through
        // getInstance(), which is checked for null each time.
        new WebelinxAdManager(this, false);
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            WebelinxAdManager.getInstance().loadAdMobRewardedVideoAd();
            WebelinxAdManager.getInstance().getNativeAd();
        }
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + ".Themes", Context.MODE_PRIVATE);
        // Both start at the saved theme, which is 0 when nothing is stored. Set writes to
        // preferences only after lastSelected moves away from this value.
        lastSelected = previouslySelected = sharedPreferences.getInt("ThemePackNumber", 0);

        // Runs before initLayouts because the adapter is built with this list.
        loadThemes();

        initLayouts();
        initListeners();
        // Must follow initLayouts, which finds BannerHolder; with a null holder no banner is
        // added.
        initBannerAM();
    }

    /**
     * Pairs the N-th background with the N-th icon pack. Both lists are sorted by position, and
     * only as many themes are made as the shorter list allows.
     */
    private void loadThemes() {
        ArrayList<Background> backgrounds = GetIdentifier.getInstance().getBackgrounds();
        ArrayList<Icon> icons = GetIdentifier.getInstance().getIcons();
        // Example: 5 backgrounds and 3 icon packs give 3 themes, pairing background i with icon
        // pack i for i = 0, 1 and 2.
        for (int i = 0; i < backgrounds.size() && i < icons.size(); i++) {
            data.add(new Theme(backgrounds.get(i).getResourceName(), icons.get(i).getResourceName()));
        }
    }

    /**
     * When the holder from initLayouts and the manager both exist, adds the manager's banner as
     * the holder's child; onDestroy and onBannerClicked later cast child 0 to AdView.
     */
    private void initBannerAM() {
        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            else {
                BannerHolder = findViewById(R.id.BannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    private void initLayouts() {
        btnBack = findViewById(R.id.backBtn);
        btnSet = findViewById(R.id.setBtn);
        BannerHolder = findViewById(R.id.BannerHolder);

        themesRV = findViewById(R.id.recyclerView);
        // With no item animator, setData updates redraw at once instead of animating.
        themesRV.setItemAnimator(null);
        layoutManager = new WrapContentGridLayoutManager(this, 2);
        // A native ad takes the full row and each theme takes one column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Spans are only asked for during layout, after setAdapter, so the adapter is set.
                if (themePickerAdapter.getItemViewType(position) == themePickerAdapter.NATIVE_AD_TYPE)
                    return layoutManager.getSpanCount();
                else
                    return 1;
            }
        });
        themesRV.setLayoutManager(layoutManager);
        // The adapter gets the saved index, the shared data list, and this activity as its
        // AdapterListener.
        themePickerAdapter = new ThemePickerAdapter(this, previouslySelected, data, this);
        themesRV.setAdapter(themePickerAdapter);
    }

    private void initListeners() {
        btnBack.setOnClickListener(this);
        btnSet.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Glide memory is cleared before super.onDestroy(). Any failure is only logged so
        // teardown continues.
        try {
            Glide.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
        super.onDestroy();

        // Runs after super.onDestroy and treats the holder's first child as the banner AdView
        // added earlier, destroying it.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // inApp is false while the screen is paused and set back to true in onResume.
        WebelinxAdManager.inApp = false;
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().Pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().Resume();
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            // After a native ad click a fresh ad was already requested, so only that resume skips
            // the request and clears the flag.
            if (!nativeClicked)
                WebelinxAdManager.getInstance().getNativeAd();
            else
                nativeClicked = false;
        }
        if (BannerHolder == null) {
            BannerHolder = findViewById(R.id.BannerHolder);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setBtn:
                // Writes only when the selection changed. A theme is shown by the launcher as its
                // wallpaper and icon pack, both at the theme's position, flagged as changed so
                // the launcher reapplies them on its next resume.
                if (lastSelected != previouslySelected) {
                    SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + ".Themes", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("ThemePackNumber", lastSelected);
                    editor.putInt("WallpaperPackNumber", lastSelected);
                    editor.putInt("IconPackNumber", lastSelected);
                    editor.putBoolean("WallpaperChanged", true);
                    editor.putBoolean("IconChanged", true);
                    editor.apply();
                }
                // Runs whether or not anything was written, so Set always leaves the same way as
                // Back.
                backAd();
                break;
            case R.id.backBtn:
                backAd();
                break;
        }
    }

    private void backAd() {
        if (WebelinxAdManager.getInstance() != null) {
            // showAd returning false means no interstitial is coming, so the screen closes now;
            // otherwise onInterstitialClose closes it.
            if (!WebelinxAdManager.getInstance().showAd(getString(R.string.Ad)))
                finish();
        }
    }

    @Override
    public void onBackPressed() {
        // System Back closes straight away, with no ad and without saving the pick.
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences sharedPreferences = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        // With no language saved, English is used.
        String savedLocale = sharedPreferences.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, savedLocale));
    }

    @Override
    public void onInterstitialLoaded(String adName) {

    }

    @Override
    public void onInterstitialShow(String adName) {

    }

    @Override
    public void onInterstitialClose(String adName) {
        // This is the second way out of backAd, taken once the shown interstitial is dismissed.
        finish();
    }

    @Override
    public void onNativeClicked() {
        if (WebelinxAdManager.getInstance() != null) {
            // Requests a replacement native ad and sets the flag so the coming onResume does not
            // request another.
            WebelinxAdManager.getInstance().getNativeAd();
            nativeClicked = true;
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {
        // A native ad is inserted only once, at the index from native_ad_position. The banner is
        // hidden once the native ad is in the list.
        if (!nativeLoaded && nativeAd != null) {
            // ArrayList.add throws if the index is above data.size(). Example: with 4 as the
            // index, themes 0 to 3 fill two rows and the ad, spanning both columns, takes the
            // third row alone.
            data.add(getResources().getInteger(R.integer.native_ad_position), nativeAd);
            // Passes the same list back so the adapter redraws with the ad inserted.
            themePickerAdapter.setData(data);
            nativeLoaded = true;
            if (BannerHolder != null)
                BannerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBannerClicked() {
        // A clicked banner is destroyed and replaced by a new one from the manager, keeping a
        // single child in the holder.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        // The banner is shown only while no native ad is in the list.
        if (BannerHolder != null && !nativeLoaded)
            BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.GONE);
    }

    @Override
    public void onRewardedVideoEnd(String adName, boolean gotReward) {
        // The theme is unlocked only when the ended video is the RewardVideo ad and the reward was
        // granted; any other end shows the warning toast.
        if (adName.equalsIgnoreCase(getResources().getString(R.string.RewardVideo)) && gotReward) {
            if (WebelinxAdManager.isUnityPlayed) {
                // With isUnityPlayed set, the unlock waits 750 ms; the 250 ms ticks do nothing,
                // and onFinish runs on the main thread through the timer's main-looper Handler.
                new CountDownTimer(750, 250) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        themePickerAdapter.rewardVideoFinished(indexStartWatching, themeDialog);
                    }
                }.start();
            } else {
                themePickerAdapter.rewardVideoFinished(indexStartWatching, themeDialog);
            }
        } else {
            Toast.makeText(this, getString(R.string.video_ad_warring_text), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLastSelected(int position) {
        // Each pick only updates this field; preferences are written when Set is pressed.
        lastSelected = position;
    }

    @Override
    public void onStartWatchingRewardVideoAd(int positionStart, Dialog dialog) {
        // Index and dialog are stored only when showAdReward returns true, so a later reward
        // unlocks the theme the user asked for.
        if (WebelinxAdManager.getInstance() != null && WebelinxAdManager.getInstance().showAdReward()) {
            this.indexStartWatching = positionStart;
            this.themeDialog = dialog;
        } else
            Toast.makeText(this, getString(R.string.no_ads_text), Toast.LENGTH_LONG).show();
    }
}
