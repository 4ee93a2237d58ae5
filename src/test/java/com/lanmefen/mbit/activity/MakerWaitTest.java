/*
 * Checks the song picker SongCutttingActivity and WaitingActivity, which renders the pictures in
 * MyApplication.instance into a video, using the host's ffmpeg and ffprobe to make inputs and
 * inspect results. makeVideo fills the selection and runs WaitingActivity until it starts
 * EffectUi. The tests then sample the centre colour at chosen seconds and list stream types. setUp
 * points the static AppPaths.outputFolder at the album folder in Robolectric's external storage,
 * where the made video must land.
 */
package com.lanmefen.mbit.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.filter.AppConstants;
import app.main.core.storage.AppPaths;
import app.model.ImageData;

import com.lanmefen.mbit.MyApplication;
import com.lanmefen.mbit.R;

import java.io.File;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The making half of the video maker: picking a song, and WaitingActivity turning the selection
 * into a real video with the machine's ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakerWaitTest {
    /**
     * The file is never written; the MediaInfo registered for this path lets the shadow player
     * play it anyway.
     */
    private static final String SONG = "/sdcard/Music/tune.mp3";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** The folder AlbumActivity lists, which AppPaths fixed at class load, for this test's storage. */
    private static File albumFolder() {
        return new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME);
    }

    @Before
    public void setUp() {
        albumFolder().mkdirs();
        AppPaths.outputFolder = albumFolder().getPath();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
    }

    private static byte[] run(String... command) throws Exception {
        // stdout is read to the end before waitFor, then the bytes are returned and exit status
        // must be 0.
        Process process = new ProcessBuilder(command).redirectErrorStream(false).start();
        byte[] out;
        try (InputStream in = process.getInputStream()) {
            out = in.readAllBytes();
        }
        assertEquals(0, process.waitFor());
        return out;
    }

    private String picture(String colour, String size) throws Exception {
        String path = new File(temp.getRoot(), colour + ".png").getPath();
        // One frame of the lavfi colour source at the given size, written as <colour>.png in the
        // temporary folder.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=" + colour + ":s=" + size, "-frames:v", "1", path);
        return path;
    }

    /** Selects red, lime, blue (in that order, of different shapes), makes the video, returns its path. */
    private String makeVideo(String song) throws Exception {
        // The application's selection outlives a screen, so it is emptied before the three
        // pictures go in.
        MyApplication.instance.getSelectedImages().clear();
        // Landscape 160x120, portrait 90x160 and square 64x64.
        for (String path : new String[]{picture("red", "160x120"), picture("lime", "90x160"), picture("blue", "64x64")}) {
            ImageData image = new ImageData();
            image.imagePath = path;
            MyApplication.instance.getSelectedImages().add(image);
        }
        // A null song path leaves the video with no audio stream.
        MyApplication.instance.selectedSongPath = song;
        WaitingActivity waiting = Robolectric.buildActivity(WaitingActivity.class).setup().get();
        long end = System.currentTimeMillis() + 60000;
        Intent next = null;
        // Stops once a screen starts, the activity finishes or 60 s pass; on timeout next stays
        // null and the following assert fails.
        while (next == null && !waiting.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(waiting).getNextStartedActivity();
        }
        assertEquals(EffectUi.class.getName(), next.getComponent().getClassName());
        String video = next.getStringExtra("VideoPath");
        // Canonical paths are compared so different spellings of the same folder still match.
        assertEquals(albumFolder().getCanonicalPath(), new File(video).getParentFile().getCanonicalPath());
        assertTrue(waiting.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        ProgressBar progress = WaitingActivity.getCircularProgress(waiting);
        // After the last idle the circular progress bar sits at its maximum.
        assertEquals(progress.getMax(), progress.getProgress());
        return video;
    }

    /** Red, green and blue of the video's centre pixel at this second. */
    private static int[] centre(String video, String second) throws Exception {
        // -ss before -i seeks to the given second; the 2x2 crop is written as raw rgb24 and only
        // the first pixel's three bytes are used.
        byte[] rgb = run("ffmpeg", "-v", "error", "-ss", second, "-i", video, "-frames:v", "1",
                "-vf", "crop=2:2:359:359", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        // Each channel is rounded in steps of 64, so 255 gives 4, 0 gives 0 and a shifted 240
        // still gives 4, absorbing compression drift.
        return new int[]{Math.round((rgb[0] & 255) / 64f), Math.round((rgb[1] & 255) / 64f), Math.round((rgb[2] & 255) / 64f)};
    }

    private static String streams(String video) throws Exception {
        // One codec_type per line, joined with commas, e.g. "video" or "video,audio".
        return new String(run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
                "-of", "csv=p=0", video)).trim().replace('\n', ',');
    }

    @Test
    public void makesAVideoShowingEachPictureTwoSecondsInOrder() throws Exception {
        String video = makeVideo(null);
        // Seconds 1, 3 and 5 fall inside the two-second slots 0-2, 2-4 and 4-6, so red, lime and
        // blue must show in that order.
        assertArrayEquals(new int[]{4, 0, 0}, centre(video, "1"));
        assertArrayEquals(new int[]{0, 4, 0}, centre(video, "3"));
        assertArrayEquals(new int[]{0, 0, 4}, centre(video, "5"));
        assertEquals("video", streams(video));
    }

    @Test
    public void theChosenSongBecomesTheVideosSound() throws Exception {
        String song = new File(temp.getRoot(), "song.m4a").getPath();
        // A 10 s sine tone saved as m4a; the video then gets an audio stream after its video
        // stream.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=d=10", song);
        assertEquals("video,audio", streams(makeVideo(song)));
    }

    @Test
    public void aTappedSongPlaysAndDoneReturnsItsPath() {
        MediaRowsProvider.ROWS.clear();
        MediaRowsProvider.ROWS.add(new Object[]{"Tune", SONG});
        Robolectric.setupContentProvider(MediaRowsProvider.class, MediaStore.AUTHORITY);
        // One row with title and path, playable for 5000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG), new ShadowMediaPlayer.MediaInfo(5000, 0));
        SongCutttingActivity songs = Robolectric.buildActivity(SongCutttingActivity.class).setup().get();
        RecyclerView list = songs.findViewById(R.id.rv_songs);
        // Tapping the row loads the song and shows both trim markers.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, songs.findViewById(R.id.iv_start_marker).getVisibility());
        assertEquals(View.VISIBLE, songs.findViewById(R.id.iv_end_marker).getVisibility());

        // Done returns RESULT_OK with the path under "song_path" and finishes.
        songs.findViewById(R.id.btn_song_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(songs).getResultCode());
        assertEquals(SONG, shadowOf(songs).getResultIntent().getStringExtra("song_path"));
        assertTrue(songs.isFinishing());
    }

    @Test
    public void withoutSongsADialogFinishesTheScreen() {
        // This test registers no provider, so with no songs setup shows an AlertDialog whose
        // positive button finishes the screen.
        SongCutttingActivity songs = Robolectric.buildActivity(SongCutttingActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(songs.isFinishing());
    }
}
