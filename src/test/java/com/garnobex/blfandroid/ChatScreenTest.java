/*
 * Checks what the chat screen shows: MessageAdapter rows, with a side per sender, a time line only
 * where the day changes and a width capped at three quarters of the screen. It also covers the
 * pull-to-refresh reload, scrolling and load-more in the message list, the empty hint of
 * EmptyRecyclerView, and the dialog after a denied notification permission. openInRoom joins room
 * R1, waits until the list holds every server message plus the header, then lets the layout run
 * before rows are looked up.
 */
package com.garnobex.blfandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.chat.MessageAdapter;
import com.garnobex.app.uilibrary.view.EmptyRecyclerView;
import com.garnobex.app.uilibrary.view.VRecyclerView;
import com.garnobex.blfandroid.app.MainActivity;
import com.garnobex.blfandroid.networkapi.obj.BLFMessageObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ChatScreenTest extends AppHarness {
    private MainActivity openInRoom() throws InterruptedException {
        joinRoom();
        MainActivity chat = ChatRequestsTest.open();
        // The + 1 is the header row the activity puts ahead of the room's messages.
        waitFor(() -> chat.messages.size() == server.rooms.get("R1").size() + 1);
        // A second of looper time lets posted layout work run, so view holders exist for the
        // visible rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return chat;
    }

    private static RecyclerView.ViewHolder row(MainActivity chat, int position) {
        // Gives null for a position with no laid-out view holder, such as a row scrolled off
        // screen.
        return chat.mRecycleViewEmptyMessageList.getListView().findViewHolderForAdapterPosition(position);
    }

    @Test
    public void rowsShowSideTimeLineAndWidth() throws Exception {
        MainActivity chat = openInRoom();
        // The middle row is on the other side (view type 1) from the header and the last message
        // (view type 0).
        int[] sides = {0, 1, 0};
        for (int position = 0; position < 3; position++) {
            MessageAdapter.MessageViewHolder row = (MessageAdapter.MessageViewHolder) row(chat, position);
            assertEquals(sides[position], row.getItemViewType());
            // Only the first row shows its time; the later rows share its day.
            assertEquals(position == 0 ? View.VISIBLE : View.GONE, row.timeView.getVisibility());
            assertEquals(chat.messages.get(position).getContent(), row.contentView.getText().toString());
            // The cap is 75% of the screen width cut to an int: a 320-pixel-wide screen gives 240.
            assertEquals((int) (chat.getResources().getDisplayMetrics().widthPixels * 0.75F), row.contentView.getMaxWidth());
        }
    }

    @Test
    public void timeLineWhereTheDayChangesAndSideWithNoUidStored() {
        ArrayList<BLFMessageObject> messages = new ArrayList<>();
        // The second row has an empty creator, and the third is one second after the second but on
        // the next day.
        String[][] rows = {{"2026-12-01 10:00:00", "U1"}, {"2026-12-01 23:59:59", ""}, {"2026-12-02 00:00:00", "U1"}};
        for (String[] row : rows) {
            BLFMessageObject message = new BLFMessageObject();
            message.setCreateTime(row[0]);
            message.setCreator(row[1]);
            messages.add(message);
        }
        Context context = RuntimeEnvironment.getApplication();
        MessageAdapter adapter = new MessageAdapter(context, messages);
        // The time shows on the first row, is hidden on the second (same day), and shows again on
        // the third, where the date changes after one second.
        int[] visibility = {View.VISIBLE, View.GONE, View.VISIBLE};
        MessageAdapter.MessageViewHolder last = null;
        for (int position = 0; position < 3; position++) {
            // No UID is stored here, so every row takes view type 0 whoever created it, U1
            // included.
            assertEquals(0, adapter.getItemViewType(position));
            // Binding needs no RecyclerView: each row gets a fresh holder made with a plain
            // FrameLayout as parent.
            last = (MessageAdapter.MessageViewHolder) adapter.onCreateViewHolder(new FrameLayout(context), 0);
            adapter.onBindViewHolder(last, position);
            assertEquals(visibility[position], last.timeView.getVisibility());
        }
        // The time line shows the stored time without its seconds.
        assertEquals("2026-12-02 00:00", last.timeView.getText().toString());
    }

    @Test
    public void pullReloadsTheHistory() throws Exception {
        MainActivity chat = openInRoom();
        server.addMessage("R1", "staff", "pulled in");
        // The layout calls its listener once its spinner's animation ends, which needs frames
        // drawn; the listener that it holds is called here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(chat.mRecycleViewEmptyMessageList.swipeRefreshLayout)).onRefresh();
        // onRefresh reloads the history, so the message added before the pull becomes the fourth
        // row.
        waitFor(() -> chat.messages.size() == 4);
        assertEquals("pulled in", chat.messages.get(3).getContent());
    }

    @Test
    public void keyboardScrollsToTheLastMessageAndLoadMoreOnlyAtTheBottom() throws Exception {
        // Thirty extra messages make the list longer than the screen so it can scroll: header, two
        // joined messages and thirty more give 33 rows, the last at position 32.
        for (int i = 0; i < 30; i++) {
            server.addMessage("R1", "staff", "message " + i);
        }
        MainActivity chat = openInRoom();
        VRecyclerView list = chat.mRecycleViewEmptyMessageList.getListView();
        AtomicInteger loads = new AtomicInteger();
        chat.mRecycleViewEmptyMessageList.setOnLoadMoreListener(loads::incrementAndGet);

        // A negative velocity flings toward the top: load-more must not fire, and the last row,
        // 32, must no longer be laid out.
        list.fling(0, -20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, loads.get());
        assertNull(row(chat, 32));

        // Shrinking the list from the bottom by 200 pixels acts as the keyboard opening; the list
        // must bring the last message back into view.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotNull(row(chat, 32));
        // Flinging down to the bottom fires load-more exactly once.
        list.fling(0, 20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, loads.get());
    }

    @Test
    public void emptyListShowsTheHintAndColumnsSetTheSpans() {
        Context context = RuntimeEnvironment.getApplication();
        EmptyRecyclerView view = new EmptyRecyclerView(context, null);
        ArrayList<BLFMessageObject> messages = new ArrayList<>();
        MessageAdapter adapter = new MessageAdapter(context, messages);
        view.getListView().setAdapter(adapter);
        // An empty adapter shows the hint and hides the list; one item swaps them, and removing
        // the adapter shows the hint again.
        assertEquals(View.VISIBLE, view.hintLayout.getVisibility());
        assertEquals(View.GONE, view.recyclerView.getVisibility());
        messages.add(new BLFMessageObject());
        adapter.notifyDataSetChanged();
        assertEquals(View.GONE, view.hintLayout.getVisibility());
        assertEquals(View.VISIBLE, view.recyclerView.getVisibility());
        view.getListView().setAdapter(null);
        assertEquals(View.VISIBLE, view.hintLayout.getVisibility());
        assertEquals(View.GONE, view.recyclerView.getVisibility());
        view.getListView().setColumnNumber(2);
        // setColumnNumber becomes the span count of the staggered grid layout manager.
        assertEquals(2, ((StaggeredGridLayoutManager) view.getListView().getLayoutManager()).getSpanCount());
    }

    @Test
    public void notificationPermissionDeniedForGoodOffersTheSettings() {
        MainActivity chat = ChatRequestsTest.open();
        String notifications = "android.permission.POST_NOTIFICATIONS";
        // Opening the chat requests the notification permission.
        assertEquals(notifications, shadowOf(chat).getLastRequestedPermission().requestedPermissions[0]);
        // 5678 is the request code the activity handles for this permission; -1 is
        // PackageManager.PERMISSION_DENIED.
        chat.onRequestPermissionsResult(5678, new String[]{notifications}, new int[]{-1});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(chat.getString(R.string.notification_permission), dialogMessage(dialog));
        // OK on the dialog opens this app's details page in the system settings.
        dialog.findViewById(R.id.dialog_ok).performClick();
        Intent settings = shadowOf(chat).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.garnobex.blfandroid", settings.getData().toString());
    }
}
