/*
 * Drives the launch screen. On creation it handles any push-notification intent, reports the user
 * record with a first-run flag, and starts a version check while a loading indicator shows. The
 * update path runs checkStoragePermission, then a confirm dialog, then downloadAndInstall, which
 * downloads the APK from the stored APK_LINK and hands it to the package installer. Request codes
 * tie the steps together: 6999 for the storage permission, 6998 for the unknown-sources settings
 * screen and 6997 for the installer. Each is resolved in onRequestPermissionsResult or
 * onActivityResult, and failures end in showErrorDialog, whose button finishes the activity.
 */
package com.garnobex.blfandroid.app;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import app.base.BaseActivity;
import app.callback.ApiCallback;
import app.chat.OpenMainRunnable;
import app.chat.SplashVersionCallback;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;
import com.garnobex.blfandroid.R;
import com.garnobex.blfandroid.networkapi.json.BLFBaseJsonResult;

import androidx.core.app.ActivityCompat;
import retrofit2.Call;
import listener.UserRecordListener;
import app.network.ApkDownloadRequest;
import app.network.MessageRecordRequest;
import app.network.UserRecordRequest;
import app.network.VersionCheckClient;
import com.google.gson.stream.JsonReader;
import androidx.core.content.PermissionChecker;
import support.JsonHelper;
import util.AppPreferences;
import app.util.DialogHelper;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

public class SplashActivity extends BaseActivity {

    public static final int DEFAULT_FLAG = 0;
    /**
     * Kept as a field so onCreate can skip starting a second check while one is loading, and so
     * onDestroy can cancel its pending request.
     */
    public VersionCheckClient updateChecker;

    /**
     * Shows an error dialog whose button finishes the activity; it is only shown while the
     * activity is neither destroyed nor finishing, so a late callback cannot show it on a closing
     * window.
     */
    public final void showErrorDialog() {
        Dialog dialog = DialogHelper.createDialog(this, getString(R.string.dialog_title_remember_me), getString(R.string.dialog_message_update_error_msg), new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SplashActivity.this.finish();
            }
        });
        if (!isDestroyed() && !isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 6998: back from the unknown-sources settings screen, 6997: back from the package installer
        if (requestCode == 6998) {
            if (resultCode == RESULT_OK) {
                downloadAndInstall();
            } else {
                finish();
            }
        } else if (requestCode != 6997) {
            new Handler().postDelayed(new OpenMainRunnable(this), 800L);
        } else if (resultCode == RESULT_OK) {
            new Handler().postDelayed(new OpenMainRunnable(this), 800L);
        } else {
            showErrorDialog();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        handlePushIntent();
        String registrationID = JPushInterface.getRegistrationID(this);
        SharedPreferences firstRunPreferences = AppPreferences.preferences;
        // The first-run flag defaults to true when preferences are not set, and it is read here
        // before being cleared below.
        new UserRecordRequest(firstRunPreferences != null ? firstRunPreferences.getBoolean("APP_FIRST_RUN", true) : true, registrationID, new UserRecordListener()).startLoading();
        SharedPreferences preferences = AppPreferences.preferences;
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            // Cleared synchronously with commit right after reporting, so only the first launch
            // sends true.
            editor.putBoolean("APP_FIRST_RUN", false);
            editor.commit();
        }
        VersionCheckClient versionCheckClient = this.updateChecker;
        // Starts a new check only when no client exists or the current one's loading flag is
        // false, so repeated creation does not stack requests.
        if (versionCheckClient == null || !versionCheckClient.loading) {
            showLoading("");
            this.updateChecker = new VersionCheckClient(new SplashVersionCallback(this));
            this.updateChecker.startLoading();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VersionCheckClient versionCheckClient = this.updateChecker;
        if (versionCheckClient != null) {
            // Clearing the flag and cancelling the Retrofit call stops the pending version check
            // once the screen goes away.
            versionCheckClient.loading = false;
            Call call = versionCheckClient.call;
            if (call != null) {
                call.cancel();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Needed because handlePushIntent reads getIntent(), which would otherwise still return
        // the intent that first launched the activity.
        setIntent(intent);
        handlePushIntent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 6999 is the code used by checkStoragePermission; an empty grantResults array, as when
        // the request is interrupted, counts as a denial and finishes the activity.
        if (requestCode == 6999) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Re-running the check now passes the permission test and goes on to the update
                // dialog.
                checkStoragePermission();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Without write-storage permission it requests it and returns, resuming through
     * onRequestPermissionsResult; with it, it shows a dialog whose button starts
     * downloadAndInstall.
     */
    public void checkStoragePermission() {
        if (PermissionChecker.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PermissionChecker.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 6999);
            return;
        }
        Dialog dialog = DialogHelper.createDialog(this, getString(R.string.dialog_title_remember_me), getString(R.string.dialog_message_update_msg), new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SplashActivity.this.downloadAndInstall();
            }
        });
        if (!isDestroyed() && !isFinishing()) {
            dialog.show();
        }
    }

    public void downloadAndInstall() {
        String apkLink = AppPreferences.getString("APK_LINK", "");
        // An empty link, such as the empty string BLFApplication seeds when the key is missing,
        // goes straight to the error dialog.
        if (TextUtils.isEmpty(apkLink)) {
            showErrorDialog();
            return;
        }
        showLoading(getString(R.string.dialog_message_downloading));
        new ApkDownloadRequest(this, apkLink, new ApiCallback() {
            @Override
            public void onFailure(BLFBaseJsonResult result) {
                dismissLoading();
                SplashActivity.this.showErrorDialog();
            }

            @Override
            public void onSuccess(BLFBaseJsonResult result) {
                dismissLoading();
                // The download result's message is taken as the local path of the saved APK file.
                String message = result.getMessage();
                SplashActivity splashActivity = SplashActivity.this;
                File file = new File(message);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // From Android N on, file URIs cannot be shared with other apps, so the APK is
                // exposed through the FileProvider authority with read permission granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(FileProvider.getUriForFile(splashActivity, "com.garnobex.blfandroid.fileProvider", file), "application/vnd.android.package-archive");
                    // From Android O on, installing needs the per-app unknown-sources permission;
                    // without it the settings screen opens under 6998, and onActivityResult
                    // restarts the download when the user returns with RESULT_OK.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !splashActivity.getPackageManager().canRequestPackageInstalls()) {
                        splashActivity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:com.garnobex.blfandroid")), 6998);
                        return;
                    }
                } else {
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }
                // The installer is started only when some activity can handle the APK intent,
                // because startActivityForResult throws when no activity matches.
                if (splashActivity.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    splashActivity.startActivityForResult(intent, 6997);
                } else {
                    splashActivity.showErrorDialog();
                }
            }

            @Override
            public void onError(BLFBaseJsonResult result) {
                dismissLoading();
                SplashActivity.this.showErrorDialog();
            }
        }).startLoading();
    }

    /**
     * Only intents whose action matches the push action, compared ignoring case, are handled. The
     * payload comes from the data URI string, or from the JMessageExtra extra when that string is
     * absent or empty, and an empty payload is ignored.
     */
    public final void handlePushIntent() {
        Intent intent = getIntent();
        if (intent == null || !"com.garnobex.blfandroid_jpushaction".equalsIgnoreCase(intent.getAction())) {
            return;
        }
        String json = null;
        if (intent.getData() != null) {
            json = intent.getData().toString();
        }
        Bundle extras = intent.getExtras();
        if (TextUtils.isEmpty(json) && extras != null) {
            json = extras.getString("JMessageExtra");
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // Parse the push payload as a single JSON document
        StringReader reader = new StringReader(json);
        JsonElement element;
        try {
            JsonReader jsonReader = new JsonReader(reader);
            element = Streams.parse(jsonReader);
            // The parse must consume the whole string, so a payload holding two objects, such as
            // "{} {}", fails with JsonSyntaxException; a literal null skips this check.
            if (!(element instanceof JsonNull) && jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonSyntaxException("Did not consume the entire document.");
            }
        } catch (MalformedJsonException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonIOException(e);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
        // The payload must be a JSON object carrying n_title, n_content and msg_id, and their
        // string values are passed on to MessageRecordRequest.
        JsonObject payload = element.getAsJsonObject();
        String title = payload.get("n_title").getAsString();
        String content = payload.get("n_content").getAsString();
        String messageId = payload.get("msg_id").getAsString();
        new MessageRecordRequest(messageId, title, content, new JsonHelper()).startLoading();
    }
}
