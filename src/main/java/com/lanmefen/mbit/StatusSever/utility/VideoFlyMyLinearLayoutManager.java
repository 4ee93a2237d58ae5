package com.lanmefen.mbit.StatusSever.utility;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Layout manager whose layout pass logs IndexOutOfBoundsException instead of letting it propagate.
 */
public class VideoFlyMyLinearLayoutManager extends LinearLayoutManager {
    @Override
    public boolean D(){
        return false;
    }
    @Override
    public void e(RecyclerView.p recyclerView, RecyclerView.u state) {
        // Index errors thrown during layout are logged instead of crashing
        try {
            super.e(recyclerView, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Protected, so only subclasses or classes in this package can create one.
     */
    protected VideoFlyMyLinearLayoutManager() {
        super(null);
    }
}
