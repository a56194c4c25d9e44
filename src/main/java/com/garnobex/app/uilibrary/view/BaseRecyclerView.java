/*
 * A RecyclerView base that keeps one empty-state observer attached to whichever adapter it holds
 * and flips between the list and a hint layout as the adapter's data changes. setAdapter moves the
 * observer from the old adapter to the new one and then runs it once at once. The observer reaches
 * the views by casting the listener to ListEmptyCallback and using its owner, so any other
 * listener implementation makes that cast throw. Subclasses supply the layout manager and the
 * column count.
 */
package com.garnobex.app.uilibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerView extends RecyclerView {
    public ListEmptyListener listEmptyListener;
    // Shows the hint layout instead of the list while the adapter has no items
    public AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        // Only onChanged is overridden, so notifyDataSetChanged updates the hint, while item-range
        // notifications use the observer's default handlers, which do nothing.
        @Override
        public final void onChanged() {
            // With no listener set, the observer changes no visibility at all.
            if (listEmptyListener != null) {
                // A null adapter counts as empty; for example, an adapter reporting 0 items leaves
                // empty at 1 and shows the hint.
                int empty = 1;
                if (getAdapter() != null && getAdapter().getItemCount() > 0) {
                    empty = 0;
                }
                EmptyRecyclerView owner = ((ListEmptyCallback) listEmptyListener).owner;
                if (empty != 0) {
                    owner.hintLayout.setVisibility(View.VISIBLE);
                    owner.recyclerView.setVisibility(View.GONE);
                    return;
                }
                owner.hintLayout.setVisibility(View.GONE);
                owner.recyclerView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The subclass decides what a column means; VRecyclerView turns it into the staggered grid's
     * span count.
     */
    public abstract void setColumnNumber(int i);

    public abstract void setupLayoutManager();

    public BaseRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // This runs inside the base constructor, before a subclass's own field initializers, so an
        // implementation must not rely on them.
        setupLayoutManager();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(this.emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(this.emptyObserver);
        }
        // A new adapter with zero items shows the hint without waiting for a change event, and a
        // null adapter does too.
        this.emptyObserver.onChanged();
    }

    public void setOnListEmptyListener(ListEmptyListener listEmptyListener) {
        this.listEmptyListener = listEmptyListener;
    }

    /**
     * It has no methods; the observer only uses the implementation to reach its owner.
     */
    public interface ListEmptyListener {
    }
}
