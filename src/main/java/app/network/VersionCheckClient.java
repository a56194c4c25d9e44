/*
 * Fetches app version information with a signed GET request and reports it to the given callback.
 * The constructor builds the call. startLoading enqueues it and routes the outcome through
 * ApiClient's delivery methods, in the same way as the chat history request.
 */
package app.network;

import app.auth.AuthHeaderUtil;
import app.config.ApiConfig;
import app.chat.SplashVersionCallback;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.garnobex.blfandroid.networkapi.json.BLFBaseJsonResult;
import com.garnobex.blfandroid.networkapi.json.BLFVersionJsonResult;

import java.util.HashMap;
import java.util.Objects;

public final class VersionCheckClient extends ApiClient {
    public static final int statusOk = 0;

    public VersionCheckClient(SplashVersionCallback listener) {
        super(listener);

        String method = "GET";
        String apiPath = "system/appVersion";
        String apiUrl = ApiConfig.BASE_URL + apiPath;
        HashMap<String, String> headerMap = AuthHeaderUtil.createHeaders(method, apiUrl);
        String timestamp = headerMap.get("xTimestamp");
        String nonce = headerMap.get("xNonce");
        String auth = headerMap.get("xAuth");

        // The current epoch milliseconds, sent as a decimal string in the fourth argument, differ
        // between successive requests.
        long time = System.currentTimeMillis();
        call = api.getAppVersion(nonce, timestamp, auth, String.valueOf(time));
    }

    @Override
    public void startLoading() {
        super.startLoading();

        // Only forces the request to be built. Its text is discarded.
        Objects.toString(call.request());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> currentCall, Throwable throwable) {
                currentCall.cancel();
                handleError(throwable);
            }

            @Override
            public void onResponse(Call<ResponseBody> currentCall, Response<ResponseBody> response) {
                // Cleared before parsing so the listener already sees loading as false during
                // delivery.
                loading = false;

                try {
                    if (response.isSuccessful()) {
                        // A null body, as for a 204 response, throws here and ends up in
                        // handleException.
                        responseBody = response.body().string();
                        BLFVersionJsonResult result = gson.fromJson(responseBody, BLFVersionJsonResult.class);
                        deliverSuccessResult(result, response.code());

                    } else {
                        // Error bodies are parsed as the base result so the server's status and
                        // message reach onError.
                        responseBody = response.errorBody().string();

                        BLFBaseJsonResult result = gson.fromJson(responseBody, BLFBaseJsonResult.class);
                        deliverErrorResult(result, response.code());

                    }
                } catch (Exception e) {
                    // Also catches exceptions the listener throws inside onSuccess or onError.
                    handleException(e);

                } finally {
                    // Runs for every outcome and closes both bodies so the connection can be
                    // released.
                    currentCall.cancel();
                    closeResponse(response);
                }
            }
        });
    }
}
