/*
 * Click handler that closes the details activity it was built with by calling finish on it,
 * whichever view was tapped.
 */
package app.status;

import android.view.View;

import com.lanmefen.mbit.StatusSever.VideoFlyssSavedDetailsActivity;

public class ActivityCloseListener implements View.OnClickListener {
    public final VideoFlyssSavedDetailsActivity activity;

    public ActivityCloseListener(VideoFlyssSavedDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
