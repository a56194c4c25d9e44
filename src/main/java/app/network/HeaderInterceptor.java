package app.network;

import android.os.Build;

import app.util.UserAgent;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * Adds fixed client headers to every request sent through the HTTP client that ApiClient builds.
 */
public final class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        String userAgent = UserAgent.get();
        // addHeader checks each name and value before it adds them.
        builder.addHeader("User-Agent", userAgent);
        builder.addHeader("device", "android");
        builder.addHeader("apiName", "android");
        // Example: release 13 on SDK 33 gives "13, 33".
        String os = Build.VERSION.RELEASE + ", " + Build.VERSION.SDK_INT;
        builder.addHeader("os", os);
        String brand = Build.MANUFACTURER + ", " + Build.MODEL;
        builder.addHeader("brand", brand);

        Request processedRequest = builder.build();
        // Only the request changes; the rest of the chain goes on unchanged.
        return chain.proceed(processedRequest);
    }
}
