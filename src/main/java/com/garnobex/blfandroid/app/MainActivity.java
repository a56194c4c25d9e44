/*
 * Chat screen that shows a message list backed by the shared messages array, always with a welcome
 * message at index 0. onCreate binds views, records the first launch time, starts registration or
 * a delayed alias task, registers the message broadcast receiver and attaches the adapter.
 * onResume and each received broadcast call refreshMessages, which fetches history when a room
 * number is stored and keeps a Base64-encoded JSON copy in CHAT_CACHE. messageArrival appends one
 * message to both the cache and the list. On Android 13 and later, onStart asks for notification
 * permission through EasyPermissions.
 */
package com.garnobex.blfandroid.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.chat.JPushAliasTask;
import app.chat.ScrollOnLayoutListener;
import app.chat.ScrollToTopTask;
import app.chat.MessageAdapter;
import app.chat.SendClickListener;
import app.chat.RegisterCallback;
import app.chat.EmptyListListener;
import app.chat.SettingsDialogListener;

import app.network.ChatHistoryClient;
import app.network.RegisterRequest;

import com.google.gson.Gson;
import com.garnobex.app.uilibrary.view.EmptyRecyclerView;
import com.garnobex.blfandroid.R;
import com.garnobex.blfandroid.networkapi.json.BLFBaseJsonResult;
import com.garnobex.blfandroid.networkapi.json.BLFChatHistoryJsonResult;
import com.garnobex.blfandroid.networkapi.obj.BLFMessageObject;

import app.base.BaseActivity;

import app.callback.ApiCallback;

import util.AppPreferences;
import app.util.DateUtils;
import app.util.DialogHelper;

import pub.devrel.easypermissions.EasyPermissions;

import pub.devrel.easypermissions.helper.PermissionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    public static final int DEFAULT_INDEX = 0;
    @BindView(R.id.activity_main_message_enter)
    public EditText mETEnterText;
    @BindView(R.id.activity_main_message_list)
    public EmptyRecyclerView mRecycleViewEmptyMessageList;
    @BindView(R.id.activity_main_message_send)
    public TextView mTVSend;
    public MessageAdapter messageAdapter;
    /**
     * Created in onCreate and shared with the adapter, so it must be mutated only after onCreate
     * and followed by a notify call.
     */
    public ArrayList<BLFMessageObject> messages;
    public BroadcastReceiver messageReceiver;
    public IntentFilter receiverFilter;

    /**
     * The receiver built here is registered in onCreate and unregistered in onDestroy.
     */
    public MainActivity() {
        IntentFilter intentFilter = new IntentFilter();
        this.receiverFilter = intentFilter;
        intentFilter.addAction("com.garnobex.blfandroid_RECEIVE_MESSAGE");
        this.messageReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.garnobex.blfandroid_RECEIVE_MESSAGE")) {
                    MainActivity.this.refreshMessages();
                }
            }
        };
    }

    /**
     * Stores the message's room number, so the next refreshMessages fetches history, then rewrites
     * the whole cache with the message appended; a cache of 3 messages becomes 4.
     */
    public static void messageArrival(MainActivity mainActivity, BLFMessageObject message) {
        AppPreferences.putString("ROOM_NO", message.getRoomNo());
        BLFMessageObject[] cachedMessages = new Gson().fromJson(new String(Base64.decode(AppPreferences.getString("CHAT_CACHE", "[]"), Base64.DEFAULT)), BLFMessageObject[].class);
        ArrayList cachedList;
        // A missing or empty cache starts a fresh list, so the add below always has a list to
        // append to.
        if (cachedMessages == null || cachedMessages.length == 0) {
            cachedList = new ArrayList();
        } else {
            cachedList = new ArrayList(Arrays.asList(cachedMessages));
        }
        cachedList.add(message);
        // Base64.DEFAULT on both encode and decode, so line breaks it inserts are accepted when
        // reading back.
        AppPreferences.putString("CHAT_CACHE", Base64.encodeToString(new Gson().toJson(cachedList).getBytes(), Base64.DEFAULT));
        // The list is updated after the cache, so a refresh that falls back to the cache shows
        // this message too.
        mainActivity.messages.add(message);
        mainActivity.messageAdapter.notifyDataSetChanged();
        mainActivity.scrollToBottom();
    }

    public final void scrollToBottom() {
        // Targets the last index: welcome plus 4 messages gives 5 items and position 4.
        new Handler().postDelayed(new ScrollToTopTask(this, this.messages.size() - 1), 100);
    }

    @Override
    public final void onPermissionsDenied(int requestCode, List<String> perms) {
        // Shows the settings dialog only when at least one denied permission was denied
        // permanently; plain denials show nothing.
        PermissionHelper<? extends Activity> helper = PermissionHelper.newInstance(this);
        boolean showDialog = false;
        Iterator<String> it = perms.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            // Stops at the first permission denied for good, so the |= acts as a plain
            // assignment.
            showDialog |= helper.permissionPermanentlyDenied(it.next());
            if (showDialog) {
                break;
            }
        }
        if (showDialog) {
            DialogHelper.createDialog(this, "", getString(R.string.notification_permission), new SettingsDialogListener(this)).show();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs on every start on API 33 and above while notification permission is still missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !EasyPermissions.hasPermissions(this, "android.permission.POST_NOTIFICATIONS")) {
            String rationale = getString(R.string.notification_permission);
            String[] permissions = {"android.permission.POST_NOTIFICATIONS"};
            PermissionHelper helper = PermissionHelper.newInstance(this);
            if (rationale == null) {
                rationale = helper.getContext().getString(R.string.rationale_ask);
            }
            String positiveButton = helper.getContext().getString(android.R.string.ok);
            String negativeButton = helper.getContext().getString(android.R.string.cancel);
            String[] perms = permissions.clone();
            if (EasyPermissions.hasPermissions(helper.getContext(), perms.clone())) {
                Object host = helper.getHost();
                // This branch makes no system prompt. It reports every permission as granted
                // through the same result path.
                int[] grantResults = new int[perms.length];
                for (int i = 0; i < perms.length; i++) {
                    grantResults[i] = PackageManager.PERMISSION_GRANTED;
                }
                EasyPermissions.onRequestPermissionsResult(5678, perms, grantResults, host);
            } else {
                String[] requestedPerms = perms.clone();
                // True as soon as any requested permission needs a rationale; the loop stops at
                // the first one.
                boolean showRationale = false;
                for (String permission : requestedPerms) {
                    showRationale = helper.shouldShowRequestPermissionRationale(permission);
                    if (showRationale) {
                        break;
                    }
                }
                // Both paths use request code 5678, whose result returns through
                // onRequestPermissionsResult below.
                if (showRationale) {
                    helper.showRequestPermissionRationale(rationale, positiveButton, negativeButton, -1, 5678, requestedPerms);
                } else {
                    helper.directRequestPermissions(5678, requestedPerms);
                }
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions sorts the results and calls onPermissionsGranted or onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Every resume reloads the history, so returning to the screen refreshes the list.
        refreshMessages();
    }

    /**
     * Inserts at index 0 and is called after each rebuild, so the welcome message stays first;
     * callers clear the list before calling it.
     */
    public final void addWelcomeMessage() {
        BLFMessageObject message = new BLFMessageObject();
        message.setContent(getString(R.string.message_header));
        message.setCreateTime(AppPreferences.getString("APP_FIRST_LAUNCH_TIME", ""));
        this.messages.add(0, message);
        this.messageAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.messageReceiver);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // Bind the @BindView fields through the generated view binding constructor
        View decorView = getWindow().getDecorView();
        // Binding must finish before any @BindView field is used below; it rethrows the
        // binding's own exception.
        ButterKnife.bind(this, decorView);
        // The first launch time is written once and reused as the welcome message's time on later
        // launches.
        if (TextUtils.isEmpty(AppPreferences.getString("APP_FIRST_LAUNCH_TIME", ""))) {
            AppPreferences.putString("APP_FIRST_LAUNCH_TIME", DateUtils.format.format(new Date()));
        }
        String uuid = AppPreferences.getString("APP_UUID", "");
        // Without a UUID the app registers; otherwise it schedules the alias task after 10 seconds
        // unless the stored flag says it already ran, and a null preferences object counts as not
        // run.
        if (TextUtils.isEmpty(uuid)) {
            new RegisterRequest(new RegisterCallback(this)).startLoading();
        } else {
            SharedPreferences sharedPreferences = AppPreferences.preferences;
            if (sharedPreferences != null ? !sharedPreferences.getBoolean("SET_JPUSH_ALIAS", false) : true) {
                new Handler().postDelayed(new JPushAliasTask(this, uuid), 10000);
            }
        }
        registerReceiver(this.messageReceiver, this.receiverFilter);
        this.messages = new ArrayList();
        // Drop cached view holders of view types 0 and 1
        mRecycleViewEmptyMessageList.getListView().getRecycledViewPool().setMaxRecycledViews(0, 0);
        mRecycleViewEmptyMessageList.getListView().getRecycledViewPool().setMaxRecycledViews(1, 0);
        // One span makes the staggered grid a single vertical column.
        mRecycleViewEmptyMessageList.getListView().setColumnNumber(1);
        mRecycleViewEmptyMessageList.setOnRefreshListener(new EmptyListListener(this));
        this.messageAdapter = new MessageAdapter(this, this.messages);
        mRecycleViewEmptyMessageList.getListView().setAdapter(this.messageAdapter);
        this.messageAdapter.notifyDataSetChanged();
        mRecycleViewEmptyMessageList.getListView().addOnLayoutChangeListener(new ScrollOnLayoutListener(this));
        this.mTVSend.setOnClickListener(new SendClickListener(this));
        // The list is empty at this point, so the welcome message becomes the only item.
        addWelcomeMessage();
    }

    public final void refreshMessages() {
        // Without a room number no request is made and the refresh spinner is simply stopped.
        if (TextUtils.isEmpty(AppPreferences.getString("ROOM_NO", ""))) {
            mRecycleViewEmptyMessageList.setRefreshing(false);
        } else {
            this.mRecycleViewEmptyMessageList.setRefreshing(true);
            new ChatHistoryClient(new ApiCallback() {
                @Override
                public final void onFailure(BLFBaseJsonResult result) {
                    MainActivity.this.mRecycleViewEmptyMessageList.setRefreshing(false);
                    MainActivity.this.messages.clear();
                    MainActivity.this.addWelcomeMessage();
                    BLFMessageObject[] cachedMessages = new Gson().fromJson(new String(Base64.decode(AppPreferences.getString("CHAT_CACHE", "[]"), Base64.DEFAULT)), BLFMessageObject[].class);
                    for (BLFMessageObject message : cachedMessages) {
                        MainActivity.this.messages.add(message);
                    }
                    MainActivity.this.messageAdapter.notifyDataSetChanged();
                    MainActivity.this.scrollToBottom();
                }

                @Override
                public final void onSuccess(BLFBaseJsonResult result) {
                    // The server history replaces the cache completely, then the list is rebuilt
                    // from it and the welcome message is inserted at index 0.
                    List<BLFMessageObject> historyList = ((BLFChatHistoryJsonResult) result).getData().getHistoryList();
                    AppPreferences.putString("CHAT_CACHE", Base64.encodeToString(new Gson().toJson(historyList).getBytes(), Base64.DEFAULT));
                    MainActivity.this.messages.clear();
                    for (BLFMessageObject message : historyList) {
                        MainActivity.this.messages.add(message);
                    }
                    MainActivity.this.messageAdapter.notifyDataSetChanged();
                    MainActivity.this.addWelcomeMessage();
                    MainActivity.this.mRecycleViewEmptyMessageList.setRefreshing(false);
                    MainActivity.this.scrollToBottom();
                }

                @Override
                public final void onError(BLFBaseJsonResult result) {
                    MainActivity.this.mRecycleViewEmptyMessageList.setRefreshing(false);
                    MainActivity.this.showErrorDialog(result.getStatusCode(), result.getMessage(), null);
                }
            }).startLoading();
        }
    }
}
