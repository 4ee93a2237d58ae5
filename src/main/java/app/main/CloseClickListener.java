package app.main;

import android.view.View;

/**
 * Back button handler; finish() acts on whatever getActivity() returns.
 */
public class CloseClickListener implements View.OnClickListener {

    public final VideoPlayerFragment fragment;

    public CloseClickListener(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
