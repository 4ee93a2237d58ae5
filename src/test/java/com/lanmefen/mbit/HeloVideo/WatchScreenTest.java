/*
 * Robolectric tests of VflyOpenVideoViewActivity, the pager that opens at a position of a video
 * list passed in its intent. setUp writes a one-second clip with ffmpeg, keeps its bytes for
 * comparing downloads, and serves it from a FeedServer; each test then builds a list of feed
 * entries pointing at that clip and starts the pager on it. Downloads go to the app_name folder
 * under the public Downloads directory, after an ad dialog that tapDownload lets close and, unless
 * granted beforehand, a storage permission request. The waiting helpers sleep in real time and
 * idle the main looper so server, download and player threads can post back. breakingServer gives
 * a loopback server whose answers break off, and VflyPlayerScreenTest uses it too.
 */
package com.lanmefen.mbit.HeloVideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.lanmefen.mbit.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import app.main.NativeAdFragment;
import app.main.VideoItem;
import app.main.VideoPlayerFragment;
import feedserver.FeedServer;

/** The vertical video pager: its pages, the swipe hint, the players and the download of a page. */
@RunWith(RobolectricTestRunner.class)
public class WatchScreenTest {
    /**
     * Toast text the tests wait for after a successful save.
     */
    private static final String SAVED = "Saved to your device.";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Started in setUp and stopped in tearDown, one server per test.
     */
    private FeedServer server;
    /**
     * The clip's exact bytes; a saved file must match them.
     */
    private byte[] video;
    /**
     * Built by swapping the feed path for the clip's media path;
     * brokenDownloadSaysSoAndLeavesNoFile replaces it before start so the entries point elsewhere.
     */
    private String videoUrl;
    /**
     * Downloads/app_name is not created here, so deniedPermissionsToastAndGrantedOnesDownload can
     * check that it was never made.
     */
    private File folder;

    @Before
    public void setUp() throws Exception {
        File media = temp.newFolder("media");
        File clip = new File(media, "clip.mp4");
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=duration=1:size=160x120:rate=10", "-pix_fmt", "yuv420p", clip.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        video = Files.readAllBytes(clip.toPath());
        server = new FeedServer(media);
        videoUrl = server.start().replace("/feed", "/media/clip.mp4");
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Without the loading footer.
     */
    private VflyOpenVideoViewActivity start(int count, int position, String firstId) {
        return start(count, position, firstId, false);
    }

    /**
     * Opens the pager at position on a list of count feed entries; the entry at position gets firstId.
     * With footer the list ends with the feed's loading footer (null), as while a page loads.
     */
    private VflyOpenVideoViewActivity start(int count, int position, String firstId, boolean footer) {
        // Each entry goes through Gson as feed JSON would, with name "clip" and both image and
        // video at videoUrl; the entry at position gets firstId, the others their index, so
        // start(3, 0, "7") gives ids "7", "1", "2".
        ArrayList<VideoItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String json = "{\"id\":\"" + (i == position ? firstId : String.valueOf(i)) + "\",\"name\":\"clip\","
                    + "\"imgurl\":\"" + videoUrl + "\",\"videourl\":\"" + videoUrl + "\"}";
            items.add(new Gson().fromJson(json, VideoItem.class));
        }
        if (footer) {
            items.add(null);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VflyOpenVideoViewActivity.class)
                .putParcelableArrayListExtra("videolist", items).putExtra("position", position);
        VflyOpenVideoViewActivity activity = Robolectric.buildActivity(VflyOpenVideoViewActivity.class, intent)
                .setup().get();
        // Idling lets work posted during setup finish before the test looks at the pages.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Valid only for pages that are not ads; an ad index fails the cast.
     */
    private static VideoPlayerFragment page(VflyOpenVideoViewActivity activity, int index) {
        return (VideoPlayerFragment) activity.fragments.get(index);
    }

    /** Runs the main looper until the condition holds, letting worker threads progress. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds, about ten seconds of real time.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Taps download and lets the ad dialog go: its interstitial reports an error. */
    private static void tapDownload(VideoPlayerFragment page) {
        // The dialog must be open right after the tap and closed after one idle of the main
        // looper, which is when the download flow moves on past the ad.
        page.downloadButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Showing Ad", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /**
     * Granted on the shadow application, so permission checks pass and the download tests can go
     * straight from tapDownload to waiting for the toast.
     */
    private static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void pagerStartsAtThePositionWithAdPagesAndHintShowsOnce() {
        VflyOpenVideoViewActivity activity = start(7, 2, "2");

        // Sources 2..6, an ad after source 4.
        assertEquals(6, activity.pagerAdapter.getCount());
        // Expected page order; null marks the ad slot at index 3, which must be a
        // NativeAdFragment.
        String[] ids = {"2", "3", "4", null, "5", "6"};
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == null) {
                assertTrue(activity.fragments.get(i) instanceof NativeAdFragment);
            } else {
                assertEquals(ids[i], page(activity, i).getArguments().getString("id"));
            }
        }
        // The swipe hint shows on this first screen; skipCard hides it, and back finishes the
        // activity.
        assertEquals(View.VISIBLE, activity.swipeUpHint.getVisibility());
        activity.skipCard.performClick();
        assertEquals(View.GONE, activity.swipeUpHint.getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A second screen started in the same test opens with the hint already hidden; below,
        // position 1 of three entries leaves entries 1 and 2, so two pages.
        assertEquals(View.GONE, start(3, 0, "0").swipeUpHint.getVisibility());
        // The feed's loading footer gets no page.
        assertEquals(2, start(3, 1, "1", true).pagerAdapter.getCount());
    }

    @Test
    public void firstPagePlaysAndAShownPageTakesOverThePlayer() {
        // Only the shown page owns a player at start, and its name view shows the entry's name.
        VflyOpenVideoViewActivity activity = start(4, 0, "0");
        VideoPlayerFragment first = page(activity, 0);
        VideoPlayerFragment second = page(activity, 1);
        assertNotNull(first.player);
        assertNull(second.player);
        assertEquals("clip", ((TextView) first.rootView.findViewById(R.id.video_name)).getText().toString());

        // Same stepping as the player tests: the playback looper, then the main looper with 10 ms
        // of clock, until the thumbnail hides.
        for (int i = 0; i < 3000 && first.thumbnailView.getVisibility() != View.GONE; i++) {
            shadowOf(first.player.getPlaybackLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(View.GONE, first.thumbnailView.getVisibility());
        assertEquals(View.GONE, first.loaderView.getVisibility());
        assertEquals(View.GONE, first.playButton.getVisibility());
        assertEquals(View.VISIBLE, first.playerView.getVisibility());

        // Switching pages without animation moves the player: the old page releases its own and
        // the new page builds one bound to its view.
        activity.viewPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(first.player);
        assertNotNull(second.player);
        assertEquals(second.player, second.playerView.getPlayer());
    }

    @Test
    public void downloadSavesTheVideoOnceIntoTheAppFolder() throws Exception {
        grantStorage();
        // Entry id "7" makes the file name clip_7.mp4, the entry name and id joined by an
        // underscore.
        VideoPlayerFragment page = page(start(3, 0, "7"), 0);

        tapDownload(page);
        until(() -> SAVED.equals(ShadowToast.getTextOfLatestToast()));
        // The saved file equals the served bytes, the progress text ends at 100 % and the progress
        // layout hides again.
        File saved = new File(folder, "clip_7.mp4");
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
        assertEquals("Downloading 100 %", page.progressText.getText().toString());
        assertEquals(View.GONE, page.downloadProgressLayout.getVisibility());

        // An existing file is kept as it is.
        Files.write(saved.toPath(), new byte[] {1, 2, 3});
        tapDownload(page);
        // Waiting for a second toast, whatever its text, shows the second tap has finished.
        until(() -> ShadowToast.shownToastCount() == 2);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void deniedPermissionsToastAndGrantedOnesDownload() throws Exception {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int granted = PackageManager.PERMISSION_GRANTED;
        VflyOpenVideoViewActivity activity = start(3, 0, "7");
        tapDownload(page(activity, 0));
        // Not granted beforehand, the tap leads to a request for both storage permissions;
        // answering with one denied gives the settings toast and no app folder.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(storage, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, storage,
                new int[] {granted, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Required! Goto setting and allow it.", ShadowToast.getTextOfLatestToast());
        assertFalse(folder.exists());

        // A fresh screen: the platform takes one permission request per activity in these tests.
        activity = start(3, 0, "7");
        VideoPlayerFragment page = page(activity, 0);
        tapDownload(page);
        request = shadowOf(activity).getLastRequestedPermission();
        // Both granted in the result starts the same download that grantStorage allows up front.
        activity.onRequestPermissionsResult(request.requestCode, storage, new int[] {granted, granted});
        until(() -> SAVED.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(folder, "clip_7.mp4").isFile());
    }

    /** A server on 127.0.0.1 that breaks off every answer after its first 16 bytes. */
    static ServerSocket breakingServer() throws IOException {
        // Port 0 takes any free port, with a backlog of 50, bound to the loopback address only.
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket client = socket.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    // Reads the request up to its blank line, so the reply is sent only after the
                    // whole header arrived.
                    for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                    }
                    // A chunked 200 whose single chunk is 16 bytes long (10 in hex); the
                    // terminating zero-length chunk never comes and the connection closes, so the
                    // client sees the body cut short.
                    client.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                            + "10\r\n0123456789abcdef\r\n").getBytes());
                } catch (IOException e) {
                    // An IOException, as when the caller closes the socket and accept fails, ends
                    // the thread.
                    return;
                }
            }
        });
        // Daemon, so a thread still blocked in accept does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        return socket;
    }

    @Test
    public void brokenDownloadSaysSoAndLeavesNoFile() throws Exception {
        grantStorage();
        try (ServerSocket broken = breakingServer()) {
            // Set before start so every entry built points at the breaking server.
            videoUrl = "http://127.0.0.1:" + broken.getLocalPort() + "/media/clip.mp4";
            VideoPlayerFragment page = page(start(3, 0, "7"), 0);
            tapDownload(page);
            // One toast, the failure, with the progress layout hidden and no clip_7.mp4 left
            // behind.
            until(() -> ShadowToast.shownToastCount() == 1);
            assertEquals("Download failed.", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, page.downloadProgressLayout.getVisibility());
            assertFalse(new File(folder, "clip_7.mp4").exists());
        }
    }

    @Test
    public void idLeavingTheAppFolderWritesNothing() throws Exception {
        grantStorage();
        // The id is joined into the file name, giving clip_/../../escape.mp4.
        VideoPlayerFragment page = page(start(3, 0, "/../../escape"), 0);
        // With "clip_" present, the path resolves to Downloads/escape.mp4, outside the app folder.
        new File(folder, "clip_").mkdirs();

        // The one toast marks the attempt as finished.
        tapDownload(page);
        until(() -> ShadowToast.shownToastCount() == 1);
        // Walking from the parent of Downloads, which the mkdirs above made sure exists, finds no
        // regular file anywhere, inside the app folder or beside it.
        try (Stream<java.nio.file.Path> files = Files.walk(folder.getParentFile().getParentFile().toPath())) {
            assertEquals(0, files.filter(Files::isRegularFile).count());
        }
    }
}
