/*
 * Downloads an APK from a given URL into the app's private files directory and reports the saved
 * path through the callback. The constructor captures the files directory and prepares the
 * Retrofit call, and startLoading enqueues it. On a successful HTTP response the anonymous
 * callback hands the body to downloadApk, which streams it to a fixed file name. A non-empty file
 * yields a success result whose message is the absolute path, and a missing or empty file yields a
 * failure result. Non-2xx responses are parsed as JSON error bodies.
 */
package app.network;

import android.content.Context;

import app.callback.ApiCallback;
import com.garnobex.blfandroid.networkapi.json.BLFBaseJsonResult;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * APK下載
 */
public final class ApkDownloadRequest extends ApiClient {

    public static final int defaultCode = 0;

    /**
     * Captured at construction so the static downloadApk can resolve the target path without
     * holding the Context.
     */
    public File filesDir;

    public ApkDownloadRequest ( final Context context, final String apkUrl, ApiCallback resultCallback ) {

        super( resultCallback );

        filesDir = context.getFilesDir();
        // Only prepares the call; nothing is sent until startLoading, and a Retrofit call may be
        // enqueued only once.
        call = api.download( apkUrl );
    }

    @Override
    public void startLoading () {

        super.startLoading();

        Objects.toString( call.request() );

        call.enqueue( new Callback< ResponseBody >() {

            @Override
            public void onFailure ( final Call< ResponseBody > call, final Throwable t ) {

                call.cancel();
                handleError( t );
            }

            @Override
            public void onResponse ( final Call< ResponseBody > call, final Response< ResponseBody > response ) {

                loading = false;

                final int httpCode = response.code();

                try {
                    if ( response.isSuccessful() ) {

                        final File file = downloadApk( ApkDownloadRequest.this, response.body() );

                        // A null file means the old file could not be deleted or the copy threw; a
                        // zero-length file, e.g. from a 200 response with an empty body, is also
                        // treated as failure.
                        if ( null != file && file.length() > 0 ) {

                            BLFBaseJsonResult result = new BLFBaseJsonResult();
                            result.setStatusCode( 0 );
                            result.setMessage( file.getAbsolutePath() );

                            listener.onSuccess( result );
                        } else {

                            BLFBaseJsonResult result = new BLFBaseJsonResult();
                            result.setStatusCode( 9 );

                            listener.onFailure( result );
                        }
                    } else {

                        responseBody = response.errorBody().string();

                        BLFBaseJsonResult result = gson.fromJson( responseBody, BLFBaseJsonResult.class );

                        deliverErrorResult( result, httpCode );
                    }
                } catch ( final Exception e ) {

                    handleException( e );

                } finally {

                    // Runs after every outcome, including exceptions thrown during delivery, so
                    // the call and response are released.
                    call.cancel();
                    closeResponse( response );
                }
            }
        } );
    }

    public static File downloadApk ( final ApkDownloadRequest request, final ResponseBody body ) {

        // Fixed name, so each download replaces the previous CPB.apk in the files directory.
        final File apkFile = new File( request.filesDir + File.separator + "CPB.apk" );

        // An old file that cannot be deleted aborts with null rather than being written over.
        if ( apkFile.exists() && !apkFile.delete() ) {
            return null;
        }

        InputStream is = null;
        OutputStream os = null;

        try {
            is = body.byteStream();
            os = new FileOutputStream( apkFile );

            int read;
            is.available();

            byte[] buffer = new byte[ 4096 ];

            // Copies in 4 KB chunks until read returns -1 at end of stream; e.g. a 10,000-byte
            // body takes reads of 4096, 4096 and 1808 bytes.
            while ( ( read = is.read( buffer ) ) != -1 ) {

                os.write( buffer, 0, read );
            }

        } catch ( Exception e ) {

            // 下載失敗時回傳 null
            return null;
        } finally {
            try {
                if ( null != is )
                    is.close();

                if ( null != os )
                    os.close();

            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }

        return apkFile;
    }
}
