/*
 * Deletes one saved status file on a worker thread, then on the main thread toasts the result and,
 * on success, removes the item from the adapter's list and refreshes it.
 */
package app.status.adapter;

import android.os.AsyncTask;

import app.status.StatusFragment;
import app.status.common.StatusUtils;
import app.status.model.SavedStatus;

public class DeleteStatusTask extends AsyncTask<Void, Void, Boolean> {
    public final SavedStatusAdapter adapter;
    public final SavedStatus item;

    public DeleteStatusTask(SavedStatusAdapter adapter, SavedStatus item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return StatusUtils.deleteFile(this.item.path);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (success) {
            StatusUtils.showToast(adapter.context, "Status deleted");

            // remove matches by equals, so the first entry equal to item is dropped.
            adapter.statuses.remove(this.item);
            adapter.notifyDataSetChanged();
        } else {
            StatusUtils.showToast(adapter.context, "Failed to delete");
        }

        // Runs after either outcome; an empty list triggers emptyListener, which must be a
        // StatusFragment.SelectionIconListener or the cast throws.
        if (adapter.statuses.isEmpty()) {
            if (adapter.emptyListener != null) {
                ((StatusFragment.SelectionIconListener) adapter.emptyListener).updateDeleteIcon();
            }
        }
    }
}
