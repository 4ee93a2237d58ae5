/*
 * Fills the grid with media items from a background load. onCreateView reads the sort mode
 * argument, scans the folder into statusItems and creates the adapter. loadStatuses, run from
 * onResume and on refresh, empties the list and starts LoadStatusesTask, which fills it through
 * StatusUtils.sortStatuses and hands it to the adapter on the main thread. deleteMenuItem is
 * static and never assigned here, so updateDeleteIcon does nothing until it is set.
 */
package app.status;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.status.adapter.SavedStatusAdapter;
import app.status.sort.FileAgeComparator;
import app.status.model.SavedStatus;
import app.status.model.SelectionClearable;
import app.status.common.StatusUtils;

import com.lanmefen.mbit.R;

import java.io.File;
import java.io.FileFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Two-column grid of files from the Status Downloader folder, reloaded on every onResume call and on
 * swipe-to-refresh.
 */
public class StatusFragment extends StatusFragmentBase implements SelectionClearable {

	/**
	 * Static and reassigned by each onCreateView, so every instance sees the value from the most
	 * recent call.
	 */
	public static File statusDir;
	public static String ARG_TAB = "status_a";
	public static MenuItem deleteMenuItem;
	/**
	 * Read from the ARG_TAB argument with 5 as the default. Mode 5 is the only value that gets a
	 * recency filter and saved flags here.
	 */
	public int sortMode;
	public ArrayList<SavedStatus> statusItems = new ArrayList<>();
	public SwipeRefreshLayout swipeRefresh;
	public RecyclerView recyclerView;
	public View emptyView;
	public SavedStatusAdapter adapter;

	@Override
	public void onResume() {
		super.onResume();
		loadStatuses();
	}

	/**
	 * Emptying and notifying before the task starts clears the grid at once and hides the empty
	 * view, so stale items never show while the worker runs.
	 */
	public final void loadStatuses() {
		emptyView.setVisibility(View.INVISIBLE);
		swipeRefresh.setRefreshing(true);
		statusItems.clear();
		adapter.notifyDataSetChanged();
		new LoadStatusesTask().execute();
	}

	@SuppressLint("WrongConstant")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
		View rootView = inflater.inflate(R.layout.video_fly_status_fragment_status_layout, parent, false);
		// getArguments must not be null here; a fragment created without arguments throws at this
		// call.
		this.sortMode = getArguments().getInt(ARG_TAB, 5);

		// enable the options menu and refresh it when the fragment is already shown
		setHasOptionsMenu(true);
		recyclerView = rootView.findViewById(R.id.recyclerViewStatus);
		emptyView = rootView.findViewById(R.id.layoutEmpty);
		swipeRefresh = rootView.findViewById(R.id.swipeToRefresh);
		Context context = getContext();
		int sortMode = this.sortMode;
		ArrayList<SavedStatus> savedStatuses = statusItems;
		savedStatuses.clear();

		statusDir = getStatusDirectory();
		// list() returns null for an unreadable directory, so the scan is skipped instead of
		// failing.
		if (statusDir != null && statusDir.exists() && statusDir.isDirectory() && statusDir.list() != null) {
			ArrayList<File> statusFiles = new ArrayList<>();
			List<File> files;
			if (sortMode == 5) {
				// The filter's cutoff is fixed at this moment, so every file is measured against
				// the same time.
				files = Arrays.asList(statusDir.listFiles(new RecentFileFilter(System.currentTimeMillis())));
				ArrayList<File> tmp1 = new ArrayList<>(files);

				File[] files2 = getStatusDirectory().listFiles();
				ArrayList<File> same_files = new ArrayList<>();

				for (File recent_file : tmp1) {
					for (File file : files2) {
						if (recent_file.getName().equals(file.getName())) {
							same_files.add(recent_file);
						}
					}
				}
				tmp1.removeAll(same_files);
				files = tmp1;
			} else {
				files = Arrays.asList(statusDir.listFiles());
			}
			statusFiles.addAll(files);
			// Files are ordered by FileAgeComparator before they become items, so the grid follows
			// that order.
			Collections.sort(statusFiles, FileAgeComparator.INSTANCE);

			for (File f : statusFiles) {
				SavedStatus item = null;
				// The type is guessed only from the name's extension. photo.jpg gives image/jpeg
				// and becomes type 1, clip.mp4 gives video/mp4 and becomes type 2, and notes.txt
				// gives text/plain and is skipped.
				String mime = URLConnection.guessContentTypeFromName(f.getAbsolutePath());
				boolean isImage = mime != null && mime.startsWith("image");
				if (isImage) {
					item = new SavedStatus(
						1, f.getAbsolutePath(), f.getName());
				} else {
					mime = URLConnection.guessContentTypeFromName(f.getAbsolutePath());
					boolean isVideo = mime != null && mime.startsWith("video");
					if (isVideo) {
						item = new SavedStatus(
							2, f.getAbsolutePath(), f.getName());
					} else {
						continue;
					}
				}
				savedStatuses.add(item);
			}
		}
		int sortMode1 = this.sortMode;
		adapter = new SavedStatusAdapter(context, statusItems, sortMode1);
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(adapter);
		swipeRefresh.setOnRefreshListener(new RefreshListener());
		rootView.findViewById(R.id.txtBtnOpenWhatsApp).setBackgroundResource(
			StatusUtils.getRippleBackground(getActivity()));
		rootView.findViewById(R.id.txtBtnOpenWhatsApp).setOnClickListener(
			new WhatsAppOpenClickListener()
		);
		// The adapter reaches updateDeleteIcon through this listener, and it only changes the icon
		// when the menu item exists.
		adapter.emptyListener = new SelectionIconListener();
		return rootView;
	}

	@Override
	public void clearSelection() {
		adapter.selectionMode = false;
		adapter.notifyDataSetChanged();
	}

	public static File getStatusDirectory() {
		// The folder is Pictures/Status Downloader under the external storage root. If it is
		// missing and mkdirs fails, the method returns null and callers must check for it.
		File statusDir = new File(Environment.getExternalStorageDirectory()+File.separator+"Pictures"+File.separator+"Status Downloader"+File.separator);
		if (!statusDir.exists() && !statusDir.isDirectory()) {
			if (!statusDir.mkdirs()) {
				return null;
			}
		}
		return statusDir;
	}

	static class RecentFileFilter implements FileFilter {
		public final long cutoffTime;

		public RecentFileFilter(long currentTimeMillis) {
			this.cutoffTime = currentTimeMillis;
		}

		@Override
		public boolean accept(File file) {
			// A file counts as recent when it was modified at most 86400000 ms (24 hours) before
			// the cutoff, so one saved 23 hours ago passes and one saved 25 hours ago does not. A
			// missing file reports lastModified 0, so its span is huge and it is rejected.
			long span = this.cutoffTime - file.lastModified();
			return span <= 86400000L;
		}
	}

	class LoadStatusesTask extends AsyncTask<Void, Void, Void> {
		// The worker fills this list; onPostExecute copies it into the one the adapter holds.
		final ArrayList<SavedStatus> sorted = new ArrayList<>();

		@Override
		public Void doInBackground(Void... voids) {
			try {
				StatusUtils.sortStatuses(
						sortMode,
						sorted
				);
				// Saved flags are set only in mode 5, by matching each file name with isSaved.
				if (sortMode == 5) {
					for (SavedStatus item : sorted) {
						File savedFile = new File(item.path);
						if (StatusUtils.isSaved(savedFile.getName())) {
							item.saved = true;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			statusItems.clear();
			statusItems.addAll(sorted);
			adapter.notifyDataSetChanged();
			// This ends the refresh indicator that loadStatuses turned on.
			swipeRefresh.setRefreshing(false);
		}
	}

	class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh() {
			loadStatuses();
		}
	}

	class WhatsAppOpenClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			StatusUtils.openWhatsApp(StatusFragment.this.getActivity());
		}
	}

	public class SelectionIconListener implements SavedStatusAdapter.StatusListEmptyListener {
		public void updateDeleteIcon() {
			if (deleteMenuItem != null) {
				deleteMenuItem.setIcon(R.drawable.ic_menu_delete);
			}
		}
	}
}
