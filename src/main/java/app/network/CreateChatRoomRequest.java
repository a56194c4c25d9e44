package app.network;

import app.auth.AuthHeaderUtil;
import app.chat.GlobalChatCallback;
import app.config.ApiConfig;
import app.util.PreferenceUtil;

import com.garnobex.blfandroid.networkapi.json.BLFBaseJsonResult;
import com.garnobex.blfandroid.networkapi.json.BLFChatJsonResult;

import f5.a0_2;
import f5.d0_2;
import f5.u_2;
import f5.z_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import s5.o_2;

/**
 * 新增聊天室
 */
public final class CreateChatRoomRequest extends ApiClient {

    public static final int defaultCode = 0;

    public CreateChatRoomRequest ( String customRoomId, GlobalChatCallback resultCallback ) {

        super( resultCallback );

        final Map< String, String > urlParams = new HashMap<>();
        urlParams.put( "UID", PreferenceUtil.getString( "APP_UUID", "" ) );
        urlParams.put( "content", customRoomId );

        String jsonString = gson.toJson( urlParams );
        z_2 json = a0_2.c( u_2.a( "text/plain" ), jsonString );

        final Map< String, String > headerMap = AuthHeaderUtil.createHeaders( "POST", ApiConfig.BASE_URL + "chat/createChatRoom" );
        String xTimestamp = headerMap.get("xTimestamp");
        String xNonce = headerMap.get("xNonce");
        String xAuth = headerMap.get("xAuth");

        call = apiService.createChatRoom( xNonce, xTimestamp, xAuth, json );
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

                Objects.toString( CreateChatRoomRequest.this.call.q() );

                final int httpCode = response.a.c;

                try {

                    if ( response.b() ) {

                        responseBody = response.b.i();

                        BLFChatJsonResult result = gson.fromJson( BLFChatJsonResult.class, responseBody );

                        deliverAltResult( result, httpCode );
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
}
