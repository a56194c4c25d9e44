/*
 * Posts a chat reply to the current room and delivers the parsed chat result to a room chat
 * callback. The constructor builds a JSON body from the stored UID, the stored room number and the
 * given content, signs the request for the chat/reply URL, and prepares the Retrofit call.
 * startLoading enqueues it. Success bodies are parsed as chat results and error bodies as base
 * results, and each is handed with the HTTP code to the inherited delivery helpers.
 */
package app.network;

import app.auth.AuthHeaderUtil;
import app.chat.RoomChatCallback;
import app.config.ApiConfig;
import util.AppPreferences;

import com.garnobex.blfandroid.networkapi.json.BLFBaseJsonResult;
import com.garnobex.blfandroid.networkapi.json.BLFChatJsonResult;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import retrofit2.Response;

/**
 * 回覆聊天訊息
 */
public final class ChatReplyRequest extends ApiClient {

    public static final int defaultCode = 0;

    public ChatReplyRequest ( String content, RoomChatCallback resultCallback ) {

        super( resultCallback );

        final Map< String, String > urlParams = new HashMap<>();
        // Missing preferences fall back to empty strings, so the request is still sent without a
        // UID or room number.
        urlParams.put( "UID", AppPreferences.getString( "APP_UUID", "" ) );
        urlParams.put( "roomNo", AppPreferences.getString( "ROOM_NO", "" ) );
        urlParams.put( "content", content );

        String jsonString = gson.toJson( urlParams );
        // The JSON text is sent with a text/plain media type, and HashMap gives no fixed key order
        // in it.
        RequestBody json = RequestBody.create( MediaType.parse( "text/plain" ), jsonString );

        // Headers are derived from the method and this full URL; a key absent from the returned
        // map gives a null header value.
        final Map< String, String > headerMap = AuthHeaderUtil.createHeaders( "POST", ApiConfig.BASE_URL + "chat/reply" );
        String xTimestamp = headerMap.get("xTimestamp");
        String xNonce = headerMap.get("xNonce");
        String xAuth = headerMap.get("xAuth");

        call = api.reply( xNonce, xTimestamp, xAuth, json );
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

                        responseBody = response.body().string();

                        BLFChatJsonResult result = gson.fromJson( responseBody, BLFChatJsonResult.class );

                        deliverSuccessResult( result, httpCode );
                    } else {

                        responseBody = response.errorBody().string();

                        BLFBaseJsonResult result = gson.fromJson( responseBody, BLFBaseJsonResult.class );

                        deliverErrorResult( result, httpCode );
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
}
