package support;

import app.callback.ApiCallback;
import com.garnobex.blfandroid.networkapi.json.BLFBaseJsonResult;

/**
 * The push-open report's listener: the report's result is not used.
 */
public final class JsonHelper implements ApiCallback {
    @Override
    public void onSuccess(BLFBaseJsonResult result) {
    }

    @Override
    public void onFailure(BLFBaseJsonResult result) {
    }

    @Override
    public void onError(BLFBaseJsonResult result) {
    }
}
