package app.fonts;

import app.common.CallbackBase;
import app.resources.FontResources;
import app.typeface.TypefaceFactory;

/**
 * Delivers a failure code to the request's font callback, with the same owner cast and
 * null-callback rule as the typeface reply.
 */
public final class ErrorReplyTask implements Runnable {

    public final CallbackBase owner;

    public final int code;

    public ErrorReplyTask(CallbackBase callback, int code) {
        this.owner = callback;
        this.code = code;
    }

    @Override
    public void run() {
        CallbackBase callback = this.owner;
        int code = this.code;
        FontResources.FontCallback fontCallback = ((TypefaceFactory.FontRequestCallback) callback).fontCallback;
        if (fontCallback != null) {
            fontCallback.onFontRetrievalFailed(code);
        }
    }
}
