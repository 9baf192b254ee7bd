/*
 * Shows a splash screen with a fading logo and a spinning progress bar while a countdown runs,
 * then opens MainActivity. The countdown length comes from resources and depends on whether the
 * hasAds string is "yes". When the ad manager reports the start interstitial loaded, the next
 * timer tick cancels the timers and shows it, and closing that ad opens the main screen. If no ad
 * has been shown by then, the timer's finish asks the manager to show the start ad and opens the
 * main screen when that returns false. Pausing sets resumeCounter, which onResume uses to swap in
 * a second timer that starts from loadingTime2.
 */
package com.example.androidapptemplate.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.androidapptemplate.ads.WebelinxAdManager;
import com.example.androidapptemplate.helper.CountDownTimer;
import com.example.androidapptemplate.helper.LocaleHelper;
import com.example.launchertutorialapp.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class LoadingActivity extends AppCompatActivity implements WebelinxAdManager.AdManagerListener {
    /**
     * Set only by onInterstitialLoaded for the start ad key and cleared once the ad is shown;
     * timer ticks poll it.
     */
    boolean startAdLoaded;
    /**
     * loadingTime is the full countdown length; loadingTime2 is the remaining time recorded on
     * each tick, used as the length of a restarted second timer.
     */
    long loadingTime, loadingTime2;
    ImageView logoImg;
    /**
     * Stays true while the splash still counts down; cleared once the start ad is shown or a
     * timer's finish opens the main screen, so later resumes stop restarting the countdown.
     */
    boolean showAppStart = true;
    /**
     * Set true in onPause; tells onResume that a pause happened and the countdown must continue
     * rather than start fresh.
     */
    boolean resumeCounter;
    CountDownTimer mCountDownTimer;
    CountDownTimer mCountDownTimerSecond = null;
    long tick;
    /**
     * Guards startNewActivity so the timer finish and the ad close cannot both launch
     * MainActivity.
     */
    boolean startedActivity = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resumeCounter=false;
        // Locale setup and layout inflation can fail, including with OutOfMemoryError; the
        // activity then shows an error toast and closes before touching any views.
        try {
            LocaleHelper.setAppLocale(this);
            setContentView(R.layout.activity_loading);
        }catch (Exception | OutOfMemoryError e)
        {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        initLayouts();
        startAdLoaded=false;
        // Reuses an existing ad manager singleton and only creates one when none exists, then
        // registers this activity for ad callbacks.
        if (WebelinxAdManager.getInstance()==null)
            new WebelinxAdManager(this,false);
        if (WebelinxAdManager.getInstance()!=null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        if (getResources().getString(R.string.hasAds).equalsIgnoreCase("yes"))
            loadingTime2=loadingTime=getResources().getInteger(R.integer.loadingTimeHasAds);
        else
            loadingTime2=loadingTime=getResources().getInteger(R.integer.loadingTimeNoAds);
        // The tick interval is one hundredth of the countdown, so a 5000 ms countdown ticks every
        // 50 ms.
        mCountDownTimer = new CountDownTimer(loadingTime, loadingTime /100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Records the remaining time for a later second timer; a stored value under 2000
                // ms is replaced by 2000 on the next tick, and the tick after that stores the
                // remaining time again.
                if (loadingTime2< 2000)
                    loadingTime2 = 2000;
                else
                    loadingTime2 = millisUntilFinished;

                // Simplifies to millisUntilFinished >= 3000: with loadingTime 5000, a tick at 4000
                // remaining gives 1000 <= 2000 and shows a loaded ad, while a tick at 2500
                // remaining gives 2500 <= 2000 and does not.
                if (loadingTime -millisUntilFinished<=loadingTime-3000) {
                    if (startAdLoaded) {
                        showStartAd();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Reached only if no loaded ad was shown during the ticks; a null manager or a
                // false return from showStartAd sends the user straight on.
                if (WebelinxAdManager.getInstance()==null||!WebelinxAdManager.getInstance().showStartAd(LoadingActivity.this))
                {
                    showAppStart = false;
                    mCountDownTimer = null;
                    startNewActivity();
                }
            }
        }.start();
        inAppReview();
        ProgressBar progressBar = findViewById(R.id.progressBar);
        progressBar.startAnimation(createRotationObject());
    }

    /**
     * Spins the view a full turn around its own centre every 500 ms at constant speed, repeating
     * forever.
     */
    private RotateAnimation createRotationObject() {
        RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(500);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        return anim;
    }

    /**
     * Counts app launches in private preferences shared with MainActivity's review check.
     */
    private void inAppReview() {
        SharedPreferences inAppReviewSP= getSharedPreferences(getPackageName()+getString(R.string.inAppReviewSP),MODE_PRIVATE);
        int openCount=inAppReviewSP.getInt(getString(R.string.inAppReviewCountKey),0);
        openCount++;
        inAppReviewSP.edit().putInt(getString(R.string.inAppReviewCountKey),openCount).apply();
        // Every fifth launch (counts 5, 10, 15...) clears the "review shown" flag so MainActivity
        // may offer the review flow again.
        if (openCount%5==0)
            inAppReviewSP.edit().putBoolean(getString(R.string.inAppReviewShownKey),false).apply();
    }

    /**
     * Runs the same tick and finish logic as the first countdown, but on a fixed 250 ms interval
     * and for the time left in loadingTime2.
     */
    private void startSecondTimer() {
        tick = 250;
        try {
            mCountDownTimerSecond = new CountDownTimer(loadingTime2, 250) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Same bookkeeping as the first timer, with 1000 ms as the replacement value
                    // instead of 2000.
                    if (loadingTime2 < 1000)
                        loadingTime2 = 1000;
                    else
                        loadingTime2 = millisUntilFinished;

                    if (loadingTime - millisUntilFinished <= loadingTime - 3000)
                        if (startAdLoaded)
                            showStartAd();
                }

                @Override
                public void onFinish() {
                    // Unlike the first timer, this finish moves on only when a manager exists and
                    // its showStartAd returns false.
                    if (WebelinxAdManager.getInstance() != null && !WebelinxAdManager.getInstance().showStartAd(LoadingActivity.this))
                    {
                        showAppStart = false;
                        mCountDownTimerSecond = null;
                        startNewActivity();
                    }
                }
            }.start();
        } catch (ArithmeticException arithmeticException) {
            // If building the second timer throws ArithmeticException, a fixed 1500 ms timer takes
            // over and only runs the finish logic.
            new CountDownTimer(1500, 750) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (WebelinxAdManager.getInstance() != null && !WebelinxAdManager.getInstance().showStartAd(LoadingActivity.this))
                    {
                        showAppStart = false;
                        mCountDownTimerSecond = null;
                        startNewActivity();
                    }
                }
            }.start();
        }
    }

    /**
     * Fades the logo in from transparent to opaque over the fade_anim_time resource.
     */
    private void initLayouts() {
        logoImg = findViewById(R.id.logo);
        ObjectAnimator animOut = ObjectAnimator.ofFloat(logoImg, "alpha", 0f, 1f);
        animOut.setDuration(getResources().getInteger(R.integer.fade_anim_time)).start();
    }

    /**
     * Idempotent: the first call opens MainActivity and finishes the splash; later calls do
     * nothing.
     */
    public void startNewActivity() {
        if (!startedActivity) {
            startActivity(new Intent(this, MainActivity.class));
            startedActivity = true;
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences sp=newBase.getSharedPreferences("Locale",Context.MODE_PRIVATE);
        String language=sp.getString("Language","en");
        super.attachBaseContext(LocaleHelper.wrap(newBase,language));
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedAd) {

    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onNativeClicked() {

    }

    /**
     * Closing any interstitial here ends the splash.
     */
    @Override
    public void onInterstitialClose(String interKey) {
        startNewActivity();
    }

    @Override
    public void onRewardedVideoEnd(String key, boolean reward) {

    }

    /**
     * Only the start ad key matters; the flag makes the next timer tick show it.
     */
    @Override
    public void onInterstitialLoaded(String interKey) {
        if(interKey.equalsIgnoreCase(getString(R.string.StartAd))) {
            startAdLoaded = true;
        }
    }

    /**
     * Once the start ad is on screen it leads on: its close opens the main menu, so the resume
     * that follows it starts no second countdown.
     */
    @Override
    public void onInterstitialShow(String interKey) {
        if (interKey.equalsIgnoreCase(getString(R.string.StartAd))) {
            showAppStart = false;
            startAdLoaded = false;
        }
    }

    /**
     * Cancels both timers before showing the ad so their finish handlers cannot also open the main
     * screen underneath it.
     */
    private void showStartAd() {
        if (WebelinxAdManager.getInstance() != null) {
            if (mCountDownTimer!=null) {
                mCountDownTimer.cancel();
                mCountDownTimer=null;
            }
            if (mCountDownTimerSecond!=null) {
                mCountDownTimerSecond.cancel();
                mCountDownTimerSecond=null;
            }
            // Clearing resumeCounter keeps the pause and resume caused by the ad from restarting a
            // countdown.
            resumeCounter=false;
            WebelinxAdManager.getInstance().showStartAd(this);
        }
    }

    /**
     * Back presses are ignored while loading.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * After any pause while the start screen still counts down, the first timer is dropped and a
     * second one is started from loadingTime2.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The static inApp flag is true while this screen is in the foreground and false after
        // onPause.
        WebelinxAdManager.inApp=true;
        if (showAppStart&&resumeCounter) {
            Log.e("TAG", "Second Counter Started");
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
            startSecondTimer();
        } else if (mCountDownTimer!=null && resumeCounter)
            mCountDownTimer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp=false;
        // Both timers are paused, not cancelled, so they can be resumed or replaced on return.
        if (mCountDownTimer!=null)
            mCountDownTimer.pause();
        if (mCountDownTimerSecond!=null)
            mCountDownTimerSecond.pause();
        resumeCounter=true;
    }
}
