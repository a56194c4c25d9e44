/*
 * Checks font fetching against a font provider installed into the Robolectric package manager.
 * installProvider registers a signed package and a content provider whose rows and query count are
 * static, so each test sets rows before fetching and reads queries afterwards. fetch builds a
 * FontRequest for one certificate and goes through FontLoader.fetchFont. The tests cover caching,
 * failure codes, and how FontRequestDispatcher and PendingFontCallbacks deliver results on the
 * main looper.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontRequest;
import androidx.core.util.Consumer;

import com.garnobex.blfandroid.AppHarness;
import app.fonts.FontLoader;
import app.fonts.FontRequestDispatcher;
import app.fonts.PendingFontCallbacks;
import app.typeface.TypefaceFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class FontsTest extends AppHarness {
    static final String PACKAGE = "com.example.fonts";
    static final String AUTHORITY = "com.example.fonts.provider";
    /**
     * The installed package is signed with these bytes. A request that names the same bytes passes
     * the certificate check, and any other bytes fail it.
     */
    static final byte[] CERTIFICATE = {1, 2, 3, 4};

    /** A font provider: each row is {result_code}; files are a font that the machine has. */
    public static class FontProvider extends ContentProvider {
        /**
         * These are static because Robolectric creates the provider instance, not the test.
         * installProvider clears both before each test.
         */
        static final List<Integer> rows = new ArrayList<>();
        static int queries;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            queries++;
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "font_weight", "font_italic", "result_code"});
            for (int row = 0; row < rows.size(); row++) {
                cursor.addRow(new Object[]{row + 1, 400, 0, rows.get(row)});
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every file request gets this one system font, so a fetch that reaches this step
            // succeeds only on a machine where the file exists.
            return ParcelFileDescriptor.open(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void installProvider() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature(CERTIFICATE)};
        ProviderInfo provider = new ProviderInfo();
        provider.authority = AUTHORITY;
        provider.packageName = PACKAGE;
        provider.name = FontProvider.class.getName();
        provider.applicationInfo = info.applicationInfo;
        info.providers = new ProviderInfo[]{provider};
        // Registering the package with its signature and its provider lets the font library find
        // the provider by package name and check the certificate.
        shadowOf(context.getPackageManager()).installPackage(info);
        Robolectric.setupContentProvider(FontProvider.class, AUTHORITY);
        FontProvider.rows.clear();
        FontProvider.queries = 0;
        // Evicting the static cache stops a typeface fetched by an earlier test from answering
        // this one.
        FontLoader.fontCache.evictAll();
    }

    /**
     * The key names the cache entry. providerPackage and certificate let a test break the provider
     * lookup or the signature check.
     */
    private FontLoader.FontResult fetch(String key, String providerPackage, byte[] certificate) {
        List<List<byte[]>> certificates = List.of(List.of(certificate));
        return FontLoader.fetchFont(key, context, new FontRequest(AUTHORITY, providerPackage, "name=Sans", certificates), Typeface.NORMAL);
    }

    @Test
    public void fetchedTypefaceIsCached() {
        FontProvider.rows.add(0);
        FontLoader.FontResult first = fetch("sans", PACKAGE, CERTIFICATE);
        assertEquals(0, first.resultCode);
        assertNotNull(first.typeface);
        // The second fetch with the same key must return the very same typeface and, as the next
        // line checks, must not query the provider again.
        assertSame(first.typeface, fetch("sans", PACKAGE, CERTIFICATE).typeface);
        assertEquals(1, FontProvider.queries);
    }

    @Test
    public void failuresMapToCodesAndAreNotCached() {
        // An unknown provider package is expected to give -1, and a certificate that does not
        // match is expected to give -2.
        assertEquals(-1, fetch("a", "com.example.missing", CERTIFICATE).resultCode);
        assertEquals(-2, fetch("a", PACKAGE, new byte[]{9}).resultCode);
        // With the right package and certificate but no rows, the expected result is 1.
        assertEquals(1, fetch("a", PACKAGE, CERTIFICATE).resultCode);
        FontProvider.rows.add(0);
        FontProvider.rows.add(2);
        FontProvider.rows.add(-1);
        // With rows 0, 2 and -1, the expected result is the row code 2.
        assertEquals(2, fetch("a", PACKAGE, CERTIFICATE).resultCode);
        // remove(1) takes out the element at index 1 (the 2), not the value 1. That leaves rows 0
        // and -1, for which the expected code is -3.
        FontProvider.rows.remove(1);
        assertEquals(-3, fetch("a", PACKAGE, CERTIFICATE).resultCode);
        // No fetch under key "a" succeeded, so the cache must hold nothing for it.
        assertNull(FontLoader.fontCache.get("a"));
    }

    @Test
    public void dispatcherAndPendingCallbacksDeliverOnce() {
        List<Object> delivered = new ArrayList<>();
        ResourcesCompat.FontCallback fontCallback = new ResourcesCompat.FontCallback() {
            @Override
            public void onFontRetrieved(Typeface typeface) {
                delivered.add(typeface);
            }

            @Override
            public void onFontRetrievalFailed(int reason) {
                delivered.add(reason);
            }
        };
        // The dispatcher posts through a main-looper Handler, which is why nothing arrives until
        // the looper is idled.
        FontRequestDispatcher dispatcher = new FontRequestDispatcher(new TypefaceFactory.FontRequestCallback(fontCallback), new Handler(Looper.getMainLooper()));
        ArrayList<Consumer<FontLoader.FontResult>> waiting = new ArrayList<>();
        waiting.add(dispatcher::dispatchResult);
        waiting.add(dispatcher::dispatchResult);
        // Two consumers wait under "sans", and both feed the same dispatcher.
        FontLoader.pendingRequests.put("sans", waiting);

        PendingFontCallbacks pending = new PendingFontCallbacks("sans");
        pending.accept(new FontLoader.FontResult(Typeface.DEFAULT));
        // Only the first accept reaches the waiting consumers: the expected list holds DEFAULT
        // twice and no SERIF.
        pending.accept(new FontLoader.FontResult(Typeface.SERIF));
        dispatcher.dispatchResult(new FontLoader.FontResult(-3));
        // Nothing has been delivered yet, because every dispatch so far was only posted to the
        // main looper.
        assertEquals(List.of(), delivered);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling runs the posts in order: DEFAULT once for each waiting consumer, then -3 through
        // onFontRetrievalFailed.
        assertEquals(List.of(Typeface.DEFAULT, Typeface.DEFAULT, -3), delivered);
    }
}
