package app.chat;

import com.garnobex.app.uilibrary.view.EmptyRecyclerView;
import com.garnobex.blfandroid.app.MainActivity;

/**
 * Holds only the activity; no refresh behaviour is defined here.
 */
public final class EmptyListListener implements EmptyRecyclerView.RefreshListener
{
    public final MainActivity activity;

    public EmptyListListener(MainActivity tmpActivity)
    {
        activity = tmpActivity;
    }
}
