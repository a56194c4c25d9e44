/*
 * Runnable that scrolls the activity's message list to a stored position, clamping a negative one
 * to 0 (e.g. -1 becomes 0), and does nothing while the list view is absent.
 */
package app.chat;

import com.garnobex.blfandroid.app.MainActivity;

public final class ScrollToTopTask implements Runnable
{
    public final MainActivity activity;
    public final int position;

    public ScrollToTopTask(MainActivity tmpActivity, int tmpPosition)
    {
        activity = tmpActivity;
        position = tmpPosition;
    }

    @Override
    public final void run()
    {
        if (activity.mRecycleViewEmptyMessageList.getListView() != null)
        {
            activity.mRecycleViewEmptyMessageList.getListView().scrollToPosition(Math.max(0, position));
        }
    }
}
