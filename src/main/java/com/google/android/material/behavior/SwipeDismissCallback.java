/*
 * Accessibility action that dismisses a view without a gesture. If the behavior allows it, the
 * view is shifted one full width to one side and made fully transparent. The return value tells
 * whether the action was handled.
 */
package com.google.android.material.behavior;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

public final class SwipeDismissCallback implements AccessibilityViewCommand {
    public final SwipeDismissBehavior behavior;

    public SwipeDismissCallback(SwipeDismissBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public boolean perform(View view, CommandArguments arguments) {
        boolean isHandled = behavior.canSwipeDismissView(view);
        if (isHandled) {
            boolean isRtl = ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
            int direction = behavior.swipeDirection;
            // The view moves left when the configured swipe points physically left: start-to-end
            // in RTL, or end-to-start in LTR. Every other direction value moves it right. For
            // example, width 300 in LTR with end-to-start gives an offset of -300.
            boolean shouldAnimateLeft =
                    (direction == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END && isRtl) ||
                            (direction == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START && !isRtl);
            int width = view.getWidth();
            if (shouldAnimateLeft) {
                width = -width;
            }
            ViewCompat.offsetLeftAndRight(view, width);
            // Alpha 0 only hides the view. It stays in the layout, and this action does not remove
            // it.
            view.setAlpha(0f);
        }
        return isHandled;
    }
}
