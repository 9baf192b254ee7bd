/*
 * Lets the user pick a color with a color wheel, lightness and alpha sliders, or a horizontal list
 * of preset colors, and hands the choice back to the launching activity. pickedColor starts from
 * the "Color" extra and is then updated by onColorChanged and updatePredefinedColors. On save,
 * pickedColor is written into the launching intent under RESULT_OK. Leaving through save or back
 * first asks the ad manager to show an interstitial, and the activity finishes either at once or
 * in onInterstitialClose. A banner in bannerHolder is shown or hidden by the load callbacks,
 * replaced when clicked and destroyed in onDestroy.
 */
package com.example.androidapptemplate.activity

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.androidapptemplate.adapter.PredefinedColorsAdapter
import com.example.androidapptemplate.ads.WebelinxAdManager
import com.example.androidapptemplate.helper.LocaleHelper
import com.example.androidapptemplate.helper.WrapContentLinearLayoutManager
import com.example.launchertutorialapp.R
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.OnColorChangedListener
import com.flask.colorpicker.slider.AlphaSlider
import com.flask.colorpicker.slider.LightnessSlider
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.formats.UnifiedNativeAd

class ColorPickerActivity : AppCompatActivity(), View.OnClickListener,
    OnColorChangedListener, WebelinxAdManager.AdManagerListener, PredefinedColorsAdapter.PredefinedColorsAdapterItemClick {
    //color code
    private var pickedColor = 0

    //Views
    private lateinit var bannerHolder: RelativeLayout
    private lateinit var colorPickerView: ColorPickerView
    private lateinit var lightnessSlider: LightnessSlider
    private lateinit var alphaSlider: AlphaSlider
    private lateinit var btnSave: ImageView
    private lateinit var btnBack: ImageView
    private lateinit var predefinedRecyclerView: RecyclerView
    private lateinit var predefinedColorsAdapter: PredefinedColorsAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFormat(PixelFormat.RGBA_8888)
        setContentView(R.layout.activity_color_picker)
        // findViews has to run before setColorPicker and setOnClicks, because both read lateinit
        // views that would otherwise throw UninitializedPropertyAccessException.
        findViews()

        //getting default color
        pickedColor =
            intent.getIntExtra("Color", ContextCompat.getColor(this, R.color.default_icon_text_color))

        //initializing color picker
        setColorPicker()

        //Other views init and controller
        setOnClicks()

        //ADmanager
        if (WebelinxAdManager.getInstance() == null) {
            WebelinxAdManager(this, false)
        }

        if (WebelinxAdManager.getInstance() != null) {
            // Registering this activity as the listener is what routes the banner and interstitial
            // callbacks further down to it.
            WebelinxAdManager.getInstance().setAdManagerListener(this)
        }

        // Settting predefined colors to recycler views
        val predefinedColorList = if (intent.getBooleanExtra("IsTextForChange", true)) {
            // "IsTextForChange" defaults to true, so a caller that omits the extra gets the
            // predefinedColors array; only an explicit false selects theme_app_drawer_bg.
            resources.getIntArray(R.array.predefinedColors)
        } else {
            resources.getIntArray(R.array.theme_app_drawer_bg)
        }
        predefinedColorsAdapter = PredefinedColorsAdapter(this, predefinedColorList)
        predefinedColorsAdapter.setPredefinedColorsAdapterItemClickInterface(this)
        // This must come after the adapter is created, since setRV attaches the lateinit
        // predefinedColorsAdapter to the list.
        setRV()
        initBannerAM()
    }

    /**
     * Adds the ad manager banner to the banner holder
     */
    private fun initBannerAM() {
        // A banner is added only when an ad manager instance exists; whether the holder is visible
        // is decided later by onBannerLoaded and onBannerFailedToLoad.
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

    private fun setRV() {
        // Horizontal and not reversed, so preset colors run left to right in array order.
        predefinedRecyclerView.layoutManager =
            WrapContentLinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        predefinedRecyclerView.adapter = predefinedColorsAdapter
    }

    private fun setOnClicks() {
        btnSave.setOnClickListener(this)
        btnBack.setOnClickListener(this)
    }

    private fun setColorPicker() {
        lightnessSlider.setColor(pickedColor)
        alphaSlider.setColor(pickedColor)
        // Linking both sliders to the wheel lets slider drags change the wheel's color, which then
        // comes back through onColorChanged.
        lightnessSlider.colorPicker = colorPickerView
        alphaSlider.colorPicker = colorPickerView
        colorPickerView.setColor(pickedColor, true)
        // The listener is added after the initial color is set, so it receives the user's later
        // changes.
        colorPickerView.addOnColorChangedListener(this)
    }

    private fun findViews() {
        btnSave = findViewById(R.id.setBtn)
        btnBack = findViewById(R.id.backBtn)
        bannerHolder = findViewById(R.id.bannerHolder)
        colorPickerView = findViewById(R.id.cpv_color_picker_view)
        lightnessSlider = findViewById(R.id.v_lightness_slider)
        alphaSlider = findViewById(R.id.v_alpha_slider)
        predefinedRecyclerView = findViewById(R.id.predefinedRecyclerView)
    }

    /**
     * Keeps both sliders in step with the wheel and stores the latest color, so a save always
     * returns what is currently shown.
     */
    override fun onColorChanged(color: Int) {
        lightnessSlider.setColor(color)
        alphaSlider.setColor(color)
        pickedColor = color
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.setBtn -> {
                // The launching intent is reused as the result data, so the caller reads the same
                // "Color" key it sent, now holding the chosen value; the back button leaves that
                // value as it was.
                intent.putExtra("Color", pickedColor)
                setResult(Activity.RESULT_OK, intent)
                backAds()
            }
            R.id.backBtn -> {
                setResult(Activity.RESULT_CANCELED, intent)
                backAds()
            }
        }
    }

    private fun backAds() {
        if (WebelinxAdManager.getInstance() != null) {
            // showAd returning false means no interstitial was shown, so finish right away;
            // otherwise finishing waits for onInterstitialClose.
            if (!WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
                finish()
            }
        } else {
            finish()
        }
    }

    override fun onInterstitialLoaded(message: String) {}
    override fun onInterstitialShow(message: String) {}
    override fun onInterstitialClose(message: String) {
        finish()
    }

    override fun onRewardedVideoEnd(message: String, completed: Boolean) {}
    override fun onResume() {
        super.onResume()
        WebelinxAdManager.inApp = true
    }

    /**
     * Finishes without setResult or an ad, so the caller gets the default RESULT_CANCELED.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * The locale wrap happens before onCreate loads any resources, so all strings follow the
     * "Language" preference, falling back to "en".
     */
    override fun attachBaseContext(newBase: Context) {
        val mPrefs = newBase.getSharedPreferences("Locale", MODE_PRIVATE)
        super.attachBaseContext(
            LocaleHelper.wrap(
                newBase,
                mPrefs.getString("Language", "en")
            )
        )
    }

    /**
     * The cast expects the holder's first child to be an AdView; the old banner is destroyed
     * before removal, then replaced.
     */
    override fun onBannerClicked() {
        // replace the clicked banner with a fresh one
        if (bannerHolder.childCount > 0) {
            (bannerHolder.getChildAt(0) as AdView).destroy()
            bannerHolder.removeAllViews()
            if (WebelinxAdManager.getInstance() != null) {
                bannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this))
            }
        }
    }

    override fun onBannerLoaded() {
        bannerHolder.visibility = View.VISIBLE
    }

    override fun onBannerFailedToLoad() {
        bannerHolder.visibility = View.GONE
    }

    override fun onNativeLoaded(nativeContentAd: UnifiedNativeAd) {}
    override fun onNativeClicked() {}
    override fun onDestroy() {
        try {
            // Any failure while clearing Glide's memory is swallowed so that the banner destroy
            // and super.onDestroy still run.
            Glide.get(this).clearMemory()
        } catch (ignored: Exception) {
        } catch (ignored: OutOfMemoryError) {
        }
        if (bannerHolder.childCount > 0) {
            (bannerHolder.getChildAt(0) as AdView).destroy()
        }
        super.onDestroy()
    }

    /**
     * A preset tap updates pickedColor, both sliders and the wheel together, so the controls stay
     * consistent with the value returned on save.
     */
    override fun updatePredefinedColors(predefinedColor: Int) {
        pickedColor = predefinedColor
        lightnessSlider.setColor(pickedColor)
        alphaSlider.setColor(pickedColor)
        colorPickerView.setColor(pickedColor, true)
    }
}
