/*
 * Handles the result of the request SendClickListener starts when no room number is stored. Every
 * outcome first re-enables the send button that was disabled before sending. Success hands the
 * returned message to MainActivity.messageArrival, failure shows the failure dialog, and error
 * shows the status code and message.
 */
package app.chat;

import app.base.DefaultClickListener;
import app.callback.ApiCallback;

import com.garnobex.blfandroid.app.MainActivity;
import com.garnobex.blfandroid.networkapi.json.BLFBaseJsonResult;
import com.garnobex.blfandroid.networkapi.json.BLFChatJsonResult;
import com.garnobex.blfandroid.networkapi.obj.BLFMessageObject;

public final class GlobalChatCallback implements ApiCallback
{
    public final MainActivity activity;

    public GlobalChatCallback(MainActivity tmpActivity)
    {
        activity = tmpActivity;
    }

    @Override
    public final void onSuccess(BLFBaseJsonResult baseResult)
    {
        activity.mTVSend.setEnabled(true);

        // The cast expects this callback to be paired only with a request that yields a
        // BLFChatJsonResult; any other result type throws ClassCastException here.
        BLFChatJsonResult result = (BLFChatJsonResult) baseResult;

        BLFMessageObject messageObject = result.getData().getMessageObject();

        MainActivity.messageArrival(activity, messageObject);
    }

    @Override
    public final void onFailure(BLFBaseJsonResult baseResult)
    {
        activity.mTVSend.setEnabled(true);

        activity.showFailureDialog(new DefaultClickListener());
    }

    @Override
    public final void onError(BLFBaseJsonResult baseResult)
    {
        activity.mTVSend.setEnabled(true);

        activity.showErrorDialog(baseResult.getStatusCode(), baseResult.getMessage(), null);
    }
}
