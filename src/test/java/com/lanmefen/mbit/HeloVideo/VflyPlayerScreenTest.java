/*
 * Robolectric tests of VflyPlayerActivity playing a one-second clip that ffmpeg writes before each
 * test into the app's folder under the public Downloads directory, so ffmpeg must be on the PATH.
 * The start helpers pass the file path and name as the "videourl" and "name" extras and run the
 * full setup lifecycle. ExoPlayer runs on its own playback looper, which the tests idle as well as
 * the main one. The tests check player release and rebuild across pause and resume, the share
 * chooser, a failed download, and finishing on back or after an interstitial.
 */
package com.lanmefen.mbit.HeloVideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.exoplayer2.Player;
import com.lanmefen.mbit.FileProviderRoots;
import com.lanmefen.mbit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;

import app.main.PlayerAdListener;

/** The local player: its player's life cycle, its share intent and its back handling. */
@RunWith(RobolectricTestRunner.class)
public class VflyPlayerScreenTest {

    /**
     * Set anew in setUp; a test that needs another file, such as the broken one, places it in the
     * same folder.
     */
    private File video;

    @Before
    public void setUp() throws Exception {
        FileProviderRoots.clear();
        // As on a device, the public Downloads folder lies inside external storage.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        File folder = new File(downloads, ApplicationProvider.getApplicationContext().getString(R.string.app_name));
        // The app folder named by app_name; brokenDownloadSaysSoAndLeavesNoFile expects it to hold
        // only this clip afterwards.
        folder.mkdirs();
        video = new File(folder, "clip.mp4");
        // A 160x120 test pattern at 10 frames per second; a nonzero exit code fails setup.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=duration=1:size=160x120:rate=10", "-pix_fmt", "yuv420p", video.getAbsolutePath())
                .inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
    }

    private ActivityController<VflyPlayerActivity> start() {
        return start(video);
    }

    private static ActivityController<VflyPlayerActivity> start(File file) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VflyPlayerActivity.class)
                .putExtra("videourl", file.getAbsolutePath()).putExtra("name", file.getName());
        // setup() runs create, start, resume and visible, so the player exists when this returns.
        return Robolectric.buildActivity(VflyPlayerActivity.class, intent).setup();
    }

    /** Steps both loopers in small slices until the player reports READY. */
    private static void untilReady(VflyPlayerActivity activity) {
        // At most 3000 rounds, each giving the main looper 10 ms of clock; the assertion after the
        // loop reports a player that never got ready.
        for (int i = 0; i < 3000 && activity.exoPlayer.getPlaybackState() != Player.STATE_READY; i++) {
            shadowOf(activity.exoPlayer.getPlaybackLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(Player.STATE_READY, activity.exoPlayer.getPlaybackState());
    }

    @Test
    public void playsTheFileAndRebuildsThePlayerAfterPause() {
        ActivityController<VflyPlayerActivity> controller = start();
        VflyPlayerActivity activity = controller.get();
        // The title view shows the "name" extra unchanged.
        assertEquals("clip.mp4", ((TextView) activity.findViewById(R.id.video_name)).getText().toString());

        untilReady(activity);
        // Once ready, the thumbnail, spinner and play button are hidden and the player view is
        // shown.
        assertEquals(View.GONE, activity.thumbnail.getVisibility());
        assertEquals(View.GONE, activity.progress.getVisibility());
        assertEquals(View.GONE, activity.playButton.getVisibility());
        assertEquals(View.VISIBLE, activity.playerView.getVisibility());

        // Pausing releases the player and clears the field; resuming builds a new one and attaches
        // it to the same view.
        controller.pause();
        assertNull(activity.exoPlayer);
        controller.resume();
        assertNotNull(activity.exoPlayer);
        assertEquals(activity.exoPlayer, activity.playerView.getPlayer());
        controller.pause().stop().destroy();
    }

    @Test
    public void playerThatNeverGotReadyStaysReleasedOnResume() throws Exception {
        File broken = new File(video.getParentFile(), "broken.mp4");
        // The file holds plain text, so the player can never become ready.
        Files.write(broken.toPath(), "not a video".getBytes());
        ActivityController<VflyPlayerActivity> controller = start(broken);
        // 100 rounds give the player time to fail; unlike untilReady, nothing waits for a state
        // here.
        for (int i = 0; i < 100; i++) {
            shadowOf(controller.get().exoPlayer.getPlaybackLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        controller.pause();
        controller.resume();
        // A player that never reached READY is not rebuilt when the activity resumes.
        assertNull(controller.get().exoPlayer);
    }

    @Test
    public void shareSendsTheFileUriAndShareText() {
        VflyPlayerActivity activity = start().get();

        // The download_image view starts the share flow: a chooser wrapping a send intent.
        activity.findViewById(R.id.download_image).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream must be the content URI FileProvider makes for the clip under this authority,
        // and the text must mention the app name.
        Uri expected = FileProvider.getUriForFile(activity, "com.lanmefen.mbit.my.package.name.provider", video);
        assertEquals(expected, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.app_name)));
    }

    @Test
    public void brokenDownloadSaysSoAndLeavesNoFile() throws Exception {
        // The server breaks off its answer, so the download starts and then fails;
        // try-with-resources closes the socket afterwards.
        try (ServerSocket broken = WatchScreenTest.breakingServer()) {
            Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VflyPlayerActivity.class)
                    .putExtra("videourl", "http://127.0.0.1:" + broken.getLocalPort() + "/media/clip.mp4")
                    .putExtra("name", "clip");
            VflyPlayerActivity activity = Robolectric.buildActivity(VflyPlayerActivity.class, intent).setup().get();
            // Calling the result callback directly with both storage permissions granted (0 is
            // PERMISSION_GRANTED) starts the download of the http address with no real permission
            // request.
            activity.onRequestPermissionsResult(999, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0, 0});
            // Up to about ten seconds of real time for the download thread to fail and post its
            // toast.
            for (int i = 0; i < 1000 && ShadowToast.shownToastCount() == 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("Download failed.", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, activity.downloadProgressLayout.getVisibility());
            // The app folder still holds only clip.mp4, so no partial file was left.
            assertArrayEquals(new String[] {"clip.mp4"}, video.getParentFile().list());
        }
    }

    @Test
    public void backAndDismissedInterstitialFinish() {
        VflyPlayerActivity activity = start().get();
        // The back image finishes the activity, and so does a dismissed interstitial reported to a
        // PlayerAdListener built on a second instance.
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());

        VflyPlayerActivity other = start().get();
        new PlayerAdListener(other).onInterstitialDismissed(null);
        assertTrue(other.isFinishing());
    }
}
