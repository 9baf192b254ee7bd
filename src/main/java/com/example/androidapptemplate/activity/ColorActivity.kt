/*
 * Lets the user view and change three launcher theme colors: home text, app drawer text and app
 * drawer background. The colors are kept in the package's ".Themes" SharedPreferences. On create,
 * each stored color (or a resource default) is loaded into a preview TextView. Tapping a preview
 * launches ColorPickerActivity with the current color and a request code, and onActivityResult
 * writes the returned color to the preview and to preferences along with a matching "Changed"
 * flag. The activity also acts as the ad manager's listener and hosts a banner, and its back
 * button can show an interstitial whose close callback finishes the activity.
 */
package com.example.androidapptemplate.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.example.androidapptemplate.ads.WebelinxAdManager
import com.example.androidapptemplate.helper.LocaleHelper
import com.example.launchertutorialapp.R
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.formats.UnifiedNativeAd

class ColorActivity : AppCompatActivity(), View.OnClickListener, WebelinxAdManager.AdManagerListener {
    private lateinit var homeTextColorPreview: TextView
    private lateinit var appDrawerTextColorPreview: TextView
    private lateinit var appDrawerBackgroundColorPreview: TextView
    private lateinit var backBtn: ImageView
    private lateinit var bannerHolder: RelativeLayout
    private lateinit var spThemes: SharedPreferences
    /**
     * Request codes for startActivityForResult; onActivityResult matches on them to tell which
     * color the picker returned, so the three must stay distinct.
     */
    private val homeTextColorCode = 8765
    private val appDrawerBackgroundCode = 3285
    private val appDrawerTextColorCode = 6748
    /**
     * Cached colors, replaced by setTextColor during onCreate before any click can pass them to
     * the picker.
     */
    private var homeTextColor = -1
    private var appDrawerTextColor = -1
    private var appDrawerBackgroundColor = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_color)
        spThemes = getSharedPreferences(packageName + ".Themes", MODE_PRIVATE)
        // Creates the ad manager when none exists yet, then registers this activity as its
        // listener if an instance is available.
        if (WebelinxAdManager.getInstance() == null) {
            WebelinxAdManager(this@ColorActivity, false)
        }
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this)
        }
        // initViews must run first because the next three calls read the lateinit views and would
        // throw if they were still unset.
        initViews()
        setTextColor()
        setOnClicks()
        initBannerAM()
    }

    /**
     * Adds the manager's banner to the holder found in initViews; when no instance exists, the
     * holder is looked up again and cleared, and a banner is added only if an instance is present
     * by then.
     */
    private fun initBannerAM() {
        if (WebelinxAdManager.getInstance() != null) {
            bannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this))
        } else {
            bannerHolder = findViewById(R.id.BannerHolder)
            bannerHolder.removeAllViews()
            if (WebelinxAdManager.getInstance() != null) {
                bannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this))
            }
        }
    }

    private fun setOnClicks() {
        homeTextColorPreview.setOnClickListener(this)
        appDrawerTextColorPreview.setOnClickListener(this)
        appDrawerBackgroundColorPreview.setOnClickListener(this)
        backBtn.setOnClickListener(this)
    }

    private fun initViews() {
        homeTextColorPreview = findViewById(R.id.textColorPreview)
        appDrawerTextColorPreview = findViewById(R.id.appDrawerText)
        appDrawerBackgroundColorPreview = findViewById(R.id.appDrawerBackground)
        backBtn = findViewById(R.id.backBtn)
        bannerHolder = findViewById(R.id.bannerHolder)
    }

    private fun setTextColor() {
        homeTextColor = spThemes.getInt(
                "HomeTextColor",
                ContextCompat.getColor(this@ColorActivity, R.color.default_icon_text_color)
        )
        homeTextColorPreview.setTextColor(homeTextColor)
        appDrawerTextColor = spThemes.getInt(
                "AppDrawerTextColor",
                ContextCompat.getColor(this@ColorActivity, R.color.default_icon_text_color)
        )
        appDrawerTextColorPreview.setTextColor(appDrawerTextColor)
        appDrawerBackgroundColor = spThemes.getInt(
                "AppDrawerBackgroundColor",
                ContextCompat.getColor(this@ColorActivity, R.color.default_theme_app_drawer_bg)
        )
        // The background color is previewed as this view's text color, the same way the two text
        // colors are.
        appDrawerBackgroundColorPreview.setTextColor(appDrawerBackgroundColor)
    }

    /**
     * Dispatches on the clicked view's id; a null view matches no branch. The two text previews
     * open the picker in text mode and the background preview does not.
     */
    override fun onClick(v: View?) {
                when (v?.id) {
                    homeTextColorPreview.id -> openActivity(homeTextColor, homeTextColorCode, true)
                    appDrawerTextColorPreview.id -> openActivity(appDrawerTextColor, appDrawerTextColorCode, true)
                    appDrawerBackgroundColorPreview.id -> openActivity(appDrawerBackgroundColor, appDrawerBackgroundCode, false)
                    backBtn.id -> {
                        // Finishes at once when there is no manager or showAd returns false;
                        // otherwise the activity stays open until onInterstitialClose finishes it.
                        if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
                            finish()
                        }
                    }
                }
    }

    /**
     * The system back key finishes directly, without the interstitial attempt the back button
     * makes.
     */
    override fun onBackPressed() {
        finish()
    }

    private fun openActivity(color: Int, intentCode: Int, isTextForChange: Boolean) {
        val colorPickerActivityIntent = Intent(this@ColorActivity, ColorPickerActivity::class.java)
        // The picker receives the current color under "Color" and, under "IsTextForChange",
        // whether a text color or the background is being edited.
        colorPickerActivityIntent.putExtra("Color", color)
        colorPickerActivityIntent.putExtra("IsTextForChange", isTextForChange)
        startActivityForResult(colorPickerActivityIntent, intentCode)
    }

    override fun onInterstitialShow(message: String) {
        // Do Nothing
    }

    override fun onInterstitialLoaded(message: String) {
        // Do Nothing
    }

    override fun onInterstitialClose(message: String) {
        // Ends the back-button path once the interstitial shown in onClick is dismissed.
        finish()
    }

    override fun onRewardedVideoEnd(message: String, completed: Boolean) {
        // Do Nothing
    }

    override fun onNativeLoaded(nativeContentAd: UnifiedNativeAd) {
        // Do Nothing
    }

    override fun onNativeClicked() {
        // Do Nothing
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or a missing result Intent leaves every color and preference
        // unchanged. If "Color" is absent, getIntExtra returns the current value, so that value is
        // saved again and its Changed flag is still set. For example, a result carrying
        // homeTextColorCode updates HomeTextColor and sets HomeTextColorChanged to true; apply()
        // commits the edit in the background.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == homeTextColorCode) {
                homeTextColor = data.getIntExtra("Color", homeTextColor)
                homeTextColorPreview.setTextColor(homeTextColor)
                val edit = spThemes.edit()
                edit.putInt("HomeTextColor", homeTextColor)
                edit.putBoolean("HomeTextColorChanged", true)
                edit.apply()
            } else if (requestCode == appDrawerBackgroundCode) {
                appDrawerBackgroundColor = data.getIntExtra("Color", appDrawerBackgroundColor)
                appDrawerBackgroundColorPreview.setTextColor(appDrawerBackgroundColor)
                val edit = spThemes.edit()
                edit.putInt("AppDrawerBackgroundColor", appDrawerBackgroundColor)
                edit.putBoolean("AppDrawerBackgroundColorChanged", true)
                edit.apply()
            } else if (requestCode == appDrawerTextColorCode) {
                appDrawerTextColor = data.getIntExtra("Color", appDrawerTextColor)
                appDrawerTextColorPreview.setTextColor(appDrawerTextColor)
                val edit = spThemes.edit()
                edit.putInt("AppDrawerTextColor", appDrawerTextColor)
                edit.putBoolean("AppDrawerTextColorChanged", true)
                edit.apply()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Marks the app as in the foreground and re-registers this activity so that ad callbacks
        // reach it again after it resumes.
        WebelinxAdManager.inApp = true
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this)
        }
    }

    override fun attachBaseContext(newBase: Context) {
        val sp = newBase.getSharedPreferences("Locale", Activity.MODE_PRIVATE)
        // Wraps the base context with the language saved under "Language" in the "Locale"
        // preferences, falling back to "en", before any resources are resolved.
        super.attachBaseContext(LocaleHelper.wrap(newBase, sp.getString("Language", "en")))
    }

    override fun onBannerClicked() {
        // The first child is cast to AdView; it is destroyed and replaced with a fresh banner from
        // the manager.
        if (bannerHolder.childCount > 0) {
            (bannerHolder.getChildAt(0) as AdView).destroy()
            bannerHolder.removeAllViews()
            if (WebelinxAdManager.getInstance() != null)
                bannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this))
        }
    }

    override fun onBannerLoaded() {
        // The holder stays visible only after a banner loads and is hidden when loading fails.
        bannerHolder.visibility = View.VISIBLE
    }

    override fun onBannerFailedToLoad() {
        bannerHolder.visibility = View.GONE
    }

    override fun onDestroy() {
        // Clears Glide's memory cache, catching both exceptions and OutOfMemoryError so that a
        // failure here cannot stop the banner cleanup and super.onDestroy that follow.
        try {
            Glide.get(this).clearMemory()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
        if (bannerHolder.childCount > 0) {
            (bannerHolder.getChildAt(0) as AdView).destroy()
        }
        super.onDestroy()
    }
}
