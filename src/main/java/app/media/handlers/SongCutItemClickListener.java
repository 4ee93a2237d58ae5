/*
 * Click listener for one row of the song-cutting list that makes that row the only selection,
 * resets the play position and reloads the song when a different row was picked. It then marks the
 * song as changed and redraws the list.
 */
package app.media.handlers;

import android.view.View;

import app.media.model.SelectableItem;

import com.lanmefen.mbit.activity.SongCutttingActivity;

public class SongCutItemClickListener implements View.OnClickListener {
    private final SongCutttingActivity.SongCutAdapter holder;
    private final int position;

    public SongCutItemClickListener(SongCutttingActivity.SongCutAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Clearing before putting keeps at most one entry in selectedItems, so only the clicked
        // row shows as selected.
        holder.selectedItems.clear();
        holder.selectedItems.put(position, true);
        // -1 is stored as the play position on every click, even when the same row is clicked
        // again.
        SongCutttingActivity.setPlayPosition(holder.activity, -1);
        // Only reload the song when a different item was picked
        if (holder.selectedPosition != position) {
            SongCutttingActivity activity = holder.activity;
            SongCutttingActivity.setSelectedSong(activity, (SelectableItem) SongCutttingActivity.getSongList(activity).get(position));
            SongCutttingActivity.setSongPath(activity, SongCutttingActivity.getSelectedSong(activity).getPath());
            SongCutttingActivity.loadSong(holder.activity);
        }
        // Updated only after the comparison, so the check above compares against the previously
        // picked row.
        holder.selectedPosition = position;
        SongCutttingActivity.setSongChanged(holder.activity, true);
        holder.notifyDataSetChanged();
    }
}
