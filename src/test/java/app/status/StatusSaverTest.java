/*
 * Drives the status saver screens against real files written under Robolectric's external storage:
 * a status folder and a saved folder, with file ages set through the modification time. AsyncTask
 * work runs on the caller's thread unless a test swaps in a collecting executor. The collecting
 * executor lets a test show that background results reach the adapters only after the main looper
 * is idled. Views are found by id and clicked, and the results are checked through the latest
 * toast, the files on disk, the adapters' public lists and the intents the activities start.
 */
package app.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import app.status.adapter.SavedStatusAdapter;
import app.status.adapter.StatusGridAdapter;
import app.status.model.MediaItem;
import app.status.model.SavedStatus;

import com.lanmefen.mbit.R;
import com.lanmefen.mbit.StatusSever.VideoFlyDetailsActivity;
import com.lanmefen.mbit.StatusSever.VideoFlyssSavedDetailsActivity;
import com.lanmefen.mbit.FileProviderRoots;
import com.lanmefen.mbit.album.StatusSaverActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The status saver: status tab, saved tab, detail pager, and the save and delete results. */
@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {
    /**
     * One hour in milliseconds, 3,600,000; the test ages are multiples of it.
     */
    private static final long HOUR = 3600_000L;
    private File statusDir;
    private File savedDir;

    @Before
    public void setUp() throws Exception {
        // Runs before any FileProvider use in the test, so content URIs map into this test's
        // storage folder.
        FileProviderRoots.clear();
        // Runs every AsyncTask's background step synchronously on the calling thread; the result
        // callback still needs the main looper idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Gives every MediaPlayer data source a 100 ms duration with no preparation delay, so the
        // tab tap sounds can prepare and play to the end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        File root = Environment.getExternalStorageDirectory();
        statusDir = new File(root, "WhatsApp/Media/.Statuses");
        savedDir = new File(root, "Pictures/Status Downloader");
    }

    private static File write(File dir, String name, long ageMillis) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each file holds its own name as bytes, so anything read back through a URI can be
            // told apart by its content.
            out.write(name.getBytes());
        }
        // Backdating the modification time gives the file the age the scenarios rely on; an
        // ageMillis of 0 means written just now.
        file.setLastModified(System.currentTimeMillis() - ageMillis);
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // A RecyclerView only creates and binds view holders during layout. Without this measure
        // and layout, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static ArrayList<String> names(ArrayList<MediaItem> items) {
        ArrayList<String> names = new ArrayList<>();
        for (MediaItem item : items) {
            // Media types in these tests: .jpg files come back as 1 and .mp4 files as 2.
            names.add(item.fileName + ":" + item.mediaType);
        }
        return names;
    }

    @Test
    public void statusTabListsRecentUnsavedNewestFirstAndSavesOne() throws IOException {
        // Ages are 1, 2 and 25 hours. The 25-hour file, the text file and kept.jpg, whose name
        // already exists in the saved folder, are expected to be left out, and the rest to be
        // ordered newest first.
        write(statusDir, "older.jpg", 2 * HOUR);
        write(statusDir, "newer.mp4", HOUR);
        write(statusDir, "old.jpg", 25 * HOUR);
        write(statusDir, "kept.jpg", HOUR);
        write(savedDir, "kept.jpg", 0);
        write(statusDir, "notes.txt", HOUR);

        StatusSaverActivity activity = Robolectric.buildActivity(StatusSaverActivity.class).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.recyclerViewStatus);
        StatusGridAdapter adapter = (StatusGridAdapter) list.getAdapter();
        assertEquals(Arrays.asList("newer.mp4:2", "older.jpg:1"), names(adapter.statuses));

        // The row's action saves it: a copy lands in the saved folder and the row leaves.
        ((StatusGridAdapter.StatusGridViewHolder) row(list, 0)).actionButton.performClick();
        // Lets whatever the click posted to the main looper run before the toast, the copy and the
        // list are checked.
        idle();
        assertEquals("Status saved", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(savedDir, "newer.mp4").exists());
        assertEquals(Arrays.asList("older.jpg:1"), names(adapter.statuses));

        // A tap on a row opens the detail pager at that row.
        ((StatusGridAdapter.StatusGridViewHolder) row(list, 0)).mainLayout.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoFlyDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // Position 0 is the row's index after the save dropped newer.mp4. 5 is the same value the
        // status grid adapter is constructed with in the delete test.
        assertEquals(0, opened.getIntExtra("position", -1));
        assertEquals(5, opened.getIntExtra("status", -1));

        // Swipe-to-refresh rescans the folder; the worker's rescan reaches the grid's list only
        // on the main thread.
        ArrayList<Runnable> worker = new ArrayList<>();
        // From here background steps are queued instead of run, so the test decides when the
        // rescan happens.
        ShadowPausedAsyncTask.overrideExecutor(worker::add);
        write(statusDir, "newest.jpg", 0);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(activity.findViewById(R.id.swipeToRefresh), "mListener")).onRefresh();
        // newest.jpg is already listed right after onRefresh, before any queued work runs, so the
        // refresh also rescans on the main thread.
        adapter = (StatusGridAdapter) list.getAdapter();
        assertEquals(Arrays.asList("newest.jpg:1", "older.jpg:1"), names(adapter.statuses));
        write(statusDir, "later.jpg", HOUR / 2);
        // later.jpg is written after the refresh but before the queued step runs, and that step
        // picks it up. Its list only shows once the looper is idled, and then later.jpg sorts by
        // age between newest (0) and older (2 hours).
        worker.get(0).run();
        assertEquals(Arrays.asList("newest.jpg:1", "older.jpg:1"), names(adapter.statuses));
        idle();
        assertEquals(Arrays.asList("newest.jpg:1", "later.jpg:1", "older.jpg:1"), names(adapter.statuses));
    }

    @Test
    public void statusTabListsStatusesWhenTheSavedFolderIsAFile() throws IOException {
        write(statusDir, "a.jpg", HOUR);
        // Puts a plain file where the saved folder should be; the status tab still has to list the
        // status.
        write(savedDir.getParentFile(), savedDir.getName(), 0);
        StatusSaverActivity activity = Robolectric.buildActivity(StatusSaverActivity.class).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.recyclerViewStatus);
        assertEquals(Arrays.asList("a.jpg:1"), names(((StatusGridAdapter) list.getAdapter()).statuses));
    }

    @Test
    public void savedTabListsSavedFolderAndItsActionShares() throws IOException {
        // The saved tab lists 30- and later 40-hour files, unlike the 25-hour status that was left
        // out, and a.jpg, the newer file, comes first.
        write(savedDir, "a.jpg", 3 * HOUR);
        write(savedDir, "b.mp4", 30 * HOUR);

        ArrayList<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        StatusSaverActivity activity = Robolectric.buildActivity(StatusSaverActivity.class).setup().get();
        // Each of the two tab taps creates a player for its sound, and the create listener above
        // collects their shadows.
        activity.findViewById(R.id.rl_status).performClick();
        activity.findViewById(R.id.rl_saved).performClick();
        idle();
        // Each tab tap's sound player is released once it has played.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second is well past the 100 ms media duration, so both players have finished and
        // reached END.
        assertEquals(2, players.size());
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
        RecyclerView list = activity.findViewById(R.id.recyclerViewStatus);
        SavedStatusAdapter adapter = (SavedStatusAdapter) list.getAdapter();
        assertEquals(2, adapter.statuses.size());
        assertEquals("a.jpg", adapter.statuses.get(0).fileName);
        assertEquals(2, adapter.statuses.get(1).mediaType);

        // Swipe-to-refresh reloads the folder; the worker's list reaches the grid's list only on
        // the main thread (until then it stays as the main thread emptied it).
        ArrayList<Runnable> worker = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(worker::add);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(activity.findViewById(R.id.swipeToRefresh), "mListener")).onRefresh();
        write(savedDir, "c.jpg", 40 * HOUR);
        // c.jpg is written after onRefresh but before the queued step runs, so the step reads the
        // folder when it runs, not when it is queued.
        worker.get(0).run();
        assertTrue(adapter.statuses.isEmpty());
        idle();
        // At 40 hours c.jpg is the oldest of the three, so it sorts last, at index 2.
        assertEquals("c.jpg", adapter.statuses.get(2).fileName);

        ((SavedStatusAdapter.SavedStatusViewHolder) row(list, 1)).actionButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Row 1 is b.mp4, so the share inside the chooser carries the video MIME type.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());

        // The WhatsApp button sends the file through the app's FileProvider.
        ((SavedStatusAdapter.SavedStatusViewHolder) row(list, 1)).shareButton.performClick();
        Intent whatsApp = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        Uri stream = whatsApp.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading the content URI back yields b.mp4's own bytes, showing the URI maps to that
        // exact file.
        assertEquals("content", stream.getScheme());
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertEquals("b.mp4", new String(in.readAllBytes()));
        }

        // A tap on a row opens the saved detail pager there, whose button shares that file.
        ((SavedStatusAdapter.SavedStatusViewHolder) row(list, 1)).mainLayout.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoFlyssSavedDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("position", -1));
        // 6 is the value the saved adapter is constructed with in the delete test.
        assertEquals(6, opened.getIntExtra("status", -1));
        // The detail activity is started with the very intent the row produced, so it should open
        // on the same position.
        VideoFlyssSavedDetailsActivity detail = Robolectric.buildActivity(VideoFlyssSavedDetailsActivity.class, opened).setup().get();
        idle();
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.pagerStatus)).getCurrentItem());
        detail.findViewById(R.id.fabDownloadStatus).performClick();
        share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
    }

    @Test
    public void detailPagerPagesByTapsAndSavesOnce() throws IOException {
        ArrayList<MediaItem> items = new ArrayList<>();
        File image = write(statusDir, "one.jpg", HOUR);
        File video = write(statusDir, "two.mp4", HOUR);
        items.add(new MediaItem(1, image.getPath(), image.getName()));
        items.add(new MediaItem(2, video.getPath(), video.getName()));
        // gone.jpg is never written, which gives the pager a page whose file is missing.
        items.add(new MediaItem(1, new File(statusDir, "gone.jpg").getPath(), "gone.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoFlyDetailsActivity.class)
                .putExtra("model_status", items).putExtra("position", 1).putExtra("status", 5);
        VideoFlyDetailsActivity activity = Robolectric.buildActivity(VideoFlyDetailsActivity.class, intent).setup().get();
        idle();
        ViewPager pager = activity.findViewById(R.id.pagerStatus);
        assertEquals(1, pager.getCurrentItem());
        // The banner stand-in never fills, so its area is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_remove_border).getVisibility());

        View fab = activity.findViewById(R.id.fabDownloadStatus);
        fab.performClick();
        idle();
        assertEquals("Status saved", ShadowToast.getTextOfLatestToast());
        // The save button saves the page the pager is on, here position 1, which is two.mp4.
        assertTrue(new File(savedDir, "two.mp4").exists());
        fab.performClick();
        idle();
        // A second save of the same file is refused once the copy exists in the saved folder.
        assertEquals("Already downloaded", ShadowToast.getTextOfLatestToast());

        // instantiateItem hands back the page fragment for position 1, so its views can be
        // reached.
        StatusDetailFragment page = (StatusDetailFragment) pager.getAdapter().instantiateItem(pager, 1);
        // The opened video page is handed its file to play.
        assertEquals(Uri.fromFile(video).toString(), shadowOf(page.videoView).getVideoURIString());
        page.clickLeft.performClick();
        idle();
        // The left tap area moves back one page, and the right one moves forward one.
        assertEquals(0, pager.getCurrentItem());
        page.clickRight.performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        idle();
        fab.performClick();
        idle();
        // Saving the page of the missing gone.jpg ends in the failure toast.
        assertEquals("Failed to save", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesTheFileOrReportsFailure() throws IOException {
        File kept = write(savedDir, "x.jpg", 0);
        ArrayList<SavedStatus> items = new ArrayList<>();
        items.add(new SavedStatus(1, kept.getPath(), kept.getName()));
        items.add(new SavedStatus(1, new File(savedDir, "missing.jpg").getPath(), "missing.jpg"));
        // The adapter is built directly on the test's list, so removals can be checked on that
        // same list object.
        SavedStatusAdapter adapter = new SavedStatusAdapter(RuntimeEnvironment.getApplication(), items, 6);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        SavedStatusAdapter.SavedStatusViewHolder missing = (SavedStatusAdapter.SavedStatusViewHolder) adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(missing, 1);
        missing.deleteButton.performClick();
        idle();
        assertEquals("Failed to delete", ShadowToast.getTextOfLatestToast());
        // A failed delete leaves both entries in place.
        assertEquals(2, items.size());

        SavedStatusAdapter.SavedStatusViewHolder first = (SavedStatusAdapter.SavedStatusViewHolder) adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        first.deleteButton.performClick();
        idle();
        assertEquals("Status deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(kept.exists());
        // The deleted row is removed from the list passed in, so missing.jpg moves to index 0.
        assertEquals("missing.jpg", items.get(0).fileName);

        // The status grid's delete drops the row of the deleted file as well.
        File status = write(statusDir, "y.jpg", 0);
        ArrayList<MediaItem> statuses = new ArrayList<>();
        statuses.add(new MediaItem(1, status.getPath(), status.getName()));
        StatusGridAdapter grid = new StatusGridAdapter(RuntimeEnvironment.getApplication(), statuses, 5);
        StatusGridAdapter.StatusGridViewHolder row = (StatusGridAdapter.StatusGridViewHolder) grid.onCreateViewHolder(parent, 0);
        grid.onBindViewHolder(row, 0);
        row.deleteButton.performClick();
        idle();
        assertFalse(status.exists());
        assertTrue(statuses.isEmpty());
    }
}
