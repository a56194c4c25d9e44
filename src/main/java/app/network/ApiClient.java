package app.network;

import androidx.appcompat.widget.k0_2;

import app.api.ApiConfig;
import app.api.ApiListener;
import app.api.ApiService;
import app.http.HttpClient;
import app.http.HttpResponseBody;
import app.http.WebUrl;
import app.httputil.HttpUtil;
import app.rest.DefaultConverters;
import app.rest.RestCall;
import app.rest.RestClient;
import app.rest.RestPlatform;
import app.rest.RestResponse;
import app.rest.ServiceProxyHandler;

import com.google.gson.Gson;
import com.garnobex.blfandroid.networkapi.json.BLFBaseJsonResult;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Base for one REST call. Subclasses build call in their constructor after super(), startLoading
 * enqueues it, and results reach the listener.
 */
public abstract class ApiClient {
    public boolean loading = false;

    public Gson gson;
    public ApiService api;

    public String responseBody = "";
    public ApiListener listener;
    public RestCall call;

    public ApiClient(ApiListener listener) {
        this.listener = listener;

        RestPlatform platform = RestPlatform.PLATFORM;

        ArrayList converterFactories = new ArrayList<>();
        ArrayList callAdapterFactories = new ArrayList<>();

        String baseUrl = ApiConfig.baseUrl;
        if (baseUrl == null) {
            throw new NullPointerException("baseUrl == null");
        }
        WebUrl.Builder urlBuilder = new WebUrl.Builder();
        WebUrl baseUrlHttpUrl = null;
        // Parse result 1 is the only accepted outcome; anything else is rejected as an illegal
        // URL.
        if (urlBuilder.parse(null, baseUrl) == 1) {
            baseUrlHttpUrl = urlBuilder.build();
        }
        if (baseUrlHttpUrl == null) {
            throw new IllegalArgumentException(k0_2.d("Illegal URL: ", baseUrl));
        }
        List<String> pathSegments = baseUrlHttpUrl.pathSegments;
        String lastPathSegment = pathSegments.get(pathSegments.size() - 1);
        if (!"".equals(lastPathSegment)) {
            throw new IllegalArgumentException("baseUrl must end in /: " + baseUrlHttpUrl);
        }

        HttpClient.Builder clientBuilder = new HttpClient.Builder();
        clientBuilder.interceptors.add(new HeaderInterceptor());
        TimeUnit unit = TimeUnit.SECONDS;
        byte[] EMPTY_BYTE_ARRAY = HttpUtil.EMPTY_BYTE_ARRAY;

        // The request timeout is 10 seconds, i.e. 10000 ms. It must be positive and fit an int
        // before the cast.
        if (unit == null) throw new NullPointerException("unit == null");
        long timeout = unit.toMillis(10);
        if (timeout > 2147483647L) {
            throw new IllegalArgumentException("timeout too large.");
        } else if (timeout == 0L) {
            throw new IllegalArgumentException("timeout too small.");
        } else {
            clientBuilder.timeoutMillis = (int) timeout;

            HttpClient client = new HttpClient(clientBuilder);
            Executor executor = platform.callbackExecutor();
            ArrayList currentCallAdapterFactories = new ArrayList<>(callAdapterFactories);
            // The platform adapter goes last, after any supplied adapter factories, and uses the
            // platform callback executor.
            currentCallAdapterFactories.add(platform.callAdapterFactory(executor));
            ArrayList currentConverterFactories = new ArrayList<>(converterFactories.size() + 1);
            // Built-in converters are placed before any supplied factories.
            currentConverterFactories.add(new DefaultConverters());
            currentConverterFactories.addAll(converterFactories);

            RestClient retrofit = new RestClient(client, baseUrlHttpUrl, Collections.unmodifiableList(currentConverterFactories), Collections.unmodifiableList(currentCallAdapterFactories));

            Class<ApiService> service = ApiService.class;
            // Only a plain interface with no parent interfaces is accepted. Each method call on
            // the proxy is served by ServiceProxyHandler through this client.
            if (!service.isInterface()) {
                throw new IllegalArgumentException("API declarations must be interfaces.");
            } else if (service.getInterfaces().length > 0) {
                throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
            } else {
                this.api = (ApiService) Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service}, new ServiceProxyHandler(retrofit));
            }
        }

        gson = new Gson();
        this.responseBody = "";
    }

    public void startLoading() {
        // Subclasses call this first and then enqueue; the response handler sets it back to false.
        loading = true;
        long startMillis = System.currentTimeMillis();
    }

    /**
     * An error-shaped body goes to onError when non-null; a null body becomes an empty error.
     */
    public final void deliverBaseResult(BLFBaseJsonResult result, int code) {
        if (result != null) {
            if (listener != null) listener.onError(result);

        } else {
            deliverEmptyError();
        }
    }

    /**
     * A success body goes to onSuccess when non-null; a null body becomes an error.
     */
    public final void deliverAltResult(BLFBaseJsonResult result, int code) {
        if (result != null) {
            if (listener != null) listener.onSuccess(result);

        } else {
            deliverEmptyError();
        }
    }

    /**
     * Transport failures are the only path to onFailure, with status -1 and the throwable's
     * message. call must be non-null.
     */
    public final void handleError(Throwable throwable) {
        long startMillis = System.currentTimeMillis();
        WebUrl url = call.request().url;
        Objects.toString(call.request());
        loading = false;

        throwable.printStackTrace();

        BLFBaseJsonResult result = new BLFBaseJsonResult();
        result.setStatusCode(-1);
        result.setMessage(throwable.getLocalizedMessage());
        if (listener != null) listener.onFailure(result);
    }

    /**
     * Parse or read exceptions are reported through onError, not onFailure.
     */
    public final void handleException(Exception e) {
        e.printStackTrace();

        BLFBaseJsonResult result = new BLFBaseJsonResult();
        result.setStatusCode(-1);
        result.setMessage(e.getLocalizedMessage());
        if (listener != null) listener.onError(result);
    }

    /**
     * Reports status -1 through onError when a parsed body is null.
     */
    public final void deliverEmptyError() {
        Exception e = new Exception("");
        e.printStackTrace();

        BLFBaseJsonResult result = new BLFBaseJsonResult();
        result.setStatusCode(-1);
        result.setMessage(e.getLocalizedMessage());
        if (listener != null) listener.onError(result);
    }

    /**
     * Closes whichever bodies are present. Both the response and call must be non-null.
     */
    public final void closeResponse(RestResponse<HttpResponseBody> response) {
        long startMillis = System.currentTimeMillis();
        WebUrl url = call.request().url;

        if (response.body != null) response.body.close();
        if (response.errorBody != null) response.errorBody.close();
    }
}
