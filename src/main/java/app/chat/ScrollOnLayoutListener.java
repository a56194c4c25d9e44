package app.chat;

import android.view.View;

import com.garnobex.blfandroid.app.MainActivity;

/**
 * When the list gets shorter, as when the keyboard opens, it scrolls to the last message.
 */
public final class ScrollOnLayoutListener implements View.OnLayoutChangeListener
{
    public final MainActivity activity;

    public ScrollOnLayoutListener(MainActivity tmpActivity)
    {
        activity = tmpActivity;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        if (bottom < oldBottom)
        {
            activity.scrollToBottom();
        }
    }
}
