/*
 * Requests the chat history for the app UID and room number held in preferences. The constructor
 * encodes both as a text/plain POST body, gets signed headers for the POST URL, and builds the
 * Retrofit call. startLoading enqueues that call and maps the reply onto ApiClient's delivery
 * methods.
 */
package app.network;

import app.auth.AuthHeaderUtil;
import app.config.ApiConfig;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import util.AppPreferences;

import app.callback.ApiCallback;
import com.garnobex.blfandroid.networkapi.json.BLFBaseJsonResult;
import com.garnobex.blfandroid.networkapi.json.BLFChatHistoryJsonResult;

import java.util.HashMap;
import java.util.Objects;

public final class ChatHistoryClient extends ApiClient {
    public static final int statusOk = 0;

    public ChatHistoryClient(ApiCallback listener) {
        super(listener);

        HashMap paramsMap = new HashMap<>();
        paramsMap.put("UID", AppPreferences.getString("APP_UUID", ""));
        paramsMap.put("roomNo", AppPreferences.getString("ROOM_NO", ""));

        String params = RequestParams.encode(paramsMap);
        String method = "POST";
        String apiPath = "chat/chatHistory";
        String apiUrl = ApiConfig.BASE_URL + apiPath;
        MediaType payloadMimeType = MediaType.parse("text/plain");
        RequestBody payload = RequestBody.create(payloadMimeType, params);
        // The signed headers are computed from the method and the full URL. Their three values are
        // then passed to the service call as arguments.
        HashMap<String, String> headerMap = AuthHeaderUtil.createHeaders(method, apiUrl);
        String timestamp = headerMap.get("xTimestamp");
        String nonce = headerMap.get("xNonce");
        String auth = headerMap.get("xAuth");
        call = api.getChatHistory(nonce, timestamp, auth, payload);
    }

    @Override
    public void startLoading() {
        super.startLoading();

        // Only forces the request to be built. Its text is discarded.
        Objects.toString(call.request());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> currentCall, Throwable throwable) {
                // Here loading is cleared inside handleError rather than in this callback.
                currentCall.cancel();
                handleError(throwable);
            }

            @Override
            public void onResponse(Call<ResponseBody> currentCall, Response<ResponseBody> response) {
                // Cleared first so the listener already sees loading as false during any delivery.
                loading = false;

                try {
                    if (response.isSuccessful()) {
                        // The body is read fully into responseBody before finally closes it. A
                        // null body, as for a 204 response, throws here and is reported by
                        // handleException.
                        responseBody = response.body().string();
                        BLFChatHistoryJsonResult result = gson.fromJson(responseBody, BLFChatHistoryJsonResult.class);
                        deliverSuccessResult(result, response.code());

                    } else {
                        // Error bodies are parsed as the base result type so the server's status
                        // and message reach onError.
                        responseBody = response.errorBody().string();

                        BLFBaseJsonResult result = gson.fromJson(responseBody, BLFBaseJsonResult.class);
                        deliverErrorResult(result, response.code());

                    }
                } catch (Exception e) {
                    // Catches read and JSON errors, and also any exception the listener throws
                    // during delivery, and reports them through onError.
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
