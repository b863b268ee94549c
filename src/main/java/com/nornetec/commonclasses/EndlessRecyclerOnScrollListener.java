/*
 * Calls onScrolledToEnd whenever a scroll event finds the list unable to scroll any further down.
 */
package com.nornetec.commonclasses;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private StaggeredGridLayoutManager layoutManager;

    public EndlessRecyclerOnScrollListener(StaggeredGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Checked on every scroll event, so the callback can fire several times while at the
        // bottom; subclasses must ignore the repeats themselves.
        if (!recyclerView.canScrollVertically(1)) {
            onScrolledToEnd();
        }
    }

    public String TAG = EndlessRecyclerOnScrollListener.class.getSimpleName();

    public abstract void onScrolledToEnd();
}
