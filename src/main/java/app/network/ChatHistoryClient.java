package app.network;

import app.api.ApiConfig;
import app.common.CallbackBase;
import app.http.HttpMediaType;
import app.http.HttpRequestBody;
import app.http.HttpResponseBody;
import app.http.RequestBodyFactory;
import app.rest.RestCall;
import app.rest.RestCallback;
import app.rest.RestResponse;
import app.util.Prefs;

import com.garnobex.blfandroid.app.MainActivity;
import com.garnobex.blfandroid.networkapi.json.BLFBaseJsonResult;
import com.garnobex.blfandroid.networkapi.json.BLFChatHistoryJsonResult;

import java.util.HashMap;
import java.util.Objects;

public final class ChatHistoryClient extends ApiClient {
    public static final int statusOk = 0;

    public ChatHistoryClient(MainActivity.ChatHistoryCallback activity) {
        super(activity);

        HashMap paramsMap = new HashMap<>();
        // Unset preferences fall back to empty values rather than failing.
        paramsMap.put("UID", Prefs.getString("APP_UUID", ""));
        paramsMap.put("roomNo", Prefs.getString("ROOM_NO", ""));

        // The parameters are encoded into a text/plain body that is POSTed to chat/chatHistory.
        String params = RequestParams.encode(paramsMap);
        String method = "POST";
        String apiPath = "chat/chatHistory";
        String apiUrl = ApiConfig.baseUrl + apiPath;
        HttpMediaType payloadMimeType = HttpMediaType.parse("text/plain");
        HttpRequestBody payload = RequestBodyFactory.create(payloadMimeType, params);
        // Headers are derived from POST and the full URL, so both must match the request the call
        // sends.
        HashMap headerMap = CallbackBase.buildAuthHeaders(method, apiUrl);
        String timestamp = (String) headerMap.get("xTimestamp");
        String nonce = (String) headerMap.get("xNonce");
        String auth = (String) headerMap.get("xAuth");
        call = api.getChatHistory(nonce, timestamp, auth, payload);
    }

    @Override
    public void startLoading() {
        super.startLoading();

        Objects.toString(call.request());
        call.enqueue(new RestCallback<HttpResponseBody>() {
            @Override
            public void onFailure(RestCall<HttpResponseBody> currentCall, Throwable throwable) {
                // On transport failure, cancel first, then report through onFailure with status
                // -1.
                currentCall.cancel();
                handleError(throwable);
            }

            @Override
            public void onResponse(RestCall<HttpResponseBody> currentCall, RestResponse<HttpResponseBody> response) {
                // Cleared before delivery, so listeners see loading as finished.
                loading = false;
                int startCode = statusOk;
                Objects.toString(call.request());

                try {
                    if (response.isSuccessful()) {
                        responseBody = response.body.string();
                        BLFChatHistoryJsonResult result = (BLFChatHistoryJsonResult) gson.b(BLFChatHistoryJsonResult.class, responseBody);
                        // A null parsed history goes to onError instead of onSuccess.
                        deliverAltResult(result, response.raw.code);

                    } else {
                        responseBody = response.errorBody.string();

                        // Unsuccessful responses are parsed as the base result and go to onError.
                        BLFBaseJsonResult result = (BLFBaseJsonResult) gson.b(BLFBaseJsonResult.class, responseBody);
                        deliverBaseResult(result, response.raw.code);

                    }
                } catch (Exception e) {
                    // Read or parse errors reach onError with status -1.
                    handleException(e);

                } finally {
                    currentCall.cancel();
                    // Always runs, closing both bodies even after an exception.
                    closeResponse(response);
                }
            }
        });
    }
}
