/*
 * Saves one status file in the background through StatusUtils.saveStatus and updates the list
 * afterwards on the main thread. On success it toasts, switches the given button to the saved
 * icon, marks the item saved and removes it from the adapter's list; on failure it only toasts.
 */
package app.status.adapter;

import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import app.status.StatusFragment;
import app.status.common.StatusUtils;
import app.status.model.SavedStatus;

import com.lanmefen.mbit.R;

public class ImageSaveTask extends AsyncTask<Void, Void, Boolean> {
    public final SavedStatusAdapter adapter;
    public final SavedStatus item;
    public final ImageView imageView;

    class ResetRunnable implements Runnable {
        public ResetRunnable() {
        }

        @Override
        public void run() {
        }
    }

    public ImageSaveTask(SavedStatusAdapter adapter, SavedStatus item, ImageView imageView) {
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
            StatusUtils.showToast(adapter.context, "Status saved");
            this.imageView.setImageResource(R.drawable.download_big_select);
            this.item.saved = true;

            // Once removed, the saved status leaves this list, so the icon change shows only until
            // notifyDataSetChanged rebinds the rows.
            adapter.statuses.remove(this.item);
            adapter.notifyDataSetChanged();
        } else {
            StatusUtils.showToast(adapter.context, "Failed to save");
        }

        // Checked after either outcome; emptyListener must be a
        // StatusFragment.SelectionIconListener, or the cast throws.
        if (adapter.statuses.isEmpty()) {
            if (adapter.emptyListener != null) {
                ((StatusFragment.SelectionIconListener) adapter.emptyListener).updateDeleteIcon();
            }
        }
    }
}
