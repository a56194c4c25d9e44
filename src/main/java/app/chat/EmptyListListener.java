/*
 * Forwards the list view's refresh callback to the activity: each onRefresh call just asks
 * MainActivity to reload its messages, with no other work done here.
 */
package app.chat;

import com.garnobex.app.uilibrary.view.EmptyRecyclerView;
import com.garnobex.blfandroid.app.MainActivity;

/**
 * A pull on the list reloads the chat history.
 */
public final class EmptyListListener implements EmptyRecyclerView.RefreshListener
{
    public final MainActivity activity;

    public EmptyListListener(MainActivity tmpActivity)
    {
        activity = tmpActivity;
    }

    @Override
    public final void onRefresh()
    {
        activity.refreshMessages();
    }
}
