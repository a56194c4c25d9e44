/*
 * Fills MainActivity's three bound view fields by id from the given root view and clears them
 * again on unbind. Each lookup uses findRequiredViewAsType, which throws if the id is missing or
 * the view has the wrong type, with the field name in the message. target marks whether the
 * bindings are still live.
 */
package com.garnobex.blfandroid.app;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.garnobex.app.uilibrary.view.EmptyRecyclerView;
import com.garnobex.blfandroid.R;

import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
    public MainActivity target;

    /**
     * Must run after setContentView, since the views are looked up under the given root.
     */
    public MainActivity_ViewBinding(MainActivity mainActivity, View view) {
        this.target = mainActivity;
        mainActivity.mRecycleViewEmptyMessageList = Utils.findRequiredViewAsType(view, R.id.activity_main_message_list, "field 'mRecycleViewEmptyMessageList'", EmptyRecyclerView.class);
        mainActivity.mETEnterText = Utils.findRequiredViewAsType(view, R.id.activity_main_message_enter, "field 'mETEnterText'", EditText.class);
        mainActivity.mTVSend = Utils.findRequiredViewAsType(view, R.id.activity_main_message_send, "field 'mTVSend'", TextView.class);
    }

    /**
     * Clears the bound fields; a second call fails.
     */
    @Override
    public void unbind() {
        MainActivity mainActivity = this.target;
        if (mainActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind call reach the exception above.
        this.target = null;
        mainActivity.mRecycleViewEmptyMessageList = null;
        mainActivity.mETEnterText = null;
        mainActivity.mTVSend = null;
    }
}
