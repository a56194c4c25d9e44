package com.garnobex.app.uilibrary.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * List backed by a StaggeredGridLayoutManager, which is built in setupLayoutManager during the
 * BaseRecyclerView constructor.
 */
public class VRecyclerView extends BaseRecyclerView {
    public StaggeredGridLayoutManager layoutManager;

    public VRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void setColumnNumber(int columnNum) {
        // The manager already exists here because the base constructor created it. The field has
        // no initializer, so that value survives subclass field initialization.
        this.layoutManager.Y0(columnNum);
    }

    @Override
    public final void setupLayoutManager() {
        setHasFixedSize(true);
        this.layoutManager = new StaggeredGridLayoutManager();
        this.layoutManager.c(null);
        StaggeredGridLayoutManager staggeredGridLayoutManager = this.layoutManager;
        if (staggeredGridLayoutManager.C != 0) {
            staggeredGridLayoutManager.C = 0;
            staggeredGridLayoutManager.i0();
        }
        setLayoutManager(this.layoutManager);
    }
}
