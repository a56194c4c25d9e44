package app.base;

import android.view.View;

/**
 * The plain OK of a dialog: the dialog closes and nothing else happens.
 */
public final class DefaultClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
    }
}
