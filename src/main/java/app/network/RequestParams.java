package app.network;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Encodes request parameters as the JSON body that the server reads.
 */
public final class RequestParams {
    public static String encode(Map params) {
        return new Gson().toJson(params);
    }
}
