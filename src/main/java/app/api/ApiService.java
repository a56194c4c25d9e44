/*
 * Declares the Retrofit calls to the back-end server. Each returns an unparsed ResponseBody, so
 * reading its JSON and its status code is left to the caller. Every call except download takes the
 * three signing headers as plain string values next to its query or body.
 */
package app.api;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The back-end server's API, relative to app.config.ApiConfig.BASE_URL. Each request carries the
 * headers that app.auth.AuthHeaderUtil makes for its method and URL.
 */
public interface ApiService {
    /**
     * The time query parameter is sent exactly as given, beside the signing headers.
     */
    @GET("system/appVersion")
    Call<ResponseBody> getAppVersion(@Header("xNonce") String xNonce, @Header("xTimestamp") String xTimestamp, @Header("xAuth") String xAuth, @Query("time") String time);

    @POST("chat/register")
    Call<ResponseBody> register(@Header("xNonce") String xNonce, @Header("xTimestamp") String xTimestamp, @Header("xAuth") String xAuth, @Body RequestBody body);

    @POST("chat/createChatRoom")
    Call<ResponseBody> createChatRoom(@Header("xNonce") String xNonce, @Header("xTimestamp") String xTimestamp, @Header("xAuth") String xAuth, @Body RequestBody body);

    @POST("chat/reply")
    Call<ResponseBody> reply(@Header("xNonce") String xNonce, @Header("xTimestamp") String xTimestamp, @Header("xAuth") String xAuth, @Body RequestBody body);

    @POST("chat/chatHistory")
    Call<ResponseBody> getChatHistory(@Header("xNonce") String xNonce, @Header("xTimestamp") String xTimestamp, @Header("xAuth") String xAuth, @Body RequestBody body);

    /**
     * This call and sendMessageRecord post to the same path, system/userRecord, so the server can
     * tell them apart only by what the body holds.
     */
    @POST("system/userRecord")
    Call<ResponseBody> sendUserRecord(@Header("xNonce") String xNonce, @Header("xTimestamp") String xTimestamp, @Header("xAuth") String xAuth, @Body RequestBody body);

    @POST("system/userRecord")
    Call<ResponseBody> sendMessageRecord(@Header("xNonce") String xNonce, @Header("xTimestamp") String xTimestamp, @Header("xAuth") String xAuth, @Body RequestBody body);

    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);
}
