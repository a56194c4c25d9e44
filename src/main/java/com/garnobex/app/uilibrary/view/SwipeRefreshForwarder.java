package com.garnobex.app.uilibrary.view;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Hands a pull on the EmptyRecyclerView's swipe layout to its refresh listener; it keeps no other
 * state.
 */
public final class SwipeRefreshForwarder implements SwipeRefreshLayout.OnRefreshListener {
    public final EmptyRecyclerView owner;

    public SwipeRefreshForwarder(EmptyRecyclerView emptyRecyclerView) {
        this.owner = emptyRecyclerView;
    }

    @Override
    public void onRefresh() {
        if (this.owner.refreshListener != null) {
            this.owner.refreshListener.onRefresh();
        }
    }
}
