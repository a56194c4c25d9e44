/*
 * Passes the outcome of a FontsContractCompat font request on to a ResourcesCompat.FontCallback,
 * so code written for that callback can receive fetched fonts.
 */
package app.typeface;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontsContractCompat;

public final class TypefaceFactory {

    /**
     * A font request's callback that hands the typeface, or the failure code, to its font callback.
     */
    public static class FontRequestCallback extends FontsContractCompat.FontRequestCallback {

        /**
         * Must be set before a result arrives, because both methods call it without a null check.
         */
        public ResourcesCompat.FontCallback fontCallback;

        public FontRequestCallback(ResourcesCompat.FontCallback fontCallback) {
            this.fontCallback = fontCallback;
        }

        @Override
        public void onTypefaceRetrieved(Typeface typeface) {
            fontCallback.onFontRetrieved(typeface);
        }

        @Override
        public void onTypefaceRequestFailed(int reason) {
            // The failure code passes through unchanged; for example, -3 stays -3.
            fontCallback.onFontRetrievalFailed(reason);
        }
    }
}
