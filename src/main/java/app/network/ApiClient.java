/*
 * Base for one-shot API requests. The constructor checks the base URL, builds an OkHttp client
 * with HeaderInterceptor and a 10-second connect timeout, and creates the Retrofit service whose
 * callbacks run on the main thread. Subclasses build call in their constructor and enqueue it in
 * startLoading. Each outcome then goes through the deliver and handle methods to the listener. The
 * loading flag and responseBody are shared with subclass callbacks, and every listener call is
 * guarded against a null listener.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;

import app.api.ApiService;
import app.callback.ApiCallback;
import app.config.ApiConfig;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import com.google.gson.Gson;
import com.garnobex.blfandroid.networkapi.json.BLFBaseJsonResult;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public abstract class ApiClient {
    /**
     * Set by startLoading and cleared once a response or failure arrives.
     */
    public boolean loading = false;

    public Gson gson;
    public ApiService api;

    public String responseBody = "";
    public ApiCallback listener;
    public Call<ResponseBody> call;

    public ApiClient(ApiCallback listener) {
        this.listener = listener;

        String baseUrl = ApiConfig.BASE_URL;
        if (baseUrl == null) {
            throw new NullPointerException("baseUrl == null");
        }
        // An unparseable URL is rejected as an illegal URL.
        HttpUrl baseUrlHttpUrl = HttpUrl.parse(baseUrl);
        if (baseUrlHttpUrl == null) {
            throw new IllegalArgumentException("Illegal URL: " + baseUrl);
        }
        // A base URL that ends in / has an empty last path segment. For example, path /api/ gives
        // segments api and an empty one and passes, while /api gives only api and is rejected.
        List<String> pathSegments = baseUrlHttpUrl.pathSegments();
        String lastPathSegment = pathSegments.get(pathSegments.size() - 1);
        if (!"".equals(lastPathSegment)) {
            throw new IllegalArgumentException("baseUrl must end in /: " + baseUrlHttpUrl);
        }

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.interceptors().add(new HeaderInterceptor());
        // The timeout goes through the same checks the builder applies: 10 seconds becomes 10000
        // ms, which must be above zero and fit in an int.
        TimeUnit unit = TimeUnit.SECONDS;

        if (unit == null) throw new NullPointerException("unit == null");
        long timeout = unit.toMillis(10);
        if (timeout > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("timeout too large.");
        } else if (timeout == 0L) {
            throw new IllegalArgumentException("timeout too small.");
        } else {
            clientBuilder.connectTimeout((int) timeout, TimeUnit.MILLISECONDS);

            OkHttpClient client = clientBuilder.build();
            // Callbacks run on the main thread, as on Android, so they may touch views.
            Executor executor = new Handler(Looper.getMainLooper())::post;

            Retrofit retrofit = new Retrofit.Builder().client(client).baseUrl(baseUrlHttpUrl).callbackExecutor(executor).build();

            Class<ApiService> service = ApiService.class;
            // Only a plain interface with no parent interfaces is accepted. Each method call on
            // the service is served by Retrofit through this client.
            if (!service.isInterface()) {
                throw new IllegalArgumentException("API declarations must be interfaces.");
            } else if (service.getInterfaces().length > 0) {
                throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
            } else {
                this.api = retrofit.create(service);
            }
        }

        // Subclass response callbacks use this Gson instance to parse bodies into result classes.
        gson = new Gson();
        this.responseBody = "";
    }

    public void startLoading() {
        loading = true;
    }

    /**
     * A null parsed result, which Gson returns for an empty body, falls back to deliverEmptyError.
     * The code argument is not used.
     */
    public final void deliverErrorResult(BLFBaseJsonResult result, int code) {
        if (result != null) {
            if (listener != null) listener.onError(result);

        } else {
            deliverEmptyError();
        }
    }

    /**
     * A successful response whose parse result is null is reported through onError, not onSuccess.
     */
    public final void deliverSuccessResult(BLFBaseJsonResult result, int code) {
        if (result != null) {
            if (listener != null) listener.onSuccess(result);

        } else {
            deliverEmptyError();
        }
    }

    /**
     * Transport failures are the only path to onFailure, with status -1 and the throwable's
     * message.
     */
    public final void handleError(Throwable throwable) {
        // loading is cleared here because the subclasses' onFailure callbacks do not clear it
        // themselves.
        loading = false;

        throwable.printStackTrace();

        BLFBaseJsonResult result = new BLFBaseJsonResult();
        result.setStatusCode(-1);
        result.setMessage(throwable.getLocalizedMessage());
        if (listener != null) listener.onFailure(result);
    }

    /**
     * Receives exceptions raised while reading, parsing or delivering a response. The listener
     * gets onError with status -1 and the exception's message.
     */
    public final void handleException(Exception e) {
        e.printStackTrace();

        BLFBaseJsonResult result = new BLFBaseJsonResult();
        result.setStatusCode(-1);
        result.setMessage(e.getLocalizedMessage());
        if (listener != null) listener.onError(result);
    }

    public final void deliverEmptyError() {
        // The exception is built only to log a stack trace at this point. The listener gets status
        // -1 and an empty message.
        Exception e = new Exception("");
        e.printStackTrace();

        BLFBaseJsonResult result = new BLFBaseJsonResult();
        result.setStatusCode(-1);
        result.setMessage(e.getLocalizedMessage());
        if (listener != null) listener.onError(result);
    }

    /**
     * Closes whichever bodies are present. The response must be non-null.
     */
    public final void closeResponse(Response<ResponseBody> response) {
        if (response.body() != null) response.body().close();
        if (response.errorBody() != null) response.errorBody().close();
    }
}
