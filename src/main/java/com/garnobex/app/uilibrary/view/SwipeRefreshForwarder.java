package com.garnobex.app.uilibrary.view;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Only holds the EmptyRecyclerView whose swipe layout it is registered on; it keeps no other
 * state.
 */
public final class SwipeRefreshForwarder implements SwipeRefreshLayout.f_2 {
    public final EmptyRecyclerView owner;

    public SwipeRefreshForwarder(EmptyRecyclerView emptyRecyclerView) {
        this.owner = emptyRecyclerView;
    }
}
