/*
 * Action-button handler for a saved-list row: outside mode 6 it saves the item through the
 * adapter, passing the row's action button so the saved icon can be set.
 */
package app.status.adapter;

import android.view.View;

import app.status.common.StatusUtils;
import app.status.model.SavedStatus;

public class ItemClickListener implements View.OnClickListener {
    public final SavedStatusAdapter adapter;
    public final SavedStatus item;
    public final SavedStatusAdapter.SavedStatusViewHolder holder;

    public ItemClickListener(SavedStatusAdapter adapter, SavedStatus item, SavedStatusAdapter.SavedStatusViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.mode != 6) {
            this.adapter.saveStatus(this.item, this.holder.actionButton);
        } else if (!this.adapter.selectionMode) {
            // In mode 6 it shares the file instead, but only while selection mode is off;
            // otherwise the tap is ignored.
            StatusUtils.shareStatus(this.adapter.context, this.item.path);
        }
    }
}
