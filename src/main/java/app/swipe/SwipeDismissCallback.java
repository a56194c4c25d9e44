package app.swipe;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import app.accessibility.ViewCommand;
import app.view.ViewAnimator;
import app.view.ViewHelper;

import java.util.WeakHashMap;

/**
 * Dismiss action: moves the view out by its own width and makes it transparent at once, with no
 * animation.
 */
public final class SwipeDismissCallback implements ViewCommand {
    public final SwipeDismissBehavior behavior;

    public SwipeDismissCallback(SwipeDismissBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public boolean perform(View view) {
        boolean isHandled = behavior.canSwipeDismissView(view);
        if (isHandled) {
            WeakHashMap<View, ViewAnimator> animators = ViewHelper.animators;
            boolean isRtl = ViewHelper.Layout.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
            int direction = behavior.swipeDirection;
            // Example: a view 300 wide with END_TO_START in a left-to-right layout is offset by
            // -300. Every other combination moves it right.
            boolean shouldAnimateLeft =
                    (direction == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END && isRtl) ||
                            (direction == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START && !isRtl);
            int width = view.getWidth();
            if (shouldAnimateLeft) {
                width = -width;
            }
            ViewHelper.offsetLeftAndRight(view, width);
            view.setAlpha(0f);
        }
        // When false, the view is left untouched.
        return isHandled;
    }
}
