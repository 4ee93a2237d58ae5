/*
 * Grid version of the save task. It copies one media file through StatusUtils.saveStatus on a
 * worker thread, then toasts the result on the main thread. On success it sets the button to the
 * saved icon, flags the item saved and removes it from the grid adapter's list before refreshing.
 */
package app.status.adapter;

import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import app.status.common.StatusUtils;
import app.status.model.MediaItem;

import com.lanmefen.mbit.R;

public class ThumbnailSaveTask extends AsyncTask<Void, Void, Boolean> {

    public final StatusGridAdapter adapter;
    public final MediaItem item;
    public final ImageView imageView;

    public ThumbnailSaveTask(StatusGridAdapter adapter, MediaItem item, ImageView imageView) {
        this.adapter = adapter;
        this.item = item;
        this.imageView = imageView;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return StatusUtils.saveStatus(this.item.path);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        new Handler().postDelayed(new ResetRunnable(), 1000);

        if (success) {
            StatusUtils.showToast(this.adapter.context, "Status saved");
            this.imageView.setImageResource(R.drawable.download_big_select);
            this.item.saved = true;

            // Once removed, the item is no longer shown, so the new icon lasts only until the list
            // rebinds; remove matches by equals.
            this.adapter.statuses.remove(this.item);
            this.adapter.notifyDataSetChanged();
        } else {
            StatusUtils.showToast(this.adapter.context, "Failed to save");
        }

        // Checked after either outcome, but an empty list triggers no further action here.
        if (adapter.statuses.isEmpty()) {
            StatusGridAdapter currentAdapter = this.adapter;
        }
    }

    class ResetRunnable implements Runnable {
        public ResetRunnable() {
        }

        @Override
        public void run() {
        }
    }
}
