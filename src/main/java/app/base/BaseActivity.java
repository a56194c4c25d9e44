package app.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import app.util.DialogHelper;

import com.garnobex.blfandroid.R;

/**
 * The app's screens: a loading dialog while a long request runs, and the dialogs for a request
 * that failed (no answer) or was answered with an error.
 */
public class BaseActivity extends Activity {
    public Dialog loadingDialog;

    /**
     * Shows the loading dialog with the given text.
     */
    public void showLoading(String text) {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.setCancelable(false);
        }
        ((TextView) loadingDialog.findViewById(R.id.dialog_loading_text)).setText(text);
        if (!isFinishing() && !isDestroyed()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showFailureDialog(View.OnClickListener listener) {
        showMessageDialog(getString(R.string.dialog_message_failure), listener);
    }

    public void showErrorDialog(int statusCode, String message, View.OnClickListener listener) {
        showMessageDialog(getString(R.string.dialog_message_error, statusCode, message), listener);
    }

    public final void showMessageDialog(String message, View.OnClickListener listener) {
        dismissLoading();
        if (!isFinishing() && !isDestroyed()) {
            DialogHelper.createDialog(this, getString(R.string.dialog_title_remember_me), message, listener).show();
        }
    }
}
