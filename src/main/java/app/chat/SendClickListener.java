/*
 * Sends the typed text when the send button is clicked. Empty text does nothing; otherwise the
 * button is disabled, a request is started with a callback that re-enables it, the input is
 * cleared and the soft keyboard hidden.
 */
package app.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.network.ChatReplyRequest;
import app.network.CreateChatRoomRequest;
import util.AppPreferences;

import com.garnobex.blfandroid.app.MainActivity;

public final class SendClickListener implements View.OnClickListener
{
    public final MainActivity activity;

    public SendClickListener(MainActivity tmpActivity)
    {
        activity = tmpActivity;
    }

    @Override
    public final void onClick(View view)
    {
        String text = activity.mETEnterText.getEditableText().toString();

        if (!TextUtils.isEmpty(text))
        {
            // Stays disabled until GlobalChatCallback or RoomChatCallback reports back, which
            // blocks a second send while one is in flight.
            activity.mTVSend.setEnabled(false);

            // the stored room number decides which request sends the text
            if (TextUtils.isEmpty(AppPreferences.getString("ROOM_NO", "")))
            {
                new CreateChatRoomRequest(text, new GlobalChatCallback(activity)).startLoading();
            }
            else
            {
                new ChatReplyRequest(text, new RoomChatCallback(activity)).startLoading();
            }

            // Safe to clear now because the text was already passed to the request above.
            activity.mETEnterText.setText("");

            // getCurrentFocus can return null when no view has focus; the resulting exception is
            // caught and only logged, so the send still completes.
            try
            {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
