package app.chat;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.garnobex.blfandroid.app.MainActivity;

/**
 * Opens this app's settings screen, where a permission denied for good can be granted.
 */
public final class SettingsDialogListener implements View.OnClickListener
{
    public final MainActivity activity;

    public SettingsDialogListener(MainActivity tmpActivity)
    {
        activity = tmpActivity;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
