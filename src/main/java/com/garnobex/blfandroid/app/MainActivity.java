package com.garnobex.blfandroid.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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

import app.api.ApiCallback;

import app.util.AppPrefs;
import app.util.DateUtils;
import app.util.DialogHelper;

import q5.c;

import r5.e_2;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Chat screen. It shows fetched or cached history for the stored room with a welcome message on
 * top, and asks for notification permission on API 33+.
 */
public class MainActivity extends BaseActivity implements c.a_2 {
    public static final int DEFAULT_INDEX = 0;
    @BindView
    public EditText mETEnterText;
    @BindView
    public EmptyRecyclerView mRecycleViewEmptyMessageList;
    @BindView
    public TextView mTVSend;
    public MessageAdapter messageAdapter;
    public ArrayList<BLFMessageObject> messages;
    public BroadcastReceiver messageReceiver;
    public IntentFilter receiverFilter;

    /**
     * The filter and receiver are built here so onCreate can register them. The action string must
     * stay identical to the one checked in onReceive.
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
     * Stores the room number, appends the message to the Base64-encoded JSON cache, then adds it
     * to the end of the visible list.
     */
    public static void cacheMessage(MainActivity mainActivity, BLFMessageObject bLFMessageObject) {
        mainActivity.getClass();
        AppPrefs.putString("ROOM_NO", bLFMessageObject.getRoomNo());
        // The "[]" default lets a first run parse to an empty array instead of failing on missing
        // data.
        BLFMessageObject[] bLFMessageObjectArr = (BLFMessageObject[]) new Gson().b(BLFMessageObject[].class, new String(Base64.decode(AppPrefs.getString("CHAT_CACHE", "[]"), 0)));
        ArrayList arrayList;
        // A null or empty parse both start a fresh list. Arrays.asList is fixed-size, so it is
        // copied into an ArrayList before add.
        if (bLFMessageObjectArr == null || bLFMessageObjectArr.length == 0) {
            arrayList = new ArrayList();
        } else {
            arrayList = new ArrayList(Arrays.asList(bLFMessageObjectArr));
        }
        arrayList.add(bLFMessageObject);
        // Flag 0 is Base64.DEFAULT on both encode and decode, so line breaks it inserts are
        // accepted when reading back.
        AppPrefs.putString("CHAT_CACHE", Base64.encodeToString(new Gson().f(arrayList).getBytes(), 0));
        mainActivity.messages.add(bLFMessageObject);
        mainActivity.messageAdapter.d();
        mainActivity.scrollToBottom();
    }

    public final void scrollToBottom() {
        // Targets the last position, e.g. 2 for 3 messages; an empty list would give -1. It is
        // posted 100 ms later on this thread's looper, so it runs after the current call returns.
        new Handler().postDelayed(new ScrollToTopTask(this, this.messages.size() - 1), 100);
    }

    @Override
    public final void g(List list) {
        e_2<? extends Activity> from = e_2.c(this);
        boolean showDialog = false;
        Iterator it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            // Stops at the first permission for which d returns true, so the |= acts as a plain
            // assignment.
            showDialog |= from.d((String) it.next());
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
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request entirely.
        if (Build.VERSION.SDK_INT >= 33 && !c.a(this, "android.permission.POST_NOTIFICATIONS")) {
            String string = getString(R.string.notification_permission);
            String[] strArr = {"android.permission.POST_NOTIFICATIONS"};
            e_2 from = e_2.c(this);
            if (string == null) {
                string = from.b().getString(R.string.rationale_ask);
            }
            String string2 = from.b().getString(android.R.string.ok);
            String string3 = from.b().getString(android.R.string.cancel);
            String[] strArr2 = (String[]) strArr.clone();
            if (c.a(from.b(), (String[]) strArr2.clone())) {
                Object obj = from.a;
                // This branch makes no system prompt. It reports every permission as 0,
                // PackageManager.PERMISSION_GRANTED, through the same result path.
                int[] iArr = new int[strArr2.length];
                for (int i = 0; i < strArr2.length; i++) {
                    iArr[i] = 0;
                }
                c.b(5678, strArr2, iArr, obj);
            } else {
                String[] strArr3 = (String[]) strArr2.clone();
                boolean z = false;
                for (String permission : strArr3) {
                    z = from.d(permission);
                    if (z) {
                        break;
                    }
                }
                if (z) {
                    // All three branches use request code 5678.
                    from.e(string, string2, string3, -1, 5678, strArr3);
                } else {
                    from.a(strArr3, 5678);
                }
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // Every result is passed on with this activity as the target, whatever its request code.
        c.b(i, strArr, iArr, this);
    }

    @Override
    public final void d() {
    }

    @Override
    public final void onResume() {
        super.onResume();
        // History reloads on every resume, and also on each matching broadcast.
        refreshMessages();
    }

    /**
     * The welcome message always goes to index 0 and is dated with the stored first-launch time.
     * Callers re-add it after each clear.
     */
    public final void addWelcomeMessage() {
        BLFMessageObject bLFMessageObject = new BLFMessageObject();
        bLFMessageObject.setContent(getString(R.string.message_header));
        bLFMessageObject.setCreateTime(AppPrefs.getString("APP_FIRST_LAUNCH_TIME", ""));
        this.messages.add(0, bLFMessageObject);
        this.messageAdapter.d();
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
        // Binding must finish before any @BindView field is used below; a null constructor leaves
        // those fields null.
        Constructor constructor = ButterKnife.a(getClass());
        if (constructor != null) {
            try {
                constructor.newInstance(this, decorView);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Unable to invoke " + constructor, e);
            } catch (InstantiationException e) {
                throw new RuntimeException("Unable to invoke " + constructor, e);
            } catch (InvocationTargetException e) {
                // Rethrows the binding's own exception instead of the reflection wrapper.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException("Unable to create binding instance.", cause);
            }
        }
        // Written only once, so the welcome message keeps showing the first launch time.
        if (TextUtils.isEmpty(AppPrefs.getString("APP_FIRST_LAUNCH_TIME", ""))) {
            AppPrefs.putString("APP_FIRST_LAUNCH_TIME", DateUtils.format.format(new Date()));
        }
        String string = AppPrefs.getString("APP_UUID", "");
        // With no stored UUID, registration runs first. Otherwise the alias task is posted 10 s
        // later while SET_JPUSH_ALIAS is not true; a null preferences object counts as not set.
        if (TextUtils.isEmpty(string)) {
            new RegisterRequest(new RegisterCallback(this)).startLoading();
        } else {
            SharedPreferences sharedPreferences = AppPrefs.preferences;
            if (sharedPreferences != null ? !sharedPreferences.getBoolean("SET_JPUSH_ALIAS", false) : true) {
                new Handler().postDelayed(new JPushAliasTask(this, string), 10000);
            }
        }
        registerReceiver(this.messageReceiver, this.receiverFilter);
        // The list must exist before the adapter is built on it and before addWelcomeMessage adds
        // to it.
        this.messages = new ArrayList();
        // Drop cached view holders of view types 0 and 1
        RecyclerView.q_2.a_2 a = mRecycleViewEmptyMessageList.getListView().getRecycledViewPool().a(0);
        a.b = 0;
        ArrayList<RecyclerView.z_2> arrayList = a.a;
        while (arrayList.size() > 0) {
            arrayList.remove(arrayList.size() - 1);
        }
        RecyclerView.q_2.a_2 a2 = mRecycleViewEmptyMessageList.getListView().getRecycledViewPool().a(1);
        a2.b = 0;
        arrayList = a2.a;
        while (arrayList.size() > 0) {
            arrayList.remove(arrayList.size() - 1);
        }
        mRecycleViewEmptyMessageList.getListView().setColumnNumber(1);
        mRecycleViewEmptyMessageList.setOnRefreshListener(new EmptyListListener(this));
        this.messageAdapter = new MessageAdapter(this, this.messages);
        // setAdapter also runs the empty check immediately, while the list is still empty.
        mRecycleViewEmptyMessageList.getListView().setAdapter(this.messageAdapter);
        this.messageAdapter.d();
        mRecycleViewEmptyMessageList.getListView().addOnLayoutChangeListener(new ScrollOnLayoutListener(this));
        this.mTVSend.setOnClickListener(new SendClickListener(this));
        // Added last, so the list holds the welcome message even before any history arrives.
        addWelcomeMessage();
    }

    public final void refreshMessages() {
        // Without a room number there is nothing to fetch, so only the refresh spinner is stopped.
        if (TextUtils.isEmpty(AppPrefs.getString("ROOM_NO", ""))) {
            mRecycleViewEmptyMessageList.setRefreshing(false);
        } else {
            this.mRecycleViewEmptyMessageList.setRefreshing(true);
            new ChatHistoryClient(new ApiCallback() {
                @Override
                public final void onFallback(BLFBaseJsonResult bLFBaseJsonResult) {
                    MainActivity.this.mRecycleViewEmptyMessageList.setRefreshing(false);
                    // Rebuilds from the cache: welcome message first, then cached messages in
                    // stored order.
                    MainActivity.this.messages.clear();
                    MainActivity.this.addWelcomeMessage();
                    BLFMessageObject[] bLFMessageObjectArr = (BLFMessageObject[]) new Gson().b(BLFMessageObject[].class, new String(Base64.decode(AppPrefs.getString("CHAT_CACHE", "[]"), 0)));
                    for (BLFMessageObject add : bLFMessageObjectArr) {
                        MainActivity.this.messages.add(add);
                    }
                    MainActivity.this.messageAdapter.d();
                    MainActivity.this.scrollToBottom();
                }

                @Override
                public final void onSuccess(BLFBaseJsonResult bLFBaseJsonResult) {
                    List<BLFMessageObject> historyList = ((BLFChatHistoryJsonResult) bLFBaseJsonResult).getData().getHistoryList();
                    // The fetched history replaces the cache wholesale, so the cache matches what
                    // the server returned.
                    AppPrefs.putString("CHAT_CACHE", Base64.encodeToString(new Gson().f(historyList).getBytes(), 0));
                    MainActivity.this.messages.clear();
                    for (BLFMessageObject add : historyList) {
                        MainActivity.this.messages.add(add);
                    }
                    MainActivity.this.messageAdapter.d();
                    // Inserted after the history so it ends up at index 0 above it.
                    MainActivity.this.addWelcomeMessage();
                    MainActivity.this.mRecycleViewEmptyMessageList.setRefreshing(false);
                    MainActivity.this.scrollToBottom();
                }

                @Override
                public final void onError(BLFBaseJsonResult bLFBaseJsonResult) {
                    MainActivity.this.mRecycleViewEmptyMessageList.setRefreshing(false);
                    // On error the list keeps whatever it showed before.
                    MainActivity.this.showApiError(bLFBaseJsonResult.getStatusCode(), bLFBaseJsonResult.getMessage(), null);
                }
            }).startLoading();
        }
    }
}
