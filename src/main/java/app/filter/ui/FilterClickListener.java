/*
 * Forwards a row click to the owner adapter's callback, passing true, items.get(position) and the
 * position. If the list has shrunk below that position, the call throws.
 */
package app.filter.ui;

import android.view.View;

import app.media.handlers.AddSongTrackLoadCallback;

public class FilterClickListener implements View.OnClickListener {

	public final int position;
	public final AudioListAdapter owner;

	public FilterClickListener(AudioListAdapter owner, int position) {
		this.position = position;
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		((AddSongTrackLoadCallback) owner.callback).onResult(true,
				owner.items.get(position), position);

	}

}
