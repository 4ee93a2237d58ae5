/*
 * Robolectric tests that drive AlbumActivity and ShareSaveVideoActivity through their real views.
 * Each test writes files to the emulated external storage and starts the activity. It then clicks
 * rows, buttons or dialog buttons and checks adapter counts, started intents, toasts and files on
 * disk. setUp makes AsyncTask work run inline and lets MediaPlayer accept any source. The helpers
 * start and idle the activity, lay out a list so its rows exist, and take the next started intent.
 */
package com.lanmefen.mbit.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.filter.AppConstants;
import app.media.AdHelper;
import app.status.adapter.CircleStatusAdapter;

import com.lanmefen.mbit.FileProviderRoots;
import com.lanmefen.mbit.R;
import com.lanmefen.mbit.StatusSever.VideoFlyDetailsActivity;
import com.lanmefen.mbit.activity.ShareSaveVideoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** My creations (AlbumActivity) and the share screen, through the app's own adapters. */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    private File videos;

    @Before
    public void setUp() throws Exception {
        FileProviderRoots.clear();
        // LoadStatusesTask runs at once; MediaPlayer takes any source (the tap sound, the video).
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every source reports a 1000 ms duration and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // AlbumActivity lists creations from this folder, as the first test shows.
        videos = new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME);
    }

    /**
     * Writes size zero bytes, creating the folder first if needed. Size matters because the list
     * keeps only files over 1 KB: 2048 is shown and 100 is not.
     */
    private static File write(File dir, String name, int size) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static AlbumActivity start() {
        // setup() runs create, start and resume. The idle call then drains tasks posted to the
        // main looper, so the lists are filled before any assertion.
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A RecyclerView creates view holders only after it is measured and laid out. Without the
     * 1080x1920 pass, findViewHolderForAdapterPosition returns null and .itemView throws.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent nextStarted() {
        // Each call removes one intent from the queue of started activities, so successive calls
        // return successive starts. It returns null once the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void listShowsMp4sOverOneKbAndOpensShareScreen() throws IOException {
        // Only made.mp4 qualifies. tiny.mp4 is too small and clip.mov is not an .mp4, so the count
        // is 1.
        File made = write(videos, "made.mp4", 2048);
        write(videos, "tiny.mp4", 100);
        write(videos, "clip.mov", 2048);
        AlbumActivity activity = start();

        RecyclerView list = activity.findViewById(R.id.video_list);
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        Intent intent = nextStarted();
        assertEquals(ShareSaveVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(made.getPath(), intent.getStringExtra("video_path"));
    }

    @Test
    public void noCreationsShowsToast() {
        start();
        // With nothing written to the folder, the activity shows this toast.
        assertEquals("No Any Creation Found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusSaverLinkOpensStatusSaver() {
        AlbumActivity activity = start();
        activity.findViewById(R.id.txtx_view).performClick();
        assertEquals(StatusSaverActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void stripShowsRecentUnsavedStatusesAndEveryFifthTapLoadsAnAd() throws IOException {
        File statuses = AlbumActivity.getStatusDirectory();
        write(statuses, "new.jpg", 10);
        // Set to 25 hours ago. The test expects it to be left out together with kept.mp4, whose
        // name already exists in the saved folder, so only new.jpg remains.
        write(statuses, "old.jpg", 10).setLastModified(System.currentTimeMillis() - 25 * 3600 * 1000L);
        write(statuses, "kept.mp4", 10);
        write(new File(Environment.getExternalStorageDirectory(), "Pictures/Status Downloader"), "kept.mp4", 10);
        ArrayList<Runnable> worker = new ArrayList<>();
        // Replaces the inline executor from setUp. Background work is queued in worker instead of
        // run, so the test decides when the reload happens.
        ShadowPausedAsyncTask.overrideExecutor(worker::add);
        AlbumActivity activity = start();

        RecyclerView strip = activity.findViewById(R.id.recy_status);
        assertEquals(1, strip.getAdapter().getItemCount());
        assertEquals("new.jpg", ((CircleStatusAdapter) strip.getAdapter()).items.get(0).fileName);
        // Cleared so the loop can check that no ad exists before each of taps 1 to 5, and that one
        // exists after the fifth.
        AdHelper.admobInterstitial = null;
        View circle = row(strip, 0);
        for (int tap = 1; tap <= 5; tap++) {
            assertNull(AdHelper.admobInterstitial);
            circle.performClick();
            Intent intent = nextStarted();
            assertEquals(VideoFlyDetailsActivity.class.getName(), intent.getComponent().getClassName());
            // The only circle is at position 0, and that position is passed on.
            assertEquals(0, intent.getIntExtra("position", -1));
        }
        assertNotNull(AdHelper.admobInterstitial);

        // The background reload reaches the strip's list only on the main thread.
        write(statuses, "newer.jpg", 10);
        // Runs only the background half of the reload. Its result is posted to the main looper, so
        // the adapter still holds 1 item until idle() delivers 2.
        worker.get(0).run();
        assertEquals(1, ((CircleStatusAdapter) strip.getAdapter()).items.size());
        idle();
        assertEquals(2, ((CircleStatusAdapter) strip.getAdapter()).items.size());
    }

    @Test
    public void stripListsStatusesWhenTheSavedFolderIsAFile() throws IOException {
        write(AlbumActivity.getStatusDirectory(), "new.jpg", 10);
        // Creates "Status Downloader" as a plain file where a folder is expected. The strip must
        // still list new.jpg.
        write(new File(Environment.getExternalStorageDirectory(), "Pictures"), "Status Downloader", 10);
        RecyclerView strip = start().findViewById(R.id.recy_status);
        assertEquals(1, strip.getAdapter().getItemCount());
    }

    @Test
    public void deleteAsksAndNoKeepsWhileYesRemovesFileAndRow() throws IOException {
        File made = write(videos, "made.mp4", 2048);
        AlbumActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.video_list);

        row(list, 0).findViewById(R.id.delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sure to Delete?", shadowOf(dialog).getTitle().toString());
        // The negative button must keep both the file and the row. The positive button below
        // deletes both.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(made.exists());
        assertEquals(1, list.getAdapter().getItemCount());

        row(list, 0).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(made.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void shareScreenSendsTheVideoToWhatsAppOrAnyAppAndBackFinishes() throws Exception {
        File made = write(videos, "made.mp4", 2048);
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsApp, filter);
        ShareSaveVideoActivity activity = Robolectric.buildActivity(ShareSaveVideoActivity.class,
                new Intent().putExtra("video_path", made.getPath())).setup().get();
        // The authority must match the app's FileProvider. This URI is what both share intents are
        // expected to carry in EXTRA_STREAM.
        Uri uri = FileProvider.getUriForFile(activity, "com.lanmefen.mbit.my.package.name.provider", made);

        activity.findViewById(R.id.btn_whatsapp).performClick();
        // The activity starts a chooser for a result, and the actual send intent sits in its
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.btn_share).performClick();
        send = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The general share button targets no package, so any app can take the video.
        assertNull(send.getPackage());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
