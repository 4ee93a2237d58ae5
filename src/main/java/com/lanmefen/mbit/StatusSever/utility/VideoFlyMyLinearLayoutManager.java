/*
 * A LinearLayoutManager for RecyclerView that switches off predictive item animations and guards
 * onLayoutChildren against index errors.
 */
package com.lanmefen.mbit.StatusSever.utility;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class VideoFlyMyLinearLayoutManager extends LinearLayoutManager {
    @Override
    public boolean supportsPredictiveItemAnimations(){
        // False tells RecyclerView to skip the extra pre-layout pass that predictive item
        // animations need.
        return false;
    }
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Index errors thrown during layout are logged instead of crashing
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    protected VideoFlyMyLinearLayoutManager() {
        super(null);
    }
}
