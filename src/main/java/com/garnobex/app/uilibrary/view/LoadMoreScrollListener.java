package com.garnobex.app.uilibrary.view;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    public final EmptyRecyclerView owner;

    /**
     * Set by onScrolled on every call and read by onScrollStateChanged, so it always reflects the
     * most recent scroll.
     */
    public boolean atBottom = false;

    public LoadMoreScrollListener(EmptyRecyclerView emptyRecyclerView) {
        this.owner = emptyRecyclerView;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && this.atBottom && this.owner.onLoadMoreListener != null) {
            this.owner.onLoadMoreListener.loadMore();
        }
    }

    // Remembers whether the last visible item of every span reaches the final item
    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) this.owner.recyclerView.getLayoutManager();
        int itemCount = staggeredGridLayoutManager.getItemCount();
        int spanCount = staggeredGridLayoutManager.getSpanCount();
        // One position a span, -1 for a span with no completely visible item.
        int[] lastPositions = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
        // Reading lastPositions[0] needs at least one span; a span count of 0 would throw here.
        int lastPosition = lastPositions[0];
        // Takes the highest position across spans. With 2 spans ending at 18 and 19 and itemCount
        // 20, the maximum 19 equals 20 - 1, so atBottom becomes true.
        for (int span = 0; span < spanCount; span++) {
            if (lastPositions[span] > lastPosition) {
                lastPosition = lastPositions[span];
            }
        }
        if (lastPosition == itemCount - 1) {
            this.atBottom = true;
        } else {
            this.atBottom = false;
        }
    }
}
