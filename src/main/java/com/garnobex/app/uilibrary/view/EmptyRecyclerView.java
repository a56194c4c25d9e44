/*
 * A FrameLayout that inflates a swipe-refresh list with a separate hint layout and wires three
 * helpers, each holding a back-reference to this view. Pulling to refresh is passed to
 * refreshListener, and reaching the last item then going idle calls onLoadMoreListener. The list's
 * empty observer shows hintLayout and hides recyclerView while the adapter has no items. The
 * helpers read the listener fields when events arrive, so the setters may be called after
 * construction.
 */
package com.garnobex.app.uilibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnobex.blfandroid.R;

public class EmptyRecyclerView extends FrameLayout {

    public SwipeRefreshLayout swipeRefreshLayout;
    public VRecyclerView recyclerView;
    public LinearLayout hintLayout;
    public RefreshListener refreshListener;
    public OnLoadMoreListener onLoadMoreListener;

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the parent attaches the children, which the findViewById calls
        // below depend on.
        View.inflate(context, R.layout.ui_view_empty_recycleview, this);
        this.recyclerView = findViewById(R.id.view_empty_recyclerview_list);
        this.hintLayout = findViewById(R.id.view_empty_recyclerview_hint_layout);
        this.swipeRefreshLayout = findViewById(R.id.view_empty_recyclerview_refresh);
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshForwarder(this));
        this.recyclerView.setOnListEmptyListener(new ListEmptyCallback(this));
        // The scroll listener casts the list's layout manager to StaggeredGridLayoutManager, which
        // VRecyclerView installs in its constructor.
        this.recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
    }

    public VRecyclerView getListView() {
        return this.recyclerView;
    }

    /**
     * Each call appends another child, so two calls stack two views in the hint layout.
     */
    public void setEmptyView(View view) {
        this.hintLayout.addView(view);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setRefreshing(boolean refreshing) {
        this.swipeRefreshLayout.setRefreshing(refreshing);
    }

    public interface OnLoadMoreListener {
        void loadMore();
    }

    public interface RefreshListener {
        void onRefresh();
    }
}
