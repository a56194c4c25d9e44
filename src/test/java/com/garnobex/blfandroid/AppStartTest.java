/*
 * Checks under Robolectric that the manifest's launcher activity runs inside BLFApplication. It
 * also checks that once that activity's create has returned, the shared preferences are the
 * STORE_DATA file and hold the secure Android id as device id, an empty APK link, a cleared
 * first-run flag and a push registration id.
 */
package com.garnobex.blfandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;


import com.garnobex.blfandroid.application.BLFApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import util.AppPreferences;

public class AppStartTest extends AppHarness {
    @Test
    public void launcherStartsUnderTheApplicationThatSeedsThePreferences() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof BLFApplication);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class comes from the launch intent, not a fixed name, so the test follows
        // whichever activity the manifest marks as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).create().get();

        // Comparing getAll() of both views catches AppPreferences reading a file other than
        // STORE_DATA in private mode.
        assertEquals(context.getSharedPreferences("STORE_DATA", 0).getAll(), AppPreferences.preferences.getAll());
        assertEquals(Settings.Secure.getString(context.getContentResolver(), "android_id"), AppPreferences.getString("APP_DEVICE_UUID", null));
        assertEquals("", AppPreferences.getString("APK_LINK", null));
        // The default of true makes the assertion fail when the key was never written, as well as
        // when it is still true.
        assertFalse(splash.getSharedPreferences("STORE_DATA", 0).getBoolean("APP_FIRST_RUN", true));
        assertNotNull(JPushInterface.getRegistrationID(context));
    }
}
