package com.example.androidapptemplate.activity

import android.app.WallpaperManager
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.example.launchertutorialapp.R

import java.io.IOException

/**
 * Previews the drawable "bg_<n>" and sets it as the system wallpaper.
 */
class SetWallpaperActivity : AppCompatActivity() {
    private var wallpaperID = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_wallpaper)


        // setting back button click listener to finish activity
        findViewById<ImageView>(R.id.backBtn).setOnClickListener { onBackPressed() }
        // setting set wallpaper button click listener to set wallpaper and finish activity
        findViewById<ConstraintLayout>(R.id.footerHolder).setOnClickListener { setNewWallpaper() }
        // getting wallpaper id from intent and setting image for the wallpaper preview
        wallpaperID =
            intent.getIntExtra("WallpaperPosition", 0)
        // Example: position 3 resolves to "bg_3", and a missing extra gives "bg_0". getIdentifier
        // returns 0 when no such drawable exists.
        wallpaperID = resources.getIdentifier("bg_$wallpaperID", "drawable", packageName)


        val imageView = findViewById<ImageView>(R.id.wallpaperImageView)
        // A new object each time gives a unique signature, so Glide's cache never matches and the
        // image is reloaded.
        Glide.with(this).load(wallpaperID).signature(ObjectKey(Any())).into(imageView)
    }

    //Setting new wallpaper by current WallpaperManager from device
    private fun setNewWallpaper() {
        val wallpaperManager = WallpaperManager.getInstance(applicationContext)
        try {
            //This shared preference is set for showing FTU for wallpaper
            val sharedPreferences = getSharedPreferences("$packageName.Themes", MODE_PRIVATE)
            val edit = sharedPreferences.edit()
            // This flag is written before setResource, so it stays cleared even if setting the
            // wallpaper fails.
            edit.putBoolean("FirstUseWallpaper", false)
            edit.apply()

            wallpaperManager.setResource(wallpaperID)
            // The activity closes only on success. On an IOException or OutOfMemoryError it stays
            // open.
            onBackPressed()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }
}
