package app.fonts;

import android.graphics.Typeface;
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

    /**
     * Only result code 0 counts as success; any other code, including positive per-font statuses,
     * is posted as a failure. Both replies run on the handler's thread.
     */
    public final void dispatchResult(FontLoader.FontResult result) {
        boolean success = result.resultCode == 0;
        if (success) {
            Typeface typeface = result.typeface;
            this.handler.post(new TypefaceReplyTask(this.owner, typeface));
        } else {
            int code = result.resultCode;
            this.handler.post(new ErrorReplyTask(this.owner, code));
        }
    }
}
