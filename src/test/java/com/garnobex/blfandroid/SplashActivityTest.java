/*
 * Runs SplashActivity against the in-memory back end. Each launch posts a device record to
 * system/userRecord, marked first only on the first launch, and a current version opens
 * MainActivity 800 ms after the check. Push intents are reported with their id, title and content,
 * and each way the version check can fail shows a dialog whose button finishes the splash.
 */
package com.garnobex.blfandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import app.config.ApiConfig;
import com.garnobex.blfandroid.app.MainActivity;
import com.garnobex.blfandroid.app.SplashActivity;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.time.Duration;

import util.AppPreferences;

public class SplashActivityTest extends AppHarness {
    private SplashActivity launch(Intent intent) {
        // A test may call this twice; the first-run flag kept in preferences is what tells the two
        // launches apart.
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    @Test
    public void deviceReportIsFirstOnlyOnTheFirstLaunch() throws Exception {
        launch(null);
        // The server keeps userRecord bodies in arrival order, so index 0 is the first launch's
        // report.
        waitFor(() -> server.userRecords.size() == 1);
        launch(null);
        waitFor(() -> server.userRecords.size() == 2);

        JsonObject first = server.userRecords.get(0);
        assertEquals(AppPreferences.getString("APP_DEVICE_UUID", ""), first.get("deviceId").getAsString());
        // The report carries the push registration id that JPushInterface holds for this install.
        assertEquals(JPushInterface.registrationId, first.get("registerID").getAsString());
        assertTrue(first.get("firstFlag").getAsBoolean());
        assertFalse(server.userRecords.get(1).get("firstFlag").getAsBoolean());
    }

    @Test
    public void currentVersionOpensTheChatAfter800Ms() throws Exception {
        SplashActivity splash = launch(null);
        // The server reports version 2 by default, which this test expects not to be newer than
        // the app, so no update starts and the splash stays open until the delay.
        waitFor(() -> !splash.updateChecker.loading);
        assertFalse(splash.isFinishing());

        // Exactly 800 ms of looper time is enough for the chat to open, and the splash then
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static Intent push(String messageId, String title, String content) {
        JsonObject extra = new JsonObject();
        extra.addProperty("n_title", title);
        extra.addProperty("n_content", content);
        extra.addProperty("msg_id", messageId);
        // The intent carries a JSON string under JMessageExtra with the keys the splash reads for
        // title, content and message id.
        return new Intent("com.garnobex.blfandroid_jpushaction").putExtra("JMessageExtra", extra.toString());
    }

    private void assertLastReport(String messageId, String title, String content) {
        JsonObject report = server.userRecords.get(server.userRecords.size() - 1);
        assertEquals(messageId, report.get("messageId").getAsString());
        assertEquals(title, report.get("messageTitle").getAsString());
        assertEquals(content, report.get("messageContent").getAsString());
    }

    @Test
    public void pushOpenIsReported() throws Exception {
        // Launched as from the home screen; this launch posts the first record.
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        waitFor(() -> server.userRecords.size() == 1);

        // Each push intent delivered to the running splash adds one report with its own fields.
        splash.onNewIntent(push("42", "Sale", "Half price"));
        waitFor(() -> server.userRecords.size() == 2);
        assertLastReport("42", "Sale", "Half price");

        splash.onNewIntent(push("43", "New stock", "Spring collection"));
        waitFor(() -> server.userRecords.size() == 3);
        assertLastReport("43", "New stock", "Spring collection");
    }

    /** Each failing version check shows its dialog, and its button finishes the splash. */
    private void assertVersionCheckDialogFinishes(String expectedMessage) throws Exception {
        SplashActivity splash = launch(null);
        Dialog dialog = waitForDialog();
        // The dialog text is also the failure message, so a failing run shows what was displayed.
        assertTrue(dialogMessage(dialog), dialogMessage(dialog).contains(expectedMessage));
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertTrue(splash.isFinishing());
        // Clears the dialogs recorded so far, so the next check starts with none.
        ShadowDialog.reset();
    }

    @Test
    public void versionCheckFailuresShowADialogThatFinishesTheSplash() throws Exception {
        ApiConfig.BASE_URL = closedUrl();
        assertVersionCheckDialogFinishes("could not be reached");

        // The URL that the app signs differs from the one the server sees: a wrong xAuth.
        ApiConfig.BASE_URL = server.baseUrl().replace("127.0.0.1", "localhost");
        assertVersionCheckDialogFinishes("Error 401: xAuth does not match");

        // A second server answers every path with 200 and the four bytes oops, which are not JSON;
        // the app reports this as Error -1.
        HttpServer garbage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        garbage.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write("oops".getBytes());
            exchange.close();
        });
        garbage.start();
        ApiConfig.BASE_URL = "http://127.0.0.1:" + garbage.getAddress().getPort() + "/";
        assertVersionCheckDialogFinishes("Error -1");
        garbage.stop(0);
    }
}
