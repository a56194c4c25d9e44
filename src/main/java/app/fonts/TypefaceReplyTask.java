/*
 * Runnable that hands a retrieved typeface to the owner's font callback. It is the success
 * counterpart of ErrorReplyTask and is posted by FontRequestDispatcher.
 */
package app.fonts;

import android.graphics.Typeface;

import androidx.core.provider.FontsContractCompat;
import androidx.core.content.res.ResourcesCompat;
import app.typeface.TypefaceFactory;

public final class TypefaceReplyTask implements Runnable {

    public final FontsContractCompat.FontRequestCallback owner;

    public final Typeface typeface;

    public TypefaceReplyTask(FontsContractCompat.FontRequestCallback callback, Typeface typeface) {
        this.owner = callback;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        // The cast assumes the owner is TypefaceFactory's callback, and any other class throws
        // ClassCastException. A null font callback drops the typeface.
        ResourcesCompat.FontCallback fontCallback = ((TypefaceFactory.FontRequestCallback) this.owner).fontCallback;
        if (fontCallback != null) {
            fontCallback.onFontRetrieved(this.typeface);
        }
    }
}
