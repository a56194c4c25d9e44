package listener;

import app.callback.ApiCallback;
import com.garnobex.blfandroid.networkapi.json.BLFBaseJsonResult;

/**
 * The device report's listener: the report's result is not used.
 */
public class UserRecordListener implements ApiCallback {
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
