package com.garnobex.blfandroid.app;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.garnobex.app.uilibrary.view.EmptyRecyclerView;
import com.garnobex.blfandroid.R;

import d1.a_2;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Takes (MainActivity, View), the argument pair onCreate passes to the constructor it looks
     * up. Each id must resolve in that view to the listed type.
     */
    public MainActivity_ViewBinding(MainActivity mainActivity, View view) {
        mainActivity.mRecycleViewEmptyMessageList = a_2.a(view, R.id.activity_main_message_list, "field 'mRecycleViewEmptyMessageList'", EmptyRecyclerView.class);
        mainActivity.mETEnterText = a_2.a(view, R.id.activity_main_message_enter, "field 'mETEnterText'", EditText.class);
        mainActivity.mTVSend = a_2.a(view, R.id.activity_main_message_send, "field 'mTVSend'", TextView.class);
    }
}
