/*
 * Action-button handler for a grid item that mirrors ItemClickListener for MediaItem rows: mode 6
 * shares the file unless selection mode is on, and any other mode saves it through the grid
 * adapter, passing the row's action button.
 */
package app.status.adapter;

import android.view.View;

import app.status.common.StatusUtils;
import app.status.model.MediaItem;

public class StatusItemClickListener implements View.OnClickListener {
    public final StatusGridAdapter adapter;
    public final MediaItem item;
    public final StatusGridAdapter.StatusGridViewHolder holder;

    public StatusItemClickListener(StatusGridAdapter adapter, MediaItem item, StatusGridAdapter.StatusGridViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.mode == 6) {
            if (!this.adapter.selectionMode) {
                StatusUtils.shareStatus(this.adapter.context, this.item.path);
            }
        } else {
            this.adapter.saveStatus(this.item, this.holder.actionButton);
        }
    }
}
