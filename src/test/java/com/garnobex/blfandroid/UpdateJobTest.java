package com.garnobex.blfandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.garnobex.blfandroid.app.MainActivity;
import com.garnobex.blfandroid.app.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import util.AppPreferences;

public class UpdateJobTest extends AppHarness {
    private static final byte[] APK = "PK\3\4 a new version".getBytes();
    private SplashActivity splash;
    private ShadowPackageManager packages;

    @Before
    public void newVersionAndAnInstaller() throws Exception {
        // FileProvider keeps its paths across tests, while Robolectric gives each a new data folder.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        server.latestVersion = 3;
        server.apk = APK;
        packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.setCanRequestPackageInstalls(true);
        ComponentName installer = new ComponentName("android.installer", "android.installer.Install");
        packages.addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/vnd.android.package-archive");
        packages.addIntentFilterForActivity(installer, filter);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private IntentForResult waitForStartedForResult() throws InterruptedException {
        waitFor(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        return shadowOf(splash).getNextStartedActivityForResult();
    }

    @Test
    public void newVersionDownloadsAndStartsTheInstaller() throws Exception {
        IntentForResult install = waitForStartedForResult();

        assertEquals(server.baseUrl() + "files/app-release.apk", AppPreferences.getString("APK_LINK", ""));
        File apk = new File(splash.getFilesDir(), "CPB.apk");
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        assertEquals(6997, install.requestCode);
        assertEquals("content://com.garnobex.blfandroid.fileProvider/files/CPB.apk", install.intent.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.intent.getType());

        splash.onActivityResult(6997, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void installsNotAllowedOpenTheSettingsThenGoOn() throws Exception {
        waitForStartedForResult();
        packages.setCanRequestPackageInstalls(false);
        splash.downloadAndInstall();
        IntentForResult settings = waitForStartedForResult();
        assertEquals(6998, settings.requestCode);
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.intent.getAction());
        assertEquals("package:com.garnobex.blfandroid", settings.intent.getData().toString());

        packages.setCanRequestPackageInstalls(true);
        splash.onActivityResult(6998, Activity.RESULT_OK, null);
        assertEquals(6997, waitForStartedForResult().requestCode);
        splash.onActivityResult(6998, Activity.RESULT_CANCELED, null);
        assertTrue(splash.isFinishing());
    }

    /** Each of these ends in the update error dialog, whose button finishes the splash. */
    private void assertUpdateError(Runnable cause) throws Exception {
        ShadowDialog.reset();
        cause.run();
        assertEquals(splash.getString(R.string.dialog_message_update_error_msg), dialogMessage(waitForDialog()));
    }

    @Test
    public void updateErrors() throws Exception {
        waitForStartedForResult();
        assertUpdateError(() -> splash.onActivityResult(6997, Activity.RESULT_CANCELED, null));
        server.apk = null;
        assertUpdateError(splash::downloadAndInstall);
        AppPreferences.putString("APK_LINK", "");
        assertUpdateError(splash::downloadAndInstall);
        waitForDialog().findViewById(R.id.dialog_ok).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storagePermissionBelowApi30() throws Exception {
        waitForStartedForResult();
        String storage = "android.permission.WRITE_EXTERNAL_STORAGE";
        splash.checkStoragePermission();
        assertEquals(6999, shadowOf(splash).getLastRequestedPermission().requestCode);

        shadowOf(splash.getApplication()).grantPermissions(storage);
        splash.onRequestPermissionsResult(6999, new String[]{storage}, new int[]{0});
        waitForDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals(6997, waitForStartedForResult().requestCode);

        splash.onRequestPermissionsResult(6999, new String[]{storage}, new int[]{-1});
        assertTrue(splash.isFinishing());
    }
}
