/*
 * Shows the icon packs in a two-column grid and saves the chosen pack number to the package's
 * ".Themes" preferences when the set button is pressed. The icon list comes from GetIdentifier and
 * is handed to IconAdapter, which reports each new selection through onLastSelected. Locked items
 * start a rewarded video through onStartWatchingRewardVideoAd, and onRewardedVideoEnd reports the
 * result back to the adapter. A native ad is inserted into the shared data list once and then
 * hides the banner. Leaving goes through backAd, which finishes at once or waits for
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
import com.example.androidapptemplate.adapter.IconAdapter;
import com.example.androidapptemplate.ads.WebelinxAdManager;
import com.example.androidapptemplate.helper.CountDownTimer;
import com.example.androidapptemplate.helper.GetIdentifier;
import com.example.androidapptemplate.helper.LocaleHelper;
import com.example.androidapptemplate.helper.WrapContentGridLayoutManager;
import com.example.androidapptemplate.interfaces.AdapterListener;
import com.example.launchertutorialapp.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

public class IconsActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener, AdapterListener {
    RecyclerView iconsRV;
    ImageView btnBack, btnSet;
    IconAdapter iconAdapter;

    WrapContentGridLayoutManager layoutManager;
    /**
     * previouslySelected is the pack saved when the screen opened and lastSelected follows the
     * adapter; the set button compares the two to decide whether to write.
     */
    int lastSelected, previouslySelected;
    /**
     * Holds icon entries and, after onNativeLoaded, one UnifiedNativeAd, which is why the element
     * type is Object.
     */
    private ArrayList<Object> data = new ArrayList<>();
    /**
     * Makes sure the native ad is inserted into data at most once for this activity instance.
     */
    private boolean nativeLoaded = false;

    RelativeLayout BannerHolder;
    /**
     * Set when the native ad is clicked; the next onResume then skips its own native request,
     * because onNativeClicked already made one, and clears the flag.
     */
    private boolean nativeClicked = false;
    /**
     * indexStartWatching and iconsDialog remember which item and dialog started a rewarded video,
     * so onRewardedVideoEnd can pass them back to the adapter.
     */
    int indexStartWatching;
    Dialog iconsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the locale setup or layout inflation fails, a toast is shown and the return stops
        // onCreate before any view is looked up.
        try {
            LocaleHelper.setAppLocale(this);
            setContentView(R.layout.activity_icons);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        new WebelinxAdManager(this, false);
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(IconsActivity.this);
            WebelinxAdManager.getInstance().loadAdMobRewardedVideoAd();
            WebelinxAdManager.getInstance().getNativeAd();
        }
        // The pack number defaults to 0 when nothing has been saved yet.
        SharedPreferences preferences = getSharedPreferences(getPackageName() + ".Themes", MODE_PRIVATE);
        previouslySelected = preferences.getInt("IconPackNumber", 0);
        lastSelected = previouslySelected;
        // data must be filled before initLayouts, because the adapter is built on this same list.
        data.addAll(GetIdentifier.getInstance().getIcons());
        initLayouts();
        initListeners();
        // Must run after initLayouts, since BannerHolder is assigned there; with BannerHolder
        // still null no banner would be added.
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

    private void initLayouts() {
        btnBack = findViewById(R.id.backBtn);
        btnSet = findViewById(R.id.setBtn);
        BannerHolder = findViewById(R.id.BannerHolder);
        iconsRV = findViewById(R.id.recyclerView);
        iconsRV.setItemAnimator(null);
        layoutManager = new WrapContentGridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // iconAdapter is assigned after this lookup is created, but the lookup is only
                // called during layout, once the adapter is set.
                int type = iconAdapter.getItemViewType(position);
                // Native ad rows take the full width of the grid
                if (type == iconAdapter.NATIVE_AD_TYPE) {
                    // With two spans, an icon fills one column and a native ad fills both.
                    return layoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        iconsRV.setLayoutManager(layoutManager);
        iconAdapter = new IconAdapter(this, previouslySelected, data, this);
        iconsRV.setAdapter(iconAdapter);
    }

    private void initListeners() {
        btnBack.setOnClickListener(this);
        btnSet.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        try {
            // Memory-clearing errors are only printed, so super.onDestroy always runs.
            Glide.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
        super.onDestroy();
        // The first child is cast to AdView because that is the view getBanner placed in the
        // holder.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // inApp is false while paused and set back to true in onResume.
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
        }
        if (WebelinxAdManager.getInstance() != null) {
            // Registers this activity as the ad listener again on every resume.
            WebelinxAdManager.getInstance().setAdManagerListener(IconsActivity.this);
            if (!nativeClicked)
                WebelinxAdManager.getInstance().getNativeAd();
            else
                nativeClicked = false;
        }
        // Rebuilds the banner only when BannerHolder was never found.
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
            case R.id.backBtn:
                backAd();
                break;
            case R.id.setBtn:
                // Writes only when the selection changed; IconChanged is stored together with the
                // new number.
                if (lastSelected != previouslySelected) {
                    SharedPreferences preferences = getSharedPreferences(getPackageName() + ".Themes", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("IconChanged", true);
                    editor.putInt("IconPackNumber", lastSelected);
                    editor.apply();
                }
                // Both buttons leave through backAd, so the set button also goes through the
                // interstitial path.
                backAd();
                break;
        }
    }

    /**
     * showAd returning false means no interstitial was shown, so the screen finishes here;
     * otherwise onInterstitialClose finishes it.
     */
    private void backAd() {
        if (WebelinxAdManager.getInstance() != null) {
            if (!WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key finishes directly, with no interstitial.
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language code from the "Locale" preferences, "en" by default, wraps the base context
        // before any resources are loaded.
        SharedPreferences sharedPref = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String lang = sharedPref.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, lang));
    }

    @Override
    public void onInterstitialClose(String ad) {
        finish();
    }

    @Override
    public void onInterstitialLoaded(String ad) {

    }

    @Override
    public void onInterstitialShow(String ad) {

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
        if (!nativeLoaded && unifiedNativeAd != null) {
            // The native_ad_position value must not be larger than data.size(), since
            // ArrayList.add at an index throws otherwise.
            data.add(getResources().getInteger(R.integer.native_ad_position), unifiedNativeAd);
            iconAdapter.setData(data);
            nativeLoaded = true;
            if (BannerHolder != null) {
                // The banner is hidden so that only the native ad is shown.
                BannerHolder.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBannerClicked() {
        // A clicked banner is destroyed and replaced with a fresh one from the manager.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        // Stays hidden when a native ad is already in the list.
        if (BannerHolder != null && !nativeLoaded) {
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
    public void onRewardedVideoEnd(String providerName, boolean successful) {
        // Only a successful video from the provider whose name matches R.string.RewardVideo,
        // ignoring case, unlocks the item.
        if (providerName.equalsIgnoreCase(getResources().getString(R.string.RewardVideo)) && successful) {
            if (WebelinxAdManager.isUnityPlayed) {
                // When isUnityPlayed is set, the adapter is told after a 750 ms countdown; the 250
                // ms ticks do nothing, so only onFinish matters.
                new CountDownTimer(750, 250) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        iconAdapter.rewardVideoFinished(indexStartWatching, iconsDialog);
                    }
                }.start();
            } else
                iconAdapter.rewardVideoFinished(indexStartWatching, iconsDialog);
        } else {
            // Any other provider name or an unsuccessful video only shows the warning toast.
            Toast.makeText(this, getString(R.string.video_ad_warring_text), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLastSelected(int lastSelected) {
        this.lastSelected = lastSelected;
    }

    @Override
    public void onStartWatchingRewardVideoAd(int index, Dialog dialog) {
        // index and dialog are stored only when showAdReward reports that a video started.
        if (WebelinxAdManager.getInstance() != null && WebelinxAdManager.getInstance().showAdReward()) {
            indexStartWatching = index;
            iconsDialog = dialog;
        } else {
            Toast.makeText(this, getString(R.string.no_ads_text), Toast.LENGTH_LONG).show();
        }
    }
}
