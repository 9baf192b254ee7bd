package com.example.androidapptemplate.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Countdown like android.os.CountDownTimer that can also be paused and resumed. onTick and
 * onFinish run on the main thread. pause() keeps the time that was left and resume() counts on
 * from it; cancel() stops the timer.
 */
public abstract class CountDownTimer {
    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());

    // Uptime at which the countdown ends, valid while running.
    private long stopTimeInFuture;
    // Time that was left when the timer was paused.
    private long millisLeft;
    private boolean running;
    private boolean paused;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long left = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                onFinish();
                return;
            }
            onTick(left);
            // onTick may have paused or cancelled the timer.
            if (running) {
                handler.postDelayed(this, Math.min(countDownInterval, left));
            }
        }
    };

    /**
     * @param millisInFuture    time until onFinish, in milliseconds
     * @param countDownInterval time between onTick calls, in milliseconds
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * Starts the countdown from the full time.
     *
     * @return this timer, so it can be created and started in one expression
     */
    public final CountDownTimer start() {
        handler.removeCallbacks(step);
        paused = false;
        if (millisInFuture <= 0) {
            running = false;
            onFinish();
            return this;
        }
        running = true;
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.post(step);
        return this;
    }

    /**
     * Stops the countdown: no more onTick or onFinish.
     */
    public final void cancel() {
        running = false;
        paused = false;
        handler.removeCallbacks(step);
    }

    /**
     * Stops the countdown and keeps the time that was left. Does nothing unless it is running.
     */
    public final void pause() {
        if (!running) {
            return;
        }
        millisLeft = Math.max(stopTimeInFuture - SystemClock.elapsedRealtime(), 0);
        running = false;
        paused = true;
        handler.removeCallbacks(step);
    }

    /**
     * Continues a paused countdown from the time that was left. Does nothing unless it is paused.
     */
    public final void resume() {
        if (!paused) {
            return;
        }
        paused = false;
        running = true;
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisLeft;
        handler.post(step);
    }

    /**
     * Called every countDownInterval while the countdown runs.
     *
     * @param millisUntilFinished time left, in milliseconds
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Called once when the time is up.
     */
    public abstract void onFinish();
}
