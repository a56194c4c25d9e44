/*
 * Handles the registration response by storing the returned UID under APP_UUID, where
 * MessageAdapter reads it back to tell own messages apart. Unless the SET_JPUSH_ALIAS flag is
 * already true, it schedules JPushAliasTask to set that UID as the push alias ten seconds later.
 * Failure and error do nothing.
 */
package app.chat;

import android.content.SharedPreferences;
import android.os.Handler;

import app.callback.ApiCallback;
import util.AppPreferences;

import com.garnobex.blfandroid.app.MainActivity;
import com.garnobex.blfandroid.networkapi.json.BLFBaseJsonResult;
import com.garnobex.blfandroid.networkapi.json.BLFRegisterJsonResult;

public final class RegisterCallback implements ApiCallback
{
    public final MainActivity activity;

    public RegisterCallback(MainActivity tmpActivity)
    {
        activity = tmpActivity;
    }

    @Override
    public final void onSuccess(BLFBaseJsonResult baseResult)
    {
        BLFRegisterJsonResult result = (BLFRegisterJsonResult) baseResult;

        String uuidString = result.getData().getRegisterObject().getUID();

        AppPreferences.putString("APP_UUID", uuidString);

        // A null preferences object counts as the flag being unset, so the alias is still
        // scheduled.
        SharedPreferences preferences = AppPreferences.preferences;

        // the alias is set only while it is not marked as done
        if (preferences == null || !preferences.getBoolean("SET_JPUSH_ALIAS", false))
        {
            // 1000 * 10 is 10,000 ms; new Handler() binds to the calling thread's looper, so this
            // must run on a thread that has one, such as the main thread.
            new Handler().postDelayed(new JPushAliasTask(activity, uuidString), 1000 * 10);
        }
    }

    @Override
    public final void onFailure(BLFBaseJsonResult baseResult)
    {
    }

    @Override
    public final void onError(BLFBaseJsonResult baseResult)
    {
    }
}
