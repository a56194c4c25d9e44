/*
 * Checks the in-app update that SplashActivity starts when the server reports version 3. The APK
 * is downloaded into the files folder and handed to an installer under request code 6997, the
 * unknown-sources settings open under 6998 when installs are not allowed, and 6999 covers the
 * storage permission. Each failure shows the update error dialog. The setup registers an installer
 * activity so the install intent resolves, and waitForStartedForResult picks out the intent for
 * one request code.
 */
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

public class UpdateTest extends AppHarness {
    /**
     * Any bytes would do: the test only checks that the downloaded file matches them byte for
     * byte.
     */
    private static final byte[] APK = "PK\3\4 a new version".getBytes();
    private SplashActivity splash;
    private ShadowPackageManager packages;

    @Before
    public void newVersionAndAnInstaller() throws Exception {
        // FileProvider keeps its paths across tests, while Robolectric gives each a new data folder.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        // Emptying that static cache makes FileProvider build its paths again for this test's
        // files folder.
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // 3 is above the server's default version of 2, so the splash starts an update while it
        // starts.
        server.latestVersion = 3;
        server.apk = APK;
        packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Installs are allowed at first so the download goes straight to the installer;
        // installsNotAllowedOpenTheSettingsThenGoOn turns this off.
        packages.setCanRequestPackageInstalls(true);
        // An activity matching ACTION_VIEW of the APK MIME type is registered so the install
        // intent can resolve.
        ComponentName installer = new ComponentName("android.installer", "android.installer.Install");
        packages.addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/vnd.android.package-archive");
        packages.addIntentFilterForActivity(installer, filter);
        // Built last, as the splash checks the version while starting and needs the server and
        // package settings in place.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Waits for an activity started for the given result, passing over others. */
    private IntentForResult waitForStartedForResult(int requestCode) throws InterruptedException {
        waitFor(() -> {
            IntentForResult next = shadowOf(splash).peekNextStartedActivityForResult();
            // Intents for other request codes are taken off the queue so the one sought reaches
            // the front.
            if (next != null && next.requestCode != requestCode) {
                shadowOf(splash).getNextStartedActivityForResult();
            }
            return next != null && next.requestCode == requestCode;
        });
        // The sought intent is at the front now; this removes and returns it.
        return shadowOf(splash).getNextStartedActivityForResult();
    }

    @Test
    public void newVersionDownloadsAndStartsTheInstaller() throws Exception {
        IntentForResult install = waitForStartedForResult(6997);

        // The link stored is the fileLink the server sent: its base URL plus
        // files/app-release.apk.
        assertEquals(server.baseUrl() + "files/app-release.apk", AppPreferences.getString("APK_LINK", ""));
        File apk = new File(splash.getFilesDir(), "CPB.apk");
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        // The installer gets a content URI from the file provider for CPB.apk, not a file path.
        assertEquals("content://com.garnobex.blfandroid.fileProvider/files/CPB.apk", install.intent.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.intent.getType());

        // A successful install result lets the splash go on to the chat after 800 ms.
        splash.onActivityResult(6997, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void installsNotAllowedOpenTheSettingsThenGoOn() throws Exception {
        waitForStartedForResult(6997);
        packages.setCanRequestPackageInstalls(false);
        // Started again with installs now refused, so the settings page opens under 6998 instead
        // of the installer.
        splash.downloadAndInstall();
        IntentForResult settings = waitForStartedForResult(6998);
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.intent.getAction());
        assertEquals("package:com.garnobex.blfandroid", settings.intent.getData().toString());

        packages.setCanRequestPackageInstalls(true);
        // Coming back from the settings with installs allowed retries the install; a cancelled
        // return finishes the splash.
        splash.onActivityResult(6998, Activity.RESULT_OK, null);
        waitForStartedForResult(6997);
        splash.onActivityResult(6998, Activity.RESULT_CANCELED, null);
        assertTrue(splash.isFinishing());
    }

    /** Each of these ends in the update error dialog, whose button finishes the splash. */
    private void assertUpdateError(Runnable cause) throws Exception {
        // Clears earlier dialogs so the dialog waited for is the one this cause shows.
        ShadowDialog.reset();
        cause.run();
        assertEquals(splash.getString(R.string.dialog_message_update_error_msg), dialogMessage(waitForDialog()));
    }

    @Test
    public void updateErrors() throws Exception {
        waitForStartedForResult(6997);
        // Three causes in turn: the installer is cancelled, the server has no APK (404), and the
        // stored link is empty.
        assertUpdateError(() -> splash.onActivityResult(6997, Activity.RESULT_CANCELED, null));
        server.apk = null;
        assertUpdateError(splash::downloadAndInstall);
        AppPreferences.putString("APK_LINK", "");
        assertUpdateError(splash::downloadAndInstall);
        // The last dialog's button finishes the splash.
        waitForDialog().findViewById(R.id.dialog_ok).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storagePermissionBelowApi30() throws Exception {
        waitForStartedForResult(6997);
        String storage = "android.permission.WRITE_EXTERNAL_STORAGE";
        splash.checkStoragePermission();
        // 6999 is the request code of the storage permission request.
        assertEquals(6999, shadowOf(splash).getLastRequestedPermission().requestCode);

        shadowOf(splash.getApplication()).grantPermissions(storage);
        // 0 is PERMISSION_GRANTED: a dialog follows, and its button goes on to the install.
        splash.onRequestPermissionsResult(6999, new String[]{storage}, new int[]{0});
        waitForDialog().findViewById(R.id.dialog_ok).performClick();
        waitForStartedForResult(6997);

        // -1 is PERMISSION_DENIED, which finishes the splash.
        splash.onRequestPermissionsResult(6999, new String[]{storage}, new int[]{-1});
        assertTrue(splash.isFinishing());
    }
}
