/*
 * Turns the shared picture selection into an MP4 in two phases. After the ffmpeg binary loads, a
 * worker thread draws every picture, fitted and centred on a black square, to numbered JPEG frames
 * in the cache and reports per-picture progress. encode then runs on the UI thread, where ffmpeg
 * makes the frames into a video with the chosen song, and progress is read from its time= lines.
 * Success opens EffectUi on the file and finishes this screen; every failure goes through fail.
 */
package com.lanmefen.mbit.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import app.main.core.storage.AppPaths;
import app.media.handlers.WaitingFirstPhaseRunnable;
import app.media.handlers.WaitingSecondPhaseRunnable;
import app.model.ImageData;

import com.lanmefen.mbit.MyApplication;
import com.lanmefen.mbit.R;
import com.lanmefen.mbit.view.FreshDownloadView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes the video: first draws the selected pictures, in order, as numbered frames of one size,
 * then has ffmpeg show each for two seconds, with the chosen song if any, and opens EffectUi on it.
 */
public class WaitingActivity extends AppCompatActivity {
    /** Width and height of the video; each picture is fitted into it on black. */
    private static final int SIZE = 720;
    /**
     * With an input frame rate of 1/2, ffmpeg shows each frame for two seconds.
     */
    private static final int SECONDS_PER_PICTURE = 2;
    /**
     * Matches ffmpeg progress such as time=00:01:05.40: hours, minutes, then seconds with a
     * fraction.
     */
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):([\\d.]+)");

    private ProgressBar circularProgress;
    private FreshDownloadView downloadView;
    /**
     * A copy of the paths taken on the UI thread before the worker starts, so the worker reads no
     * shared list.
     */
    private final ArrayList<String> pictures = new ArrayList<>();
    /**
     * Written by the worker in drawFrames, and read by encode after the handoff through
     * runOnUiThread.
     */
    private File frameFolder;
    private String outputPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting);
        circularProgress = findViewById(R.id.circular_progress);
        downloadView = findViewById(R.id.download_view);
        for (ImageData image : MyApplication.instance.getSelectedImages()) {
            pictures.add(image.imagePath);
        }
        try {
            FFmpeg.getInstance(this).loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onSuccess() {
                    new Thread(WaitingActivity.this::drawFrames, "frames").start();
                }

                @Override
                public void onFailure() {
                    fail();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            fail();
        }
    }

    /**
     * For the progress runnables in app.media.handlers, which can't reach the private fields.
     */
    public static ProgressBar getCircularProgress(WaitingActivity activity) {
        return activity.circularProgress;
    }

    public static FreshDownloadView getDownloadView(WaitingActivity activity) {
        return activity.downloadView;
    }

    /** First phase, on a worker thread: frames img001.jpg, img002.jpg, ... in the picked order. */
    private void drawFrames() {
        frameFolder = new File(getCacheDir(), "frames");
        frameFolder.mkdirs();
        // Old frames go first: with 3 pictures after an earlier run of 5, img004 and img005 would
        // still match the input pattern and end up in the video.
        for (File old : frameFolder.listFiles()) {
            old.delete();
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < pictures.size(); i++) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Reads only the size into outWidth and outHeight; no pixels are allocated.
            BitmapFactory.decodeFile(pictures.get(i), options);
            // Decodes big photos at a fraction of their size, still at least SIZE on one side.
            options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / SIZE);
            // Example: a 4000×3000 photo gives 3000 / 720 = 4 and decodes as 1000×750; a photo
            // under 720 on its short side gives 0, raised to 1.
            options.inJustDecodeBounds = false;
            Bitmap picture = BitmapFactory.decodeFile(pictures.get(i), options);
            // An unreadable file stops the run; fail is posted to the UI thread because it shows a
            // toast and finishes.
            if (picture == null) {
                runOnUiThread(this::fail);
                return;
            }
            Bitmap frame = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            canvas.drawColor(Color.BLACK);
            // Fit inside: a 1000×750 picture gets min(0.72, 0.96) = 0.72, so 720×540, drawn from y
            // 90 to 630 with black bands above and below.
            float scale = Math.min((float) SIZE / picture.getWidth(), (float) SIZE / picture.getHeight());
            float width = picture.getWidth() * scale, height = picture.getHeight() * scale;
            canvas.drawBitmap(picture, null, new RectF((SIZE - width) / 2, (SIZE - height) / 2,
                    (SIZE + width) / 2, (SIZE + height) / 2), paint);
            try (FileOutputStream out = new FileOutputStream(new File(frameFolder,
                    String.format(Locale.US, "img%03d.jpg", i + 1)))) {
                frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } catch (IOException e) {
                runOnUiThread(this::fail);
                return;
            }
            // Progress after each frame: with 3 pictures, 33.3, 66.7, then 100.
            runOnUiThread(new WaitingFirstPhaseRunnable(this, (i + 1) * 100f / pictures.size()));
        }
        // Reached only after every frame is written; any earlier return skips the encoding.
        runOnUiThread(this::encode);
    }

    /** Second phase: ffmpeg turns the frames, and the song if one was chosen, into the video. */
    private void encode() {
        // Length of the video: 5 pictures give 10 seconds. It is also the base of the progress
        // percentage.
        final int seconds = pictures.size() * SECONDS_PER_PICTURE;
        outputPath = new File(AppPaths.outputFolder, "VID_" + System.currentTimeMillis() + ".mp4").getPath();
        // -y overwrites without asking; the frames are read at one per two seconds.
        ArrayList<String> args = new ArrayList<>(Arrays.asList("-y", "-framerate", "1/" + SECONDS_PER_PICTURE,
                "-i", new File(frameFolder, "img%03d.jpg").getPath()));
        String song = MyApplication.instance.selectedSongPath;
        if (song != null) {
            // Mapped, so that a picture inside the song file is not taken for the video.
            Collections.addAll(args, "-i", song, "-map", "0:v", "-map", "1:a");
        }
        // -t cuts the output at the picture time, so a longer song is cut off; -r 25 repeats each
        // still to 25 frames per second, and yuv420p keeps the H.264 file playable on common
        // players.
        Collections.addAll(args, "-t", String.valueOf(seconds), "-c:v", "libx264", "-r", "25",
                "-pix_fmt", "yuv420p", outputPath);
        try {
            FFmpeg.getInstance(this).execute(args.toArray(new String[0]), new ExecuteBinaryResponseHandler() {
                @Override
                public void onProgress(String line) {
                    Matcher time = TIME.matcher(line);
                    if (time.find()) {
                        // Example: time=00:00:07.50 with 10 seconds gives 7.5 s, so 75 percent;
                        // the cap keeps an overshoot at 100.
                        float done = Integer.parseInt(time.group(1)) * 3600 + Integer.parseInt(time.group(2)) * 60
                                + Float.parseFloat(time.group(3));
                        runOnUiThread(new WaitingSecondPhaseRunnable(WaitingActivity.this, Math.min(100f, done * 100f / seconds)));
                    }
                }

                @Override
                public void onSuccess(String output) {
                    // Set to 100, since the last time= line may fall short of the full length.
                    runOnUiThread(new WaitingSecondPhaseRunnable(WaitingActivity.this, 100f));
                    Intent effects = new Intent(WaitingActivity.this, EffectUi.class);
                    effects.putExtra("VideoPath", outputPath);
                    startActivity(effects);
                    // Finished, so back from EffectUi does not return to this screen.
                    finish();
                }

                @Override
                public void onFailure(String output) {
                    fail();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            fail();
        }
    }

    /**
     * Every stop before success ends here: a long toast, then the screen closes.
     */
    private void fail() {
        Toast.makeText(this, R.string.waiting_failed, Toast.LENGTH_LONG).show();
        finish();
    }
}
