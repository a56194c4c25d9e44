package app.network;

import android.content.Context;

import com.garnobex.blfandroid.app.SplashActivity;
import com.garnobex.blfandroid.networkapi.json.BLFBaseJsonResult;

import f5.d0_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import s5.o_2;

/**
 * APK下載
 */
public final class ApkDownloadRequest extends ApiClient {

    public static final int defaultCode = 0;

    public File filesDir;

    public ApkDownloadRequest ( final Context context, final String apkUrl, SplashActivity.DownloadCallback resultCallback ) {

        super( resultCallback );

        filesDir = context.getFilesDir();
        call = apiService.download( apkUrl );
    }

    @Override
    public void startLoading () {

        super.startLoading();

        Objects.toString( call.q() );

        call.h( new s5.d_2< d0_2 >() {

            @Override
            public void a ( final s5.b_2< d0_2 > call, final Throwable t ) {

                call.cancel();
                handleError( t );
            }

            @Override
            public void b ( final s5.b_2< d0_2 > call, final o_2< d0_2 > response ) {

                loading = false;

                Objects.toString( ApkDownloadRequest.this.call.q() );

                final int httpCode = response.a.c;

                try {
                    if ( response.b() ) {

                        final File file = downloadApk( ApkDownloadRequest.this, response.b );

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

                        responseBody = response.c.i();

                        BLFBaseJsonResult result = gson.fromJson( BLFBaseJsonResult.class, responseBody );

                        deliverBaseResult( result, httpCode );
                    }
                } catch ( final Exception e ) {

                    handleException( e );

                } finally {

                    call.cancel();
                    closeResponse( response );
                }
            }
        } );
    }

    public static File downloadApk ( final ApkDownloadRequest request, final d0_2 body ) {

        final File apkFile = new File( request.filesDir + File.separator + "CPB.apk" );

        if ( apkFile.exists() && !apkFile.delete() ) {
            return null;
        }

        InputStream is = null;
        OutputStream os = null;

        try {
            is = body.h().E();
            os = new FileOutputStream( apkFile );

            int read;
            is.available();

            byte[] b = new byte[ 4096 ];

            while ( ( read = is.read( b ) ) != -1 ) {

                os.write( b, 0, read );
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
