/*
 * Drives MainActivity against the in-memory back end to check the chat requests. Registration
 * stores the UID and sets the push alias 10 s later, and history loads on resume, on the receive
 * broadcast, and from the cache when the server can't be reached. Sending opens a room with the
 * first message and replies into it after that. The static helper open is also used by
 * ChatScreenTest.
 */
package com.garnobex.blfandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import app.config.ApiConfig;
import com.garnobex.blfandroid.app.MainActivity;
import com.garnobex.blfandroid.networkapi.obj.BLFMessageObject;
import com.google.gson.Gson;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import util.AppPreferences;

public class ChatRequestsTest extends AppHarness {
    public static MainActivity open() {
        // setup() takes the activity through create, start and resume, so whatever it starts there
        // is under way when this returns; callers wait for the results with waitFor.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static List<String> shown(MainActivity chat) {
        return chat.messages.stream().map(BLFMessageObject::getContent).collect(Collectors.toList());
    }

    public static BLFMessageObject[] cache() {
        // The cache is Base64 text of a JSON array of messages; the array length counts cached
        // messages, which excludes the header row the list shows.
        return new Gson().fromJson(new String(Base64.decode(AppPreferences.getString("CHAT_CACHE", "[]"), 0)), BLFMessageObject[].class);
    }

    public static void send(MainActivity chat, String text) throws InterruptedException {
        chat.mETEnterText.setText(text);
        chat.mTVSend.performClick();
        // Returns once the send button is enabled again, which the tests take as the end of the
        // send, whether it worked or failed.
        waitFor(() -> chat.mTVSend.isEnabled());
    }

    @Test
    public void registerStoresTheUidAndSetsThePushAlias10sLater() throws Exception {
        open();
        waitFor(() -> !AppPreferences.getString("APP_UUID", "").isEmpty());
        String uid = AppPreferences.getString("APP_UUID", "");
        // The server gives each new device id the next UID (U1, U2, ...), so the stored UID must
        // be the one it gave this device's APP_DEVICE_UUID.
        assertEquals(server.devices.get(AppPreferences.getString("APP_DEVICE_UUID", "")), uid);

        // Advancing 9.9 s stops just short of the delay, so no alias is set yet; the next 100 ms
        // reaches exactly 10 s and the UID becomes the alias.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
        assertEquals(null, JPushInterface.alias);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(uid, JPushInterface.alias);
    }

    @Test
    public void historyLoadsOnResumeAndOnTheBroadcast() throws Exception {
        joinRoom();
        MainActivity chat = open();
        String welcome = chat.getString(R.string.message_header);
        // Three rows: the welcome header the activity puts first, then the two messages of the
        // stored room.
        waitFor(() -> chat.messages.size() == 3);
        assertEquals(List.of(welcome, "hello", "hi, how can we help?"), shown(chat));
        // Two cached messages against three shown rows: the header is not cached.
        assertEquals(2, cache().length);

        server.addMessage("R1", "staff", "are you there?");
        // Nothing else is done to the activity, so this broadcast alone must trigger the reload.
        chat.sendBroadcast(new Intent("com.garnobex.blfandroid_RECEIVE_MESSAGE"));
        waitFor(() -> chat.messages.size() == 4);
        assertEquals("are you there?", chat.messages.get(3).getContent());
        // The spinner must also be stopped after a reload started by the broadcast.
        assertFalse(chat.mRecycleViewEmptyMessageList.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void historyFailurePaths() throws Exception {
        // No room stored: nothing is fetched.
        MainActivity chat = open();
        // With no ROOM_NO stored, once registration is done the server still holds no room and the
        // spinner is not left running.
        waitFor(() -> !AppPreferences.getString("APP_UUID", "").isEmpty());
        assertTrue(server.rooms.isEmpty());
        assertFalse(chat.mRecycleViewEmptyMessageList.swipeRefreshLayout.isRefreshing());

        // No answer: the list is rebuilt from the cache.
        joinRoom();
        chat.refreshMessages();
        // This load fills the cache with the room's two messages, which the failing load below
        // falls back to.
        waitFor(() -> chat.messages.size() == 3);
        // closedUrl() sends the next requests to an address that doesn't answer, so the message
        // added next must not show and the list is rebuilt from the cache.
        ApiConfig.BASE_URL = closedUrl();
        server.addMessage("R1", "staff", "not seen");
        chat.refreshMessages();
        waitFor(() -> !chat.mRecycleViewEmptyMessageList.swipeRefreshLayout.isRefreshing());
        assertEquals(List.of(chat.getString(R.string.message_header), "hello", "hi, how can we help?"), shown(chat));

        // An error answer: the dialog, and the list stays.
        ApiConfig.BASE_URL = server.baseUrl();
        // R9 is not on the server, which answers 404 with unknown room; the dialog shows code and
        // message, and the three rows loaded before stay.
        AppPreferences.putString("ROOM_NO", "R9");
        chat.refreshMessages();
        assertEquals("Error 404: unknown room", dialogMessage(waitForDialog()));
        assertEquals(3, chat.messages.size());
    }

    @Test
    public void sendOpensARoomThenReplies() throws Exception {
        MainActivity chat = open();
        waitFor(() -> !AppPreferences.getString("APP_UUID", "").isEmpty());
        send(chat, "first");
        String room = AppPreferences.getString("ROOM_NO", "");
        // With no ROOM_NO stored the first send goes to createChatRoom, which names rooms R plus
        // the room count plus one: none yet, so R1. The activity stores it and the second send
        // replies into it.
        assertEquals("R1", room);
        send(chat, "second");

        assertEquals(List.of("first", "second"), server.rooms.get(room).stream().map(m -> m.get("content")).collect(Collectors.toList()));
        assertEquals(List.of(chat.getString(R.string.message_header), "first", "second"), shown(chat));
        // The cache keeps the two sent messages but not the header.
        assertEquals(2, cache().length);
        // A successful send clears the input field.
        assertEquals("", chat.mETEnterText.getText().toString());
    }

    @Test
    public void sendFailurePaths() throws Exception {
        MainActivity chat = open();
        waitFor(() -> !AppPreferences.getString("APP_UUID", "").isEmpty());
        // With empty text the click sends nothing: the button stays enabled and the server gets no
        // room.
        chat.mTVSend.performClick();
        assertTrue(chat.mTVSend.isEnabled());
        assertTrue(server.rooms.isEmpty());

        AppPreferences.putString("ROOM_NO", "R9");
        send(chat, "lost");
        // chat/reply answers 404 for a room the server does not know, even with a valid UID.
        assertEquals("Error 404: unknown room or UID", dialogMessage(waitForDialog()));

        ApiConfig.BASE_URL = closedUrl();
        send(chat, "lost too");
        assertTrue(dialogMessage(waitForDialog()).contains("could not be reached"));
        // Only the header remains: neither failed send adds its text to the list.
        assertEquals(1, chat.messages.size());
    }
}
