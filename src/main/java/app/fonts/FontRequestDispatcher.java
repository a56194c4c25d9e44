/*
 * Turns a FontResult into a reply task and posts it to the given handler, so the owner's font
 * callback runs on the handler's thread rather than the loading thread.
 */
package app.fonts;

import android.os.Handler;

import androidx.core.provider.FontsContractCompat;
import app.typeface.TypefaceFactory;

public final class FontRequestDispatcher {

    public final Handler handler;

    public final FontsContractCompat.FontRequestCallback owner;

    public FontRequestDispatcher(TypefaceFactory.FontRequestCallback callback,
            Handler handler) {
        this.owner = callback;
        this.handler = handler;
    }

    public final void dispatchResult(FontLoader.FontResult result) {
        // Any code other than RESULT_OK goes to the error task with that code. Success carries the
        // typeface.
        boolean success = result.resultCode == FontsContractCompat.FontRequestCallback.RESULT_OK;
        if (success) {
            this.handler.post(new TypefaceReplyTask(this.owner, result.typeface));
        } else {
            this.handler.post(new ErrorReplyTask(this.owner, result.resultCode));
        }
    }
}
