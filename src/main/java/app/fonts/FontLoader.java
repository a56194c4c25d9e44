/*
 * Loads downloadable-font typefaces synchronously through FontsContractCompat and keeps successful
 * ones in an LRU cache by key. fetchFont returns a FontResult that holds either a typeface with
 * RESULT_OK or a failure code. The static executor, lock and pendingRequests map are shared state
 * for callers: the executor gives at most one background worker. pendingRequests, guarded by lock,
 * lists the consumers waiting on the same key, and PendingFontCallbacks drains that list when a
 * result arrives.
 */
package app.fonts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.collection.LruCache;
import androidx.collection.SimpleArrayMap;
import androidx.core.util.Consumer;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.core.provider.FontsContractCompat.FontFamilyResult;
import androidx.core.provider.FontsContractCompat.FontRequestCallback;
import androidx.core.provider.FontsContractCompat.FontInfo;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class FontLoader {

    /**
     * The capacity of 16 counts entries, because sizeOf is not overridden. The least recently used
     * typeface is evicted first.
     */
    public static final LruCache<String, Typeface> fontCache = new LruCache<>(16);

    public static final ThreadPoolExecutor executor;

    /**
     * Hold this lock for every read or change of pendingRequests, since SimpleArrayMap is not
     * thread-safe.
     */
    public static final Object lock = new Object();

    /**
     * Maps a key to the consumers waiting for that key's result. PendingFontCallbacks removes the
     * entry when it delivers.
     */
    public static final SimpleArrayMap<String, ArrayList<Consumer<FontResult>>> pendingRequests;

    /**
     * The typeface constructor marks the result RESULT_OK. The code constructor leaves typeface
     * null, so callers check resultCode before using typeface.
     */
    public static final class FontResult {

        public final Typeface typeface;

        @SuppressLint("WrongConstant")
        public FontResult(Typeface typeface) {
            this.typeface = typeface;
            this.resultCode = FontRequestCallback.RESULT_OK;
        }

        public FontResult(int code) {
            this.typeface = null;
            this.resultCode = code;
        }

        public final int resultCode;
    }

    static {
        FontThreadFactory threadFactory = new FontThreadFactory();
        // With core size 0, max 1 and an unbounded queue, tasks wait in the queue and run one at a
        // time on a single worker. That worker exits after 10000 ms without work.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(0, 1, 10000,
                TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), threadFactory);
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
        pendingRequests = new SimpleArrayMap<>();
    }

    public static FontResult fetchFont(String key, Context context,
            FontRequest request, int style) {
        // On a cache hit the provider is not queried and style is ignored. Two calls with the same
        // key but different styles therefore get the same cached typeface.
        Typeface cachedTypeface = fontCache.get(key);
        if (cachedTypeface != null) {
            return new FontResult(cachedTypeface);
        }
        FontFamilyResult result;
        try {
            // Blocks on the provider query on the calling thread. The null cancellation signal
            // means the query cannot be cancelled.
            result = FontsContractCompat.fetchFonts(context, null, request);
        } catch (PackageManager.NameNotFoundException ignored) {
            return new FontResult(FontRequestCallback.FAIL_REASON_PROVIDER_NOT_FOUND);
        }
        // Derive one result code from the provider status and the per-font statuses.
        int resultCode;
        int statusCode = result.getStatusCode();
        if (statusCode == FontFamilyResult.STATUS_OK) {
            FontInfo[] entries = result.getFonts();
            // An OK status with no fonts at all counts as font not found.
            if (entries == null || entries.length == 0) {
                resultCode = FontRequestCallback.FAIL_REASON_FONT_NOT_FOUND;
            } else {
                resultCode = FontRequestCallback.RESULT_OK;
                for (FontInfo entry : entries) {
                    int status = entry.getResultCode();
                    if (status != FontsContractCompat.Columns.RESULT_CODE_OK) {
                        // The first font with a non-OK status decides the code. Negative statuses
                        // collapse to FONT_LOAD_ERROR, and positive ones pass through as they are:
                        // status 1 yields 1 and stops the loop.
                        resultCode = (status < 0) ? FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR : status;
                        break;
                    }
                }
            }
        } else {
            // Only the wrong-certificates status gets its own code. Every other non-OK provider
            // status becomes FONT_LOAD_ERROR.
            resultCode = (statusCode == FontFamilyResult.STATUS_WRONG_CERTIFICATES) ? FontRequestCallback.FAIL_REASON_WRONG_CERTIFICATES : FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR;
        }
        if (resultCode != FontRequestCallback.RESULT_OK) {
            return new FontResult(resultCode);
        }
        // The fonts are read again here because the earlier entries variable is scoped to the
        // status branch.
        FontInfo[] entries = result.getFonts();
        // A null typeface means none could be built from these fonts, so the call ends with
        // FONT_LOAD_ERROR below.
        Typeface typeface = TypefaceCompat.createFromFontInfo(context, null, entries, style);
        if (typeface != null) {
            // Only successes are cached. A failed key is queried again on the next call.
            fontCache.put(key, typeface);
            return new FontResult(typeface);
        }
        return new FontResult(FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
    }
}
