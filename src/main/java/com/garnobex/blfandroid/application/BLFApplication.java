/*
 * Runs once per process start. It initializes JPush, binds the shared static
 * AppPreferences.preferences to the private STORE_DATA file, and seeds the APP_DEVICE_UUID,
 * APK_LINK and APP_FIRST_RUN keys only when each is absent, so values stored earlier survive
 * restarts. SplashActivity later reads APK_LINK and APP_FIRST_RUN from these same preferences.
 */
package com.garnobex.blfandroid.application;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import util.AppPreferences;

public class BLFApplication extends Application implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onCreate() {
        super.onCreate();
        JPushInterface.init(this);
        // Assigned only when unset, and it must happen before the contains calls below, which
        // dereference it.
        if (AppPreferences.preferences == null) {
            AppPreferences.preferences = getSharedPreferences("STORE_DATA", MODE_PRIVATE);
        }
        if (!AppPreferences.preferences.contains("APP_DEVICE_UUID")) {
            AppPreferences.putString("APP_DEVICE_UUID", "");
        }
        if (!AppPreferences.preferences.contains("APK_LINK")) {
            AppPreferences.putString("APK_LINK", "");
        }
        // First run starts as true; SplashActivity sets it to false after sending its first user
        // report.
        if (!AppPreferences.preferences.contains("APP_FIRST_RUN")) {
            SharedPreferences preferences = AppPreferences.preferences;
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("APP_FIRST_RUN", true);
                editor.commit();
            }
        }
        // An empty UUID, including the empty seed written just above on the first launch, is
        // replaced with the device's ANDROID_ID, so after that launch the stored value is the
        // ANDROID_ID.
        if (TextUtils.isEmpty(AppPreferences.getString("APP_DEVICE_UUID", ""))) {
            AppPreferences.putString("APP_DEVICE_UUID", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
