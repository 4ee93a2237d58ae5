/*
 * Grid counterpart of the saved-list delete: it removes one media file in the background, then
 * dismisses progressDialog if it is showing, toasts the result and, on success, drops the item
 * from the grid adapter's list.
 */
package app.status.adapter;

import android.app.AlertDialog;
import android.os.AsyncTask;

import app.status.common.StatusUtils;
import app.status.model.MediaItem;

public class DeleteStatusWithDialogTask extends AsyncTask<Void, Void, Boolean> {
    public final StatusGridAdapter adapter;
    public final MediaItem item;
    public AlertDialog progressDialog;

    public DeleteStatusWithDialogTask(StatusGridAdapter adapter, MediaItem item) {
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
        // progressDialog is not assigned in this class, so the code that starts the task must set
        // it before completion, or this call fails.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

        if (success) {
            StatusUtils.showToast(this.adapter.context, "Status deleted");
            // Removal edits the adapter's own list in place, so the refresh below redraws without
            // the deleted item.
            this.adapter.statuses.remove(this.item);
            this.adapter.notifyDataSetChanged();
        } else {
            StatusUtils.showToast(this.adapter.context, "Failed to delete");
        }

        if (this.adapter.statuses.isEmpty()) {
            StatusGridAdapter currentAdapter = this.adapter;
        }
    }
}
