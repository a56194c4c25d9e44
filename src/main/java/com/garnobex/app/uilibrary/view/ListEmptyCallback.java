/*
 * Links BaseRecyclerView's empty observer to the EmptyRecyclerView whose hint and list it toggles.
 */
package com.garnobex.app.uilibrary.view;

public final class ListEmptyCallback implements BaseRecyclerView.ListEmptyListener {
    public final EmptyRecyclerView owner;

    public ListEmptyCallback(EmptyRecyclerView emptyRecyclerView) {
        this.owner = emptyRecyclerView;
    }
}
