/*
 * Leaves the splash screen: hides its loading indicator, starts MainActivity and finishes the
 * splash activity so back navigation does not return to it. SplashVersionCallback posts it after a
 * delay.
 */
package app.chat;

import android.content.Intent;

import com.garnobex.blfandroid.app.MainActivity;
import com.garnobex.blfandroid.app.SplashActivity;

public final class OpenMainRunnable implements Runnable
{
    public final SplashActivity activity;

    public OpenMainRunnable(SplashActivity tmpActivity)
    {
        activity = tmpActivity;
    }

    @Override
    public final void run()
    {
        activity.dismissLoading();

        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
