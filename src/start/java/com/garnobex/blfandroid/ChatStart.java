package com.garnobex.blfandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.chat.MessageAdapter;
import app.config.ApiConfig;
import backend.BackEndServer;
import com.garnobex.blfandroid.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The start: the back-end stand-in on this machine, then the app under Robolectric as its Android
 * host, from the launcher activity through the splash into the chat. It sends each message of
 * -Dmessages (separated by |), printing the chat list after each, then reloads the history as
 * onResume does and prints the list again. Run: mvn -q test -Dtest=ChatStart -Dmessages="Hi|Bye"
 */
@RunWith(RobolectricTestRunner.class)
public class ChatStart {
    @Test
    public void run() throws Exception {
        BackEndServer server = new BackEndServer(0);
        ApiConfig.BASE_URL = server.baseUrl();
        System.out.println("back-end stand-in at " + server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent started = null;
        for (int tenths = 0; started == null && tenths < 100; tenths++) {
            idle(Duration.ofMillis(100));
            started = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("the splash opened " + started.getComponent().getShortClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, started).setup();
        MainActivity chat = controller.get();
        for (String text : System.getProperty("messages", "Hello|Is anyone there?").split("\\|")) {
            System.out.println("> " + text);
            chat.mETEnterText.setText(text);
            chat.mTVSend.performClick();
            waitFor(() -> chat.mTVSend.isEnabled());
            print(chat);
        }
        System.out.println("(history reloaded)");
        controller.pause().resume();
        waitFor(() -> !chat.mRecycleViewEmptyMessageList.swipeRefreshLayout.isRefreshing());
        print(chat);
        server.stop();
    }

    /** Each row as the list binds it: its side, its time line if shown, its text. */
    private static void print(MainActivity chat) {
        MessageAdapter adapter = chat.messageAdapter;
        for (int position = 0; position < adapter.getItemCount(); position++) {
            int side = adapter.getItemViewType(position);
            MessageAdapter.MessageViewHolder row = (MessageAdapter.MessageViewHolder) adapter.onCreateViewHolder(chat.mRecycleViewEmptyMessageList.getListView(), side);
            adapter.onBindViewHolder(row, position);
            String time = row.timeView.getVisibility() == View.VISIBLE ? "[" + row.timeView.getText() + "] " : "";
            System.out.printf("  %-5s %s%s%n", side == 1 ? "right" : "left", time, row.contentView.getText());
        }
    }

    private static void idle(Duration duration) throws InterruptedException {
        Thread.sleep(duration.toMillis());
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int tenths = 0; !condition.getAsBoolean() && tenths < 100; tenths++) {
            idle(Duration.ofMillis(100));
        }
    }
}
