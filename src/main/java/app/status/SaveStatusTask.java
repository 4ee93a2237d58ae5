/*
 * Saves one media item off the main thread. doInBackground passes the item's path to
 * StatusUtils.saveStatus, and onPostExecute shows a toast saying whether it succeeded.
 */
package app.status;

import android.os.AsyncTask;
import android.os.Handler;

import app.status.model.MediaItem;
import app.status.common.StatusUtils;

import com.lanmefen.mbit.StatusSever.VideoFlyDetailsActivity;

public class SaveStatusTask extends AsyncTask<Void, Void, Boolean> {
	public final VideoFlyDetailsActivity activity;
	public final MediaItem status;

	public SaveStatusTask(VideoFlyDetailsActivity activity, MediaItem status) {
		this.activity = activity;
		this.status = status;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public Boolean doInBackground(Void... voids) {
		return StatusUtils.saveStatus(status.path);
	}

	@Override
	public void onPostExecute(Boolean status) {
		super.onPostExecute(status);
		new Handler().postDelayed(new SaveStatusDelayedNoop(), 1000L);
		StatusUtils.showToast(status ? activity.getApplicationContext()
				: activity.getApplicationContext(),
			status ? "Status saved" : "Failed to save"
		);
	}

	class SaveStatusDelayedNoop implements Runnable {
		@Override
		public void run() {
			// noop
		}
	}

}
