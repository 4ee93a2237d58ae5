/*
 * Lists WhatsApp status media in a two-column grid with pull to refresh. In mode 5, loadStatuses
 * fills a caller-owned list with files from the .Statuses folder modified within the last day,
 * minus names already present in the Pictures/Status Downloader folder, sorted by
 * FileAgeComparator, with images as type 1 and videos as type 2. onCreateView scans synchronously
 * into the shared statuses list and binds a StatusGridAdapter. A swipe reruns the scan, rebuilds
 * the adapter and starts StatusLoadTask, which rescans on a worker thread and marks saved items.
 */
package app.status;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.shared.ui.list.RecyclerViewSetup;
import app.status.adapter.StatusGridAdapter;
import app.status.common.SavedPlayableStatusPage;
import app.status.common.StatusUtils;
import app.status.model.MediaItem;
import app.status.sort.FileAgeComparator;

import com.lanmefen.mbit.R;

import java.io.File;
import java.io.FileFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class StatusFragment2 extends StatusFragmentBase implements SavedPlayableStatusPage {

/**
 * Does nothing here; present only to satisfy SavedPlayableStatusPage, as does prepareVideo below.
 */
@Override
public void pauseVideo() {

}

@Override
public void prepareVideo() {

}

/**
 * Each swipe runs the full reload through reloadStatuses, including a synchronous scan and a
 * background rescan.
 */
class StatusRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    @Override
    public void onRefresh() {
        StatusFragment2.reloadStatuses(StatusFragment2.this);
    }
}

class StatusLoadTask extends AsyncTask<Void, Void, Void> {
    // The worker scans into this list; onPostExecute copies it into the one the adapter holds.
    final ArrayList<MediaItem> scanned = new ArrayList<>();

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // loadStatuses clears and fills scanned in place, so its return value is not needed;
            // on a directory lookup failure scanned is simply left empty.
            StatusFragment2.loadStatuses(StatusFragment2.getMediaType(StatusFragment2.this), scanned);
            // Saved flags are computed only in mode 5, and isSaved is given the file name alone,
            // not the full path.
            if (StatusFragment2.getMediaType(StatusFragment2.this) == 5) {
                for (MediaItem mediaItem : scanned) {
                    if (StatusUtils.isSaved(new File(mediaItem.path).getName())) {
                        mediaItem.saved = true;
                    }
                }
            }
        } catch (Exception e) {
            // Any scan failure is logged and the task still completes, so onPostExecute shows
            // whatever was scanned before the error.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Clear-then-add keeps the same list instance the adapter wraps, so notifyDataSetChanged
        // picks up the new contents without a new adapter.
        StatusFragment2.this.statuses.clear();
        StatusFragment2.this.statuses.addAll(scanned);
        StatusFragment2.getAdapter(StatusFragment2.this).notifyDataSetChanged();
        // Ends the refresh spinner only after the background results are in the list.
        StatusFragment2.getSwipeRefresh(StatusFragment2.this).setRefreshing(false);
    }
}

// Accepts files modified at most one day before the given time
static class CutoffFileFilter implements FileFilter {
    public final long cutoffMillis;

    public CutoffFileFilter(long cutoffMillis) {
        this.cutoffMillis = cutoffMillis;
    }

    @Override
    public boolean accept(File file) {
        // Future timestamps give a negative difference and pass. Example: cutoff 100,000,000 and
        // lastModified 20,000,000 gives 80,000,000, which is at most 86,400,000, so it is
        // accepted; lastModified 10,000,000 gives 90,000,000, so it is rejected.
        return (this.cutoffMillis - file.lastModified()) <= 86400000L;
    }
}

class OpenWhatsAppListener implements View.OnClickListener {
    OpenWhatsAppListener() {
    }

    @Override
    public void onClick(View v) {
        // Opens WhatsApp using the fragment's host activity as the context.
        StatusUtils.openWhatsApp(StatusFragment2.this.getActivity());
    }
}

// Constants and Fields
public static File statusDirectory;
/**
 * Argument key for the mode, read in onCreateView; when it is absent the mode is 5.
 */
public static String ARG_TAB = "status_a";

// Instance Fields
public StatusGridAdapter adapter;
public RecyclerView recyclerView;
/**
 * Mode taken from the arguments; only mode 5 puts files into the scan's input list, and adapters
 * treat 6 as the share mode.
 */
public int mediaType;
public SwipeRefreshLayout swipeRefresh;
/**
 * Single list shared by the adapter and StatusLoadTask; loadStatuses always clears and refills
 * this instance instead of replacing it.
 */
public ArrayList<MediaItem> statuses = new ArrayList<>();

// Static Methods
public static File locateStatusDirectory() {
    // Resolves to external storage/WhatsApp/Media/.Statuses, with the builder, separator and
    // folder name passed through RecyclerViewSetup.buildPath.
    return new File(RecyclerViewSetup.buildPath(new StringBuilder().append(Environment.getExternalStorageDirectory())
            .append(File.separator).append("WhatsApp").append(File.separator).append("Media"), File.separator,
            ".Statuses"));
}

public static ArrayList<MediaItem> loadStatuses(int mediaType, ArrayList<MediaItem> statuses) {
    // Clearing first means every return path leaves the caller's list holding only this scan's
    // results, or nothing on the early returns.
    statuses.clear();

    if (mediaType == 5) {
        try {
            // Stored in the static field, so all instances share the directory located most
            // recently.
            statusDirectory = locateStatusDirectory();
        } catch (Exception e) {
            e.printStackTrace();
            // A null return signals that the lookup failed, while the caller's list has already
            // been cleared.
            return null;
        }
    }

    if (statusDirectory.exists()) {
        if (statusDirectory.isDirectory()) {
            ArrayList<File> input = new ArrayList<>();
            File[] filesArray;

            if (mediaType == 5) {
                long currentTime = System.currentTimeMillis();
                // CutoffFileFilter keeps files at most a day older than now; listFiles returns
                // null on an I/O error, which ends the scan with an empty list.
                File[] listed = statusDirectory.listFiles(new CutoffFileFilter(currentTime));
                if (listed == null) {
                    return statuses;
                }
                ArrayList<File> recentFiles = new ArrayList<>(Arrays.asList(listed));

                File directory = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Status Downloader" + File.separator);
                // The folder is used if it exists, is a directory or can be created; if all three
                // fail, no statuses are excluded as already saved.
                File savedDirectory = directory.exists() || directory.isDirectory() || directory.mkdirs() ? directory : null;
                filesArray = savedDirectory == null ? null : savedDirectory.listFiles();
                if (filesArray == null) {
                    filesArray = new File[0];
                }

                ArrayList<File> itemsToRemove = new ArrayList<>();
                for (File inputFile : recentFiles) {
                    // Matching is by file name only, so a status is dropped when any saved file
                    // has the same name. Repeated entries in itemsToRemove do no harm to
                    // removeAll.
                    for (File savedFile : filesArray) {
                        if (inputFile.getName().equals(savedFile.getName())) {
                            itemsToRemove.add(inputFile);
                        }
                    }
                }

                recentFiles.removeAll(itemsToRemove);
                input.addAll(recentFiles);
            }

            // Sorting happens before typing, so the grid follows FileAgeComparator's order.
            Collections.sort(input, FileAgeComparator.INSTANCE);

            for (File file : input) {
                MediaItem mediaItem = null;
                boolean isImage = false;
                // The type is guessed from the file name alone. A null guess, or one that is
                // neither image nor video, means the file is skipped; a name mapped to image/jpeg
                // becomes a type 1 item.
                String mimeType = URLConnection.guessContentTypeFromName(file.getAbsolutePath());

                if (mimeType != null && mimeType.startsWith("image")) {
                    isImage = true;
                }

                if (isImage) {
                    mediaItem = new MediaItem(1, file.getAbsolutePath(), file.getName());
                } else {
                    mimeType = URLConnection.guessContentTypeFromName(file.getAbsolutePath());
                    boolean isVideo = false;
                    if (mimeType != null && mimeType.startsWith("video")) {
                        isVideo = true;
                    }
                    if (isVideo) {
                        mediaItem = new MediaItem(2, file.getAbsolutePath(), file.getName());
                    }
                }

                if (mediaItem != null) {
                    statuses.add(mediaItem);
                }
            }
        }
    }

    return statuses;
}

/**
 * Scans once on the calling thread, installs a fresh adapter and a two-column grid, then starts
 * StatusLoadTask. That task scans again, sets saved flags and puts the scan in the same list.
 */
public static void reloadStatuses(StatusFragment2 fragment) {
    // The spinner is turned on and off within this synchronous call, and StatusLoadTask turns it
    // off again once the background scan finishes.
    fragment.swipeRefresh.setRefreshing(true);

    ArrayList<MediaItem> loadedStatuses = loadStatuses(fragment.mediaType, fragment.statuses);
    // Builds a new adapter on each refresh around the list that loadStatuses returned, which is
    // fragment.statuses itself unless the lookup failed.
    fragment.adapter = new StatusGridAdapter(fragment.getContext(), loadedStatuses, fragment.mediaType);

    GridLayoutManager layoutManager = new GridLayoutManager(fragment.getActivity(), 2, RecyclerView.VERTICAL, false);
    fragment.recyclerView.setLayoutManager(layoutManager);
    fragment.recyclerView.setAdapter(fragment.adapter);

    fragment.adapter.notifyDataSetChanged();
    fragment.swipeRefresh.setRefreshing(false);

    // The inner task needs the fragment instance, hence fragment.new, and AsyncTask.execute must
    // be called on the main thread.
    fragment.new StatusLoadTask().execute(new Void[0]);
}

/**
 * Static accessors let the inner classes reach these instance fields; getAdapter and
 * getSwipeRefresh below do the same.
 */
public static int getMediaType(StatusFragment2 fragment) {
    return fragment.mediaType;
}

public static StatusGridAdapter getAdapter(StatusFragment2 fragment) {
    return fragment.adapter;
}

public static SwipeRefreshLayout getSwipeRefresh(StatusFragment2 fragment) {
    return fragment.swipeRefresh;
}

// Lifecycle Methods
@SuppressLint("WrongConstant")
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.video_fly_fragment_stat_layout, container, false);

    // Mode comes from the fragment's arguments and falls back to 5.
    mediaType = getArguments().getInt(ARG_TAB, 5);

    recyclerView = rootView.findViewById(R.id.recyclerViewStatus);
    rootView.findViewById(R.id.layoutEmpty);
    swipeRefresh = rootView.findViewById(R.id.swipeToRefresh);

    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
    // The first scan runs on the main thread, and saved flags are only set later by a swipe's
    // background rescan.
    ArrayList<MediaItem> statuses = loadStatuses(mediaType, this.statuses);
    adapter = new StatusGridAdapter(this.getContext(), statuses, mediaType);

    GridLayoutManager recyclerLayoutManager = new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);
    recyclerView.setLayoutManager(recyclerLayoutManager);

    recyclerLayoutManager = new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);
    recyclerView.setLayoutManager(recyclerLayoutManager);

    recyclerView.setAdapter(adapter);
    // Pull to refresh is wired only after the adapter is attached, so the first swipe replaces an
    // already-bound adapter.
    swipeRefresh.setOnRefreshListener(new StatusRefreshListener());

    rootView.findViewById(R.id.txtBtnOpenWhatsApp).setBackgroundResource(StatusUtils.getRippleBackground(getActivity()));
    rootView.findViewById(R.id.txtBtnOpenWhatsApp).setOnClickListener(new OpenWhatsAppListener());

    return rootView;
}
}
