/*
 * Handles the version check on the splash screen: it stores the file link under APK_LINK, then
 * either starts an update or, after 800 ms, opens the main screen. Failure and error both show a
 * dialog whose button finishes the splash activity, failure through a lambda and error through
 * ExitClickListener.
 */
package app.chat;

import android.os.Build;
import android.os.Handler;
import android.view.View;

import app.callback.ApiCallback;
import util.AppPreferences;

import com.garnobex.blfandroid.app.SplashActivity;
import com.garnobex.blfandroid.networkapi.json.BLFBaseJsonResult;
import com.garnobex.blfandroid.networkapi.json.BLFVersionJsonResult;
import com.garnobex.blfandroid.networkapi.obj.BLFVersionObject;

public final class SplashVersionCallback implements ApiCallback
{
    public final SplashActivity activity;

    public SplashVersionCallback(SplashActivity tmpActivity)
    {
        activity = tmpActivity;
    }

    @Override
    public final void onSuccess(BLFBaseJsonResult baseResult)
    {
        BLFVersionObject versionObject = ((BLFVersionJsonResult) baseResult).getData().getVersion();

        AppPreferences.putString("APK_LINK", versionObject.getFileLink());

        // the server reports a version newer than 2
        if (versionObject.getVersion() > 2)
        {
            // Hidden here because this path never reaches OpenMainRunnable, which hides it on the
            // other path.
            activity.dismissLoading();

            // From API 30 (VERSION_CODES.R) downloadAndInstall runs directly; older versions go
            // through checkStoragePermission first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                activity.downloadAndInstall();
            }
            else
            {
                activity.checkStoragePermission();
            }
        }
        else
        {
            // After 800 ms, OpenMainRunnable hides loading, starts MainActivity and finishes the
            // splash activity.
            new Handler().postDelayed(new OpenMainRunnable(activity), 800);
        }
    }

    @Override
    public final void onFailure(BLFBaseJsonResult baseResult)
    {
        activity.showFailureDialog(view -> activity.finish());
    }

    /**
     * Finishes the splash activity through the callback's activity field when the error dialog's
     * button is clicked.
     */
    public static final class ExitClickListener implements View.OnClickListener
    {
        public final SplashVersionCallback callback;

        public ExitClickListener(SplashVersionCallback tmpCallback)
        {
            callback = tmpCallback;
        }

        @Override
        public final void onClick(View view)
        {
            callback.activity.finish();
        }
    }

    @Override
    public final void onError(BLFBaseJsonResult baseResult)
    {
        activity.showErrorDialog(baseResult.getStatusCode(), baseResult.getMessage(), new ExitClickListener(this));
    }
}
