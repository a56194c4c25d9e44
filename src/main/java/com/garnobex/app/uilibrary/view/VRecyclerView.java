/*
 * A BaseRecyclerView that lays items out with a vertical StaggeredGridLayoutManager, starting at
 * one span, with gap handling switched off. setColumnNumber changes the span count of that same
 * manager later.
 */
package com.garnobex.app.uilibrary.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class VRecyclerView extends BaseRecyclerView {
    /**
     * Assigned by setupLayoutManager during the super constructor; with no initializer of its own,
     * it keeps that value afterwards.
     */
    public StaggeredGridLayoutManager layoutManager;

    public VRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void setColumnNumber(int columnNum) {
        this.layoutManager.setSpanCount(columnNum);
    }

    @Override
    public final void setupLayoutManager() {
        // Declares that adapter changes do not change the RecyclerView's own size.
        setHasFixedSize(true);
        this.layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        this.layoutManager.assertNotInLayoutOrScroll(null);
        // The manager's default strategy moves items between spans, so this switches it to no gap
        // handling.
        if (this.layoutManager.getGapStrategy() != StaggeredGridLayoutManager.GAP_HANDLING_NONE) {
            this.layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            this.layoutManager.requestLayout();
        }
        setLayoutManager(this.layoutManager);
    }
}
