package app.network;

import android.os.Build;

import app.http.HttpHeaders;
import app.http.HttpInterceptor;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.httpchain.InterceptorChain;
import app.util.UserAgent;

/**
 * Adds fixed client headers to every request sent through the HTTP client that ApiClient builds.
 */
public final class HeaderInterceptor implements HttpInterceptor {
    @Override
    public HttpResponse intercept(InterceptorChain chain) {
        HttpRequest request = chain.request;
        HttpRequest.Builder builder = new HttpRequest.Builder(request);

        String userAgent = UserAgent.get();
        // Each name and value goes through checkNameAndValue before it is added leniently.
        HttpHeaders.Builder.checkNameAndValue("User-Agent", userAgent);
        builder.headers.addLenient("User-Agent", userAgent);
        HttpHeaders.Builder.checkNameAndValue("device", "android");
        builder.headers.addLenient("device", "android");
        HttpHeaders.Builder.checkNameAndValue("apiName", "android");
        builder.headers.addLenient("apiName", "android");
        // Example: release 13 on SDK 33 gives "13, 33".
        String os = Build.VERSION.RELEASE + ", " + Build.VERSION.SDK_INT;
        HttpHeaders.Builder.checkNameAndValue("os", os);
        builder.headers.addLenient("os", os);
        String brand = Build.MANUFACTURER + ", " + Build.MODEL;
        HttpHeaders.Builder.checkNameAndValue("brand", brand);
        builder.headers.addLenient("brand", brand);

        HttpRequest processedRequest = builder.build();
        // Only the request changes; allocation, codec and connection pass through from the chain
        // unchanged.
        return chain.proceed(processedRequest, chain.allocation, chain.codec, chain.connection);
    }
}
