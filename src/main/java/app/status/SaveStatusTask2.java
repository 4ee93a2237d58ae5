/*
 * Copies one saved status's file through StatusUtils.saveStatus off the main thread, then reports
 * the outcome on the main thread with a toast. The activity and item are fixed at construction,
 * and the activity only supplies the application context for that toast.
 */
package app.status;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import app.status.common.StatusUtils;
import app.status.model.SavedStatus;

import com.lanmefen.mbit.StatusSever.VideoFlyssSavedDetailsActivity;

public class SaveStatusTask2 extends AsyncTask<Void, Void, Boolean> {
    public final VideoFlyssSavedDetailsActivity activity;
    public final SavedStatus item;

    class ResetRunnable implements Runnable {
        public ResetRunnable() {
        }

        @Override
        public void run() {
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Runs on the worker thread; the primitive result is boxed so onPostExecute can branch on
        // it after the main thread receives it.
        return Boolean.valueOf(StatusUtils.saveStatus(this.item.path));
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        new Handler().postDelayed(new ResetRunnable(), 1000);
        Context appContext;
        String message;
        // Both branches use the same application context; only the message differs.
        if (success.booleanValue()) {
            appContext = this.activity.getApplicationContext();
            message = "Status saved";
        } else {
            appContext = this.activity.getApplicationContext();
            message = "Failed to save";
        }
        StatusUtils.showToast(appContext, message);
    }

    public SaveStatusTask2(VideoFlyssSavedDetailsActivity activity, SavedStatus item) {
        this.activity = activity;
        this.item = item;
    }
}
