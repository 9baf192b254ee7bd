package com.example.androidapptemplate;

import com.example.androidapptemplate.ads.WebelinxAdManager;
import com.example.androidapptemplate.helper.GetIdentifier;
import com.example.androidapptemplate.receiver.AppStateReceiver;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Base of the Robolectric tests. A phone starts each run in a new process; Robolectric keeps the
 * app's static singletons between tests, so they are cleared after each one and the next test's
 * ApplicationClass builds them afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricCase {

    @After
    public void clearSingletons() throws Exception {
        WebelinxAdManager.instance = null;
        AppStateReceiver.appStateListener = null;
        Field identifier = GetIdentifier.class.getDeclaredField("instance");
        identifier.setAccessible(true);
        identifier.set(null, null);
    }
}
