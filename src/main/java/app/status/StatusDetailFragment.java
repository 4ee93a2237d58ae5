/*
 * One page of the status details pager, built from the MediaItem in its arguments. onCreateView
 * shows an image through Glide or an empty VideoView. PagePauseListener and CurrentPagePlayTask
 * call prepareVideo to load and autoplay the file. The lifecycle methods share wasPlaying, and the
 * tap areas page VideoFlyDetailsActivity.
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

import app.status.model.MediaItem;
import app.status.util.PlayableStatusPage;

import com.lanmefen.mbit.R;
import com.lanmefen.mbit.StatusSever.VideoFlyDetailsActivity;

import java.io.File;

public class StatusDetailFragment extends StatusFragmentBase implements PlayableStatusPage {
    public static String MODEL_KEY = "model";
	public MediaItem status;
	public ImageView imageView;
	public VideoView videoView;
	public View clickLeft;
	public View clickRight;
	public boolean wasPlaying = false;

	/**
	 * Keeping the MediaItem in the arguments Bundle under MODEL_KEY means it is restored along
	 * with the fragment, and onCreateView reads it from there.
	 */
	public static StatusDetailFragment newInstance(MediaItem item) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(MODEL_KEY, item);
		StatusDetailFragment fragment = new StatusDetailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
		View rootView = inflater.inflate(R.layout.video_fly_fragment_status_details_layout, parent, false);
		status = (MediaItem) getArguments().getSerializable(MODEL_KEY);
		imageView = (ImageView) rootView.findViewById(R.id.imgStatus);
		videoView = rootView.findViewById(R.id.video_view);
		clickLeft = rootView.findViewById(R.id.clickLeft);
		clickRight = rootView.findViewById(R.id.clickRight);
		imageView.setVisibility(View.INVISIBLE);
		videoView.setVisibility(View.INVISIBLE);
		// 1 marks an image. Every other mediaType falls through to the video branch, and nothing
		// is loaded into the video until prepareVideo.
		if (status.mediaType == 1) {
			imageView.setVisibility(View.VISIBLE);
			File file = new File(status.path);
			RequestBuilder<?> request = Glide.with(getActivity()).load(Uri.fromFile(file));
			// With DiskCacheStrategy.NONE, Glide writes no disk cache entry for the local file.
			request.diskCacheStrategy(DiskCacheStrategy.NONE);
			request.into(imageView);
		} else {
			videoView.setVisibility(View.VISIBLE);
		}
		clickRight.setOnClickListener(new RightTapListener());
		clickLeft.setOnClickListener(new LeftTapListener());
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

	/**
	 * Does nothing until onCreateView has run, or on image pages, whose videoView stays INVISIBLE.
	 * Each call sets the URI again, so preparation restarts from the beginning of the file.
	 */
	public void prepareVideo() {
		if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
			videoView.setVideoURI(Uri.fromFile(new File(status.path)));
			videoView.setOnPreparedListener(new VideoPreparedListener());
		}
	}

	/**
	 * Taps are valid only while the host is VideoFlyDetailsActivity, because any other host makes
	 * this cast throw.
	 */
	class LeftTapListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			((VideoFlyDetailsActivity) getActivity()).showPreviousPage();
		}
	}

	class RightTapListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			((VideoFlyDetailsActivity) getActivity()).showNextPage();
		}
	}

	/**
	 * Starts playback once the player finishes preparing, so a page plays without any further
	 * call.
	 */
	class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
		@Override
		public void onPrepared(MediaPlayer mediaPlayer) {
			videoView.start();
		}
	}
}
