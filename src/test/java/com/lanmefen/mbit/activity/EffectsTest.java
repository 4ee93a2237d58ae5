/*
 * Drives the filter screen, the making screen and the song screen through Robolectric, while the
 * host's ffmpeg and ffprobe make real input media and inspect what the app writes. The helpers
 * build inputs in the emulated external storage and register the metadata the shadow
 * MediaMetadataRetriever returns for them. They also start screens with a "VideoPath" extra and
 * poll worker threads until a screen starts its successor. Both @Before methods run before every
 * test, so every video-making test relies on the output folder and audio permission they set.
 */
package com.lanmefen.mbit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.filter.AppConstants;
import app.main.core.storage.AppPaths;
import app.media.handlers.VideoFlyStateHandler;
import app.media.handlers.VideoMakeResponseHandler;
import app.video.source.state.shared.holder.VideoSourceHelper;

import com.lanmefen.mbit.R;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Filters and music on a video: EffectUi, VideoFlyMakingActivity, AddSongUi. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsTest {

    /** Players act as on a device: a call in a wrong state errs. */
    @Before
    public void emulateMediaPlayers() {
        // The listener is set for each test, so every MediaPlayer created afterwards, including
        // those inside AddSongUi, gets emulated state checks instead of the shadow's default
        // behaviour.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    /** Videos go to the folder AlbumActivity lists in this test's storage; songs may be read. */
    @Before
    public void useAlbumFolderAndReadAudio() {
        // The album folder lives under Robolectric's external storage and is created so outputs
        // have somewhere to land; overwriting the static AppPaths.outputFolder is what lets the
        // filter test expect EffectUi.outputPath to start with it.
        File album = new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME);
        album.mkdirs();
        AppPaths.outputFolder = album.getPath();
        // Granting READ_MEDIA_AUDIO lets the song screen query the audio rows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
    }

    /**
     * Runs "ffmpeg -y -f lavfi <input...> <out>" with out under external storage. The array has
     * input.length + 5 slots: four fixed leading words plus the output path. For video()'s four
     * input words that is 9 slots, with inputs at indices 4 to 7 and the path at 8. Because "-f
     * lavfi" comes first, input must start with "-i" and a lavfi source, and -y lets a later call
     * overwrite a file of the same name.
     */
    private static File ffmpeg(String name, String... input) throws Exception {
        File out = new File(Environment.getExternalStorageDirectory(), name);
        String[] cmd = new String[input.length + 5];
        cmd[0] = "ffmpeg";
        cmd[1] = "-y";
        cmd[2] = "-f";
        cmd[3] = "lavfi";
        System.arraycopy(input, 0, cmd, 4, input.length);
        cmd[cmd.length - 1] = out.getPath();
        // Output is discarded and only exit status 0 is required, so a missing ffmpeg or a bad
        // source fails the test here.
        assertEquals(0, new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File("/dev/null")).start().waitFor());
        return out;
    }

    /** A real 2 s 160x120 video at a path with a space, registered with the metadata this rotation gives. */
    private static String video(String rotation) throws Exception {
        String path = ffmpeg("my v.mp4", "-i", "testsrc=duration=2:size=160x120:rate=10", "-pix_fmt", "yuv420p").getPath();
        // The shadow retriever answers only for the data source registered, so every key uses this
        // same path; 160 and 120 match the generated frames and rotation is passed through, "0" or
        // "90" in these tests.
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, rotation);
        return path;
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and
     * listeners are set before the caller touches them.
     */
    private static <T extends Activity> T start(Class<T> type, String videoPath) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("VideoPath", videoPath);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets worker threads and the main looper run until the activity starts another. */
    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        // Up to 3000 rounds of a 10 ms sleep give roughly a 30 s cap, and idling the main looper
        // each round runs results posted from worker threads. peek leaves the intent queued for
        // the final getNextStartedActivity, which returns null on timeout, so the caller's
        // getComponent() then fails the test.
        for (int i = 0; i < 3000 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int[] stickerSize() {
        // The sticker is written when the tick is pressed; its size shows the frame size the
        // filter was made for, e.g. 160x120 for rotation "0".
        Bitmap sticker = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "ReverseVideo/Sticker/fx_filter.PNG").getPath());
        return new int[] {sticker.getWidth(), sticker.getHeight()};
    }

    @Test
    public void filterTickMakesVideoAndOpensShare() throws Exception {
        String videoPath = video("0");
        EffectUi effectUi = start(EffectUi.class, videoPath);
        assertEquals(30, effectUi.filterGridView.getAdapter().getCount());

        // A finger tap on the fifth cell of the laid-out strip picks its filter.
        View tapped = effectUi.filterGridView.getChildAt(4);
        // A nonzero width shows the strip was laid out, so the window coordinates used for the tap
        // are real.
        assertTrue(tapped.getWidth() > 0);
        int[] at = new int[2];
        tapped.getLocationInWindow(at);
        View window = effectUi.getWindow().getDecorView();
        // Down at time 0 and up 10 ms later at the cell's centre, sent to the decor view so normal
        // touch dispatch reaches the cell.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + tapped.getWidth() / 2, at[1] + tapped.getHeight() / 2, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, at[0] + tapped.getWidth() / 2, at[1] + tapped.getHeight() / 2, 0));
        // One second of looper time lets delayed work after the tap run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, effectUi.overlayImage.getVisibility());
        // The chosen index is kept in the static VideoSourceHelper.selectedPosition, so it must
        // equal the tapped cell 4.
        assertEquals(4, VideoSourceHelper.selectedPosition);
        // Rebuilding cell 4 through the adapter shows the highlight colour given to the selected
        // position.
        View cell = effectUi.filterAdapter.getView(4, null, effectUi.filterGridView);
        assertEquals(effectUi.getColor(R.color.filter_color),
                ((ColorDrawable) cell.findViewById(R.id.thumbnail_view).getBackground()).getColor());

        // The tick writes the sticker at 160x120, sets the static EffectUi.outputPath inside the
        // album folder and starts VideoFlyMakingActivity.
        effectUi.tickImage.performClick();
        assertEquals(160, stickerSize()[0]);
        assertEquals(120, stickerSize()[1]);
        assertTrue(EffectUi.outputPath.startsWith(AppPaths.outputFolder));
        Intent making = shadowOf(effectUi).getNextStartedActivity();
        assertEquals(VideoFlyMakingActivity.class.getName(), making.getComponent().getClassName());

        // Building the making screen from EffectUi's intent runs the ffmpeg job; once it ends, the
        // share screen gets the output path as "video_path".
        VideoFlyMakingActivity activity = Robolectric.buildActivity(VideoFlyMakingActivity.class, making).setup().get();
        Intent share = awaitStarted(activity);
        assertEquals(ShareSaveVideoActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(EffectUi.outputPath, share.getStringExtra("video_path"));
        assertTrue(new File(EffectUi.outputPath).length() > 0);
        assertTrue(activity.progressText.getText().toString().endsWith(" %"));
        assertTrue(activity.isFinishing());

        // The on-screen Back leaves the screen as the device's back does.
        effectUi = start(EffectUi.class, videoPath);
        effectUi.backImage.performClick();
        assertTrue(effectUi.isFinishing());
        // Besides finishing, Back opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(effectUi).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rotatedVideoGetsSwappedStickerAndAudioButtonOpensAddSong() throws Exception {
        // With rotation "90" the frame counts as 120x160, so the sticker's width and height come
        // out swapped.
        EffectUi effectUi = start(EffectUi.class, video("90"));
        effectUi.tickImage.performClick();
        assertEquals(120, stickerSize()[0]);
        assertEquals(160, stickerSize()[1]);

        // Metadata that tells no size still lets the filter be applied.
        String bare = new File(Environment.getExternalStorageDirectory(), "bare.mp4").getPath();
        // Only a duration is registered and no file is written, so width, height and rotation are
        // absent, yet the tick still starts VideoFlyMakingActivity.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(bare), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        effectUi = start(EffectUi.class, bare);
        effectUi.tickImage.performClick();
        assertEquals(VideoFlyMakingActivity.class.getName(), shadowOf(effectUi).getNextStartedActivity().getComponent().getClassName());

        effectUi = start(EffectUi.class, video("0"));
        // The audio button hands the same video path to AddSongUi under "VideoPath".
        effectUi.audioButton.performClick();
        Intent intent = shadowOf(effectUi).getNextStartedActivity();
        assertEquals(AddSongUi.class.getName(), intent.getComponent().getClassName());
        assertEquals(effectUi.videoPath, intent.getStringExtra("VideoPath"));
    }

    @Test
    public void failingCommandAndUnsupportedDeviceFinishTheScreen() throws Exception {
        // EffectUi.ffmpegCommand is static, so setting it before building VideoFlyMakingActivity
        // without an intent makes that screen run this command on an input that does not exist.
        EffectUi.ffmpegCommand = new String[] {"-i", "/no/such/input.mp4", "/no/such/output.mp4"};
        VideoFlyMakingActivity activity = Robolectric.buildActivity(VideoFlyMakingActivity.class).setup().get();
        // The failure is logged under tag "Tag" from a worker thread; up to 1000 rounds of 10 ms,
        // about 10 s, wait for the first entry.
        for (int i = 0; i < 1000 && ShadowLog.getLogsForTag("Tag").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowLog.getLogsForTag("Tag").get(0).msg.startsWith("onFailure: "));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());

        // A screen not yet created, so that no command runs.
        activity = Robolectric.buildActivity(VideoFlyMakingActivity.class).get();
        // onFailure shows an AlertDialog; its positive button, once the looper idles, finishes the
        // activity.
        new VideoFlyStateHandler(activity).onFailure();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressParsersTurnTimeIntoPercent() throws Exception {
        // The activity is made with new, not through Robolectric, so the two text views the
        // handler writes are supplied by hand.
        VideoFlyMakingActivity making = new VideoFlyMakingActivity();
        making.effectText = new TextView(RuntimeEnvironment.getApplication());
        making.progressText = new TextView(RuntimeEnvironment.getApplication());
        VideoMakeResponseHandler handler = new VideoMakeResponseHandler(making);
        // The expected texts show 15 s of encoded time as 50 % and 60 s as 100 %, not 200 %. A
        // line with no readable time= value, such as a stream description or time=N/A, leaves the
        // last percentage shown.
        handler.onProgress("frame=1 time=00:00:15.00 bitrate= 19.2kbits/s");
        assertEquals("50 %", making.progressText.getText().toString());
        handler.onProgress("Stream #0:0: Video: h264");
        assertEquals("50 %", making.progressText.getText().toString());
        handler.onProgress("frame=0 time=N/A bitrate=N/A speed=N/A");
        assertEquals("50 %", making.progressText.getText().toString());
        handler.onProgress("frame=9 time=00:01:00.00 bitrate= 19.2kbits/s");
        assertEquals("100 %", making.progressText.getText().toString());

        AddSongUi addSong = start(AddSongUi.class, video("0"));
        // With songDuration 181000 ms, time=00:01:30.50 is 90500 ms, and 90500 / 181000 gives the
        // 50% in the message, which keeps its trailing spaces.
        addSong.songDuration = 181000;
        addSong.progressDialog.show();
        addSong.new FfmpegCallback(new String[0]).onProgress("size=16kB time=00:01:30.50 bitrate=64.4kbits/s");
        assertEquals("Please wait. 50%             ", shadowOf(addSong.progressDialog).getMessage().toString());
        addSong.new FfmpegCallback(new String[0]).onProgress("size=0kB time=N/A bitrate=N/A speed=N/A");
        assertEquals("Please wait. 50%             ", shadowOf(addSong.progressDialog).getMessage().toString());
    }

    @Test
    public void pickedSongIsPlayedTrimmedAndMuxedIntoTheVideo() throws Exception {
        String videoPath = video("0");
        // A 2.5 s sine tone saved as a.mp3 stands in the device's audio list.
        String song = ffmpeg("a.mp3", "-i", "sine=duration=2.5").getPath();
        // The device's audio as MediaStore gives it: title, album, file, album id.
        MediaRowsProvider.ROWS.clear();
        MediaRowsProvider.ROWS.add(new Object[] {"Sine", "Tones", song, 7L});
        // MediaRowsProvider serves ROWS under authority "media", where AddSongUi's queries go.
        Robolectric.setupContentProvider(MediaRowsProvider.class, "media");
        // While the player can't open the song, Play leaves the bar's updates stopped.
        AddSongUi activity = start(AddSongUi.class, videoPath);
        activity.audioRecyclerView.getLayoutManager().findViewByPosition(0).performClick();
        activity.playPauseButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(activity.playbackHandler.hasCallbacks(activity.playbackHandler.updateRunnable));

        // A 2500 ms MediaInfo lets the shadow player open the song, and the retriever's duration
        // is registered under the song parsed as a Uri with the context.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(2500, 0));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(song)), MediaMetadataRetriever.METADATA_KEY_DURATION, "2500");

        activity = start(AddSongUi.class, videoPath);
        assertEquals(1, activity.audioRecyclerView.getAdapter().getItemCount());
        View row = activity.audioRecyclerView.getLayoutManager().findViewByPosition(0);
        assertEquals("Sine", ((TextView) row.findViewById(R.id.row_title)).getText().toString());
        row.performClick();
        assertEquals(View.VISIBLE, activity.playerLayout.getVisibility());
        assertTrue(activity.mediaPlayer.isPlaying());
        // The name shown is the file name, not the row's title "Sine".
        assertEquals("a.mp3", activity.songNameText.getText().toString());

        // Moving the left trim handle to 1000 ms stores "00:00:01" as startingTime in default
        // shared preferences and seeks the playing song there.
        activity.seekBar.setLeftProgress(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:00:01", PreferenceManager.getDefaultSharedPreferences(activity).getString("startingTime", ""));
        assertEquals(1000, activity.mediaPlayer.getCurrentPosition());
        assertTrue(activity.mediaPlayer.isPlaying());

        // Pause sets the label to "isPause"; a second click resumes.
        activity.playPauseButton.performClick();
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals("isPause", activity.playStopText.getText().toString());
        activity.playPauseButton.performClick();
        assertTrue(activity.mediaPlayer.isPlaying());

        // Save muxes the trimmed song into the video on a worker thread, then opens EffectUi on
        // outputVideoPath.
        activity.saveButton.performClick();
        Intent effect = awaitStarted(activity);
        assertEquals(EffectUi.class.getName(), effect.getComponent().getClassName());
        String output = effect.getStringExtra("VideoPath");
        assertEquals(activity.outputVideoPath, output);
        assertTrue(streams(output).contains("Audio: mp3"));
        assertTrue(streams(output).contains("Video: h264"));
        // The trim drops the song's first second: 1.5 s of sound are left, less than the 2 s video.
        double seconds = Double.parseDouble(new String(new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a",
                "-show_entries", "stream=duration", "-of", "csv=p=0", output).start().getInputStream().readAllBytes()).trim());
        assertEquals(1.5, seconds, 0.2);
    }

    /** ffmpeg's description of a file's streams. */
    private static String streams(String path) throws IOException {
        // ffmpeg given only an input prints the stream description on stderr and exits with an
        // error, so stderr is merged and the exit status is not checked.
        Process process = new ProcessBuilder("ffmpeg", "-i", path).redirectErrorStream(true).start();
        return new String(process.getInputStream().readAllBytes());
    }

    @Test
    public void saveWithoutSongAndBackReopenEffectUiOnTheOriginal() throws Exception {
        String videoPath = video("0");
        AddSongUi activity = start(AddSongUi.class, videoPath);
        // With no picked song, save reopens EffectUi on the original video.
        activity.saveButton.performClick();
        assertEquals(videoPath, shadowOf(activity).getNextStartedActivity().getStringExtra("VideoPath"));

        activity = start(AddSongUi.class, videoPath);
        // Back also returns to EffectUi with the original path.
        activity.backButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EffectUi.class.getName(), intent.getComponent().getClassName());
        assertEquals(videoPath, intent.getStringExtra("VideoPath"));
    }
}
