package app.callback;

import com.garnobex.blfandroid.networkapi.json.BLFBaseJsonResult;

/**
 * The result of one request: onSuccess with the parsed answer, onFailure when the server could not
 * be reached (status -1), onError for an error answer or an unreadable body.
 */
public interface ApiCallback {
    void onSuccess(BLFBaseJsonResult result);

    void onFailure(BLFBaseJsonResult result);

    void onError(BLFBaseJsonResult result);
}
