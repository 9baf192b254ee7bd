package com.example.androidapptemplate.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.example.androidapptemplate.RobolectricCase;
import com.example.launchertutorialapp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The splash's pausable countdown and the language wrapping every screen uses. */
public class HelperTest extends RobolectricCase {

    private final boolean[] finished = {false};
    private int ticks;

    private CountDownTimer timer(long millis) {
        return new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                ticks++;
            }

            @Override
            public void onFinish() {
                finished[0] = true;
            }
        };
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void pausedCountdownFinishesAfterTheTimeThatWasLeft() {
        CountDownTimer timer = timer(1000).start();
        advance(400);
        timer.pause();
        int ticksBeforePause = ticks;
        advance(5000);
        assertFalse("finished while paused", finished[0]);
        assertEquals("ticked while paused", ticksBeforePause, ticks);

        timer.resume();
        advance(590);
        assertFalse("finished before the 600 ms that were left", finished[0]);
        advance(20);
        assertTrue(finished[0]);
    }

    @Test
    public void cancelledCountdownStaysStoppedThroughResumeAndStart() {
        CountDownTimer timer = timer(500).start();
        advance(100);
        timer.pause();
        timer.cancel();
        timer.resume();
        timer.start();
        advance(2000);
        assertFalse(finished[0]);
    }

    @Test
    public void wrapGivesTheLanguagesStrings() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("Personalizar", LocaleHelper.wrap(app, "es").getString(R.string.main_customize));
        assertEquals("Customize", LocaleHelper.wrap(app, "en").getString(R.string.main_customize));
    }
}
