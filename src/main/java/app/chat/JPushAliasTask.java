/*
 * Runnable that sets the given uuid string as this device's JPush alias, passing 0 as the sequence
 * argument; RegisterCallback posts it after a delay.
 */
package app.chat;

import cn.jpush.android.api.JPushInterface;

import com.garnobex.blfandroid.app.MainActivity;

public final class JPushAliasTask implements Runnable
{
    public final MainActivity activity;
    public final String alias;

    public JPushAliasTask(MainActivity tmpActivity, String uuidString)
    {
        activity = tmpActivity;
        alias = uuidString;
    }

    @Override
    public final void run()
    {
        JPushInterface.setAlias(activity, 0, alias);
    }
}
