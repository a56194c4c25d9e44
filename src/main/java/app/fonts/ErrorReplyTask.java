/*
 * Runnable that hands a font-retrieval failure code to the owner's font callback, so that the
 * report runs on whichever thread it is posted to.
 */
package app.fonts;

import androidx.core.provider.FontsContractCompat;
import androidx.core.content.res.ResourcesCompat;
import app.typeface.TypefaceFactory;

public final class ErrorReplyTask implements Runnable {

    public final FontsContractCompat.FontRequestCallback owner;

    public final int code;

    public ErrorReplyTask(FontsContractCompat.FontRequestCallback callback, int code) {
        this.owner = callback;
        this.code = code;
    }

    @Override
    public void run() {
        // The owner is cast to the app's own callback type. A FontRequestCallback of any other
        // class would throw ClassCastException here.
        ResourcesCompat.FontCallback fontCallback = ((TypefaceFactory.FontRequestCallback) this.owner).fontCallback;
        // If no font callback is attached, the failure code is dropped without notice.
        if (fontCallback != null) {
            fontCallback.onFontRetrievalFailed(this.code);
        }
    }
}
