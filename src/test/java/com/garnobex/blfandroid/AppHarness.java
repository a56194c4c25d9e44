package com.garnobex.blfandroid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import app.config.ApiConfig;
import backend.BackEndServer;
import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import util.AppPreferences;

/**
 * Runs each test against a fresh back-end stand-in on this machine, and clears what the app keeps
 * in statics, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    public BackEndServer server;

    @Before
    public void startServer() throws IOException {
        server = new BackEndServer(0);
        ApiConfig.BASE_URL = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
        AppPreferences.preferences = null;
        JPushInterface.alias = null;
    }

    /** Stores a registered device in a room that staff has answered. */
    public void joinRoom() {
        server.devices.put("device", "U1");
        server.addMessage("R1", "U1", "hello");
        server.addMessage("R1", "staff", "hi, how can we help?");
        AppPreferences.putString("APP_UUID", "U1");
        AppPreferences.putString("ROOM_NO", "R1");
    }

    /** Idles the main looper while the answers come in on OkHttp's threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A URL where nothing listens. */
    public static String closedUrl() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    public static Dialog waitForDialog() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
        return ShadowDialog.getLatestDialog();
    }

    public static String dialogMessage(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }
}
