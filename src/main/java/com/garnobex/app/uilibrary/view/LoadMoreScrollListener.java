package com.garnobex.app.uilibrary.view;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public final class LoadMoreScrollListener extends RecyclerView.p_2 {
    public final EmptyRecyclerView owner;

    /**
     * Set by b on every call and read by a, so it always reflects the most recent b.
     */
    public boolean atBottom = false;

    public LoadMoreScrollListener(EmptyRecyclerView emptyRecyclerView) {
        this.owner = emptyRecyclerView;
    }

    @Override
    public final void a(RecyclerView recyclerView, int i) {
        if (i == 0 && this.atBottom) {
            this.owner.getClass();
        }
    }

    // Remembers whether the last visible item of every span reaches the final item
    @Override
    public final void b(RecyclerView recyclerView, int i, int i2) {
        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) this.owner.recyclerView.getLayoutManager();
        int itemCount = staggeredGridLayoutManager.z();
        EmptyRecyclerView owner = this.owner;
        int spanCount = staggeredGridLayoutManager.p;
        // Sized once from p, while the loop rereads p. Both reads must see the same span count.
        int[] iArr = new int[spanCount];
        for (int i3 = 0; i3 < staggeredGridLayoutManager.p; i3++) {
            StaggeredGridLayoutManager.f_2 span = staggeredGridLayoutManager.q[i3];
            if (staggeredGridLayoutManager.w) {
                iArr[i3] = span.e(0, span.a.size(), true, false);
            } else {
                iArr[i3] = span.e(span.a.size() - 1, -1, true, false);
            }
        }
        owner.getClass();
        // Reading iArr[0] needs at least one span; a span count of 0 would throw here.
        int i4 = iArr[0];
        // Takes the highest position across spans. With 2 spans ending at 18 and 19 and itemCount
        // 20, the maximum 19 equals 20 - 1, so atBottom becomes true.
        for (int i5 = 0; i5 < spanCount; i5++) {
            if (iArr[i5] > i4) {
                i4 = iArr[i5];
            }
        }
        if (i4 == itemCount - 1) {
            this.atBottom = true;
        } else {
            this.atBottom = false;
        }
    }
}
