/*
 * One page of the saved-status viewer, built from the SavedStatus in its arguments. onCreateView
 * shows either a Glide-loaded image or an empty VideoView, and prepareVideo later attaches the
 * file so playback starts when it is ready. onPause and onResume share wasPlaying, and the tap
 * areas page the host activity.
 */
package app.status;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.status.model.SavedStatus;
import app.status.common.SavedPlayableStatusPage;

import com.lanmefen.mbit.R;
import com.lanmefen.mbit.StatusSever.VideoFlyssSavedDetailsActivity;

import java.io.File;

public class SavedStatusDetailFragment extends StatusFragmentBase implements SavedPlayableStatusPage {
	public static String MODEL_KEY = "model";
	public SavedStatus status;
	public boolean wasPlaying = false;
	public ImageView statusImage;
	public VideoView videoView;
	public View leftTapArea;
	public View rightTapArea;

	/**
	 * The item is put into the arguments Bundle as a Serializable under MODEL_KEY, so it is still
	 * there when the fragment is re-created, and onCreateView reads it back.
	 */
	public static SavedStatusDetailFragment newInstance(SavedStatus item) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(MODEL_KEY, item);
		SavedStatusDetailFragment fragment = new SavedStatusDetailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
		View rootView = inflater.inflate(R.layout.saved_status_fragment_status_details_layout, parent, false);
		status = (SavedStatus) getArguments().getSerializable(MODEL_KEY);
		statusImage = rootView.findViewById(R.id.imgStatus);
		videoView = rootView.findViewById(R.id.video_view);
		leftTapArea = rootView.findViewById(R.id.clickLeft);
		rightTapArea = rootView.findViewById(R.id.clickRight);
		statusImage.setVisibility(View.INVISIBLE);
		videoView.setVisibility(View.INVISIBLE);
		// mediaType 1 means an image. Any other value is treated as a video, which is not loaded
		// until prepareVideo runs.
		if (status.mediaType == 1) {
			statusImage.setVisibility(View.VISIBLE);
			File file = new File(status.path);
			RequestBuilder<?> request = Glide.with(getActivity()).load(Uri.fromFile(file));
			// With disk caching turned off, Glide keeps no disk copy of the local file and decodes
			// it again on each load.
			request.diskCacheStrategy(DiskCacheStrategy.NONE);
			request.into(statusImage);
		} else {
			videoView.setVisibility(View.VISIBLE);
		}
		rightTapArea.setOnClickListener(new RightTapListener());
		leftTapArea.setOnClickListener(new LeftTapListener());
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Records that the video was running when paused, so onResume resumes only a video that was
		// actually playing.
		if (videoView.getVisibility() == View.VISIBLE) {
			if (videoView.isPlaying()) {
				videoView.pause();
				wasPlaying = true;
			}
		}
		super.onPause();
	}

	@Override
	public void pauseVideo() {
		// Unlike onPause, this leaves wasPlaying unchanged, so a later onResume does not restart a
		// video that was paused here.
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
		}
	}

	@Override
	public void onResume() {
		// wasPlaying is cleared after resuming, so a second onResume without a pause does not restart
		// playback.
		if (videoView.getVisibility() == View.VISIBLE) {
			if (wasPlaying) {
				videoView.start();
				wasPlaying = false;
			}
		}
		super.onResume();
	}

	@Override
	public void prepareVideo() {
		// The visibility test limits this to video pages, because image pages leave videoView
		// INVISIBLE. The null test covers calls made before onCreateView.
		if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
			videoView.setVideoURI(Uri.fromFile(new File(status.path)));
			videoView.setOnPreparedListener(new VideoPreparedListener());
		}
	}

	/**
	 * The host is cast to VideoFlyssSavedDetailsActivity, so a tap throws ClassCastException if
	 * the fragment is hosted anywhere else.
	 */
	class LeftTapListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			((VideoFlyssSavedDetailsActivity) getActivity()).showPreviousPage();
		}
	}

	class RightTapListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			((VideoFlyssSavedDetailsActivity) getActivity()).showNextPage();
		}
	}

	/**
	 * Starting as soon as the player is prepared is what turns prepareVideo into autoplay.
	 */
	class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
		@Override
		public void onPrepared(MediaPlayer mediaPlayer) {
			videoView.start();
		}
	}
}
