/*
 * Plays the incoming video on a loop, lets the user pick one of thirty overlay images from a
 * single-row grid, and on confirm builds an ffmpeg command that lays the chosen image over the
 * video. onCreate loads the ffmpeg binary, reads the "VideoPath" extra, reads the video's size and
 * rotation, and fills the grid. The grid listener records selectedIndex and previews the image in
 * overlayImage. The tick button scales that image to the video size, writes it as a PNG, stores
 * the command and output path in static fields and moves to VideoFlyMakingActivity. The audio
 * button passes the same path to AddSongUi.
 */
package com.lanmefen.mbit.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import app.filter.ui.FilterAdapter;
import app.media.handlers.BaseActivity;
import app.main.core.storage.AppPaths;
import app.video.source.state.shared.holder.VideoSourceHelper;

import com.lanmefen.mbit.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EffectUi extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so the command built in onClick stays reachable after this activity finishes; it
     * stays null until the tick button builds it.
     */
    public static String[] ffmpegCommand = null;
    /**
     * Static like ffmpegCommand; each new instance resets it to null in the constructor, and the
     * tick button sets it again.
     */
    public static String outputPath = null;
    public FFmpeg ffmpeg;
    public Button audioButton;
    public int screenHeight;
    public int screenWidth;
    public FilterAdapter filterAdapter;
    public String videoPath = null;
    public ProgressDialog progressDialog;
    /**
     * videoHeight and videoWidth stay 0 when the metadata cannot be read; onClick then falls back
     * to the image's own size.
     */
    public int videoHeight;
    public int videoWidth;
    public String stickerPath = null;
    public VideoView videoView;
    public GridView filterGridView;
    public ImageView backImage, tickImage, overlayImage;
    /**
     * Rotation metadata as text, for example "90"; String.valueOf turns a missing value into
     * "null", which onClick treats like no rotation.
     */
    public String rotation;
    /**
     * Index into filterIcons of the chosen overlay; -1 means nothing picked yet, and onClick turns
     * that into 0 so the first image is used.
     */
    public int selectedIndex = -1;
    public Typeface fontTypeface;
    public Bitmap thumbnail = null;
    public Integer[] filterIcons = {
            R.drawable.image1,
            R.drawable.image2,
            R.drawable.image3,
            R.drawable.image4,
            R.drawable.image5,
            R.drawable.image6,
            R.drawable.image7,
            R.drawable.image8,
            R.drawable.image9,
            R.drawable.image10,
            R.drawable.image11,
            R.drawable.image12,
            R.drawable.image13,
            R.drawable.image14,
            R.drawable.image15,
            R.drawable.image16,
            R.drawable.image17,
            R.drawable.image18,
            R.drawable.image19,
            R.drawable.image20,
            R.drawable.image21,
            R.drawable.image22,
            R.drawable.image23,
            R.drawable.image24,
            R.drawable.image25,
            R.drawable.image26,
            R.drawable.image27,
            R.drawable.image28,
            R.drawable.image29,
            R.drawable.image30,
    };

    public EffectUi() {
        outputPath = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect);
        ffmpeg = FFmpeg.getInstance(this);
        try {
            // If loadBinary throws, the dialog is shown but onCreate still runs to the end.
            ffmpeg.loadBinary(new UnsupportedDeviceCallback());
        } catch (FFmpegNotSupportedException e) {
            showDeviceNotSupportedDialog();
        }
        Display display = getWindowManager().getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        RelativeLayout adFree = (RelativeLayout) findViewById(R.id.rl_remove_border);
        RelativeLayout adHolder = (RelativeLayout) findViewById(R.id.rl_ads_s);
        adFree.setVisibility(View.GONE);
        if (getIntent().getExtras() != null) {
            videoPath = getIntent().getExtras().getString("VideoPath");
            Log.e("Tag", "Incoming Video File:" + videoPath);
            MediaMetadataRetriever retriever1 = new MediaMetadataRetriever();
            retriever1.setDataSource(videoPath);
            String time = retriever1.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION);

            Double.parseDouble(time);
            VideoSourceHelper.setVideo(this, Uri.parse(videoPath));
        }
        fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/aftaserifthin.otf");

        // Small thumbnail of the video, passed to FilterAdapter together with the icons.
        thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);

        // Clears any position left in the shared helper by an earlier visit, matching
        // selectedIndex = -1.
        VideoSourceHelper.selectedPosition = -1;

        TextView txtTitle = (TextView) findViewById(R.id.video_filter_txt_Tile);
        txtTitle.setTypeface(fontTypeface);

        LinearLayout layout = (LinearLayout) findViewById(R.id.demoLinearLayout);
        videoView = (VideoView) findViewById(R.id.mVideoView);
        filterGridView = (GridView) findViewById(R.id.filer_gridview);

        backImage = (ImageView) findViewById(R.id.back_image);
        tickImage = (ImageView) findViewById(R.id.tick_image);

        overlayImage = (ImageView) findViewById(R.id.overlay_iv);
        audioButton = (Button) findViewById(R.id.btn_audio);
        audioButton.setOnClickListener(this);
        videoView.setVideoURI(Uri.parse(videoPath));

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                mp.setLooping(true);

                // Adjust the size of the video
                // so it fits on the screen
                float videoProportion = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();
                int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
                int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

                float screenProportion = (float) screenWidth / (float) screenHeight;
                ViewGroup.LayoutParams lp = videoView.getLayoutParams();

                // Fit inside the screen and keep the aspect ratio. For example, a 1920x1080 video
                // (1.78) on a 1080x1920 screen (0.56) is relatively wider, so width = 1080 and
                // height = 1080 / 1.78 = 607. Otherwise the height fills the screen and the width
                // is scaled.
                if (videoProportion > screenProportion) {
                    lp.width = screenWidth;
                    lp.height = (int) ((float) screenWidth / videoProportion);
                } else {
                    lp.width = (int) (videoProportion * (float) screenHeight);
                    lp.height = screenHeight;
                }

                videoView.setLayoutParams(lp);
                // The overlay view gets the same params, so the preview image covers exactly the
                // video area.
                overlayImage.setLayoutParams(lp);
            }
        });
        videoView.requestFocus();
        videoView.start();

        backImage.setOnClickListener(this);

        tickImage.setOnClickListener(this);

        ViewGroup.LayoutParams gridLayoutParams = filterGridView.getLayoutParams();
        // Each cell gets 20% of the screen width, times the icon count plus three, so all icons
        // fit in one row; a 1080-pixel-wide screen gives 216 * 33 = 7128 pixels. setNumColumns
        // below uses the icon count to match.
        gridLayoutParams.width = (int) (screenWidth * .20) * (filterIcons.length + 3);

        // Not cancelable, so the user cannot leave while the sticker file is being written.
        progressDialog = new ProgressDialog(EffectUi.this);
        progressDialog.setMessage(getResources().getString(R.string.apply_loader));
        progressDialog.setCancelable(false);

        MediaMetadataRetriever mediaMetaData = new MediaMetadataRetriever();
        // parseInt throws NumberFormatException on missing metadata. That is a subclass of
        // IllegalArgumentException, so it is caught here too, and whichever fields were not yet
        // set keep their defaults (0, 0, null).
        try {
            mediaMetaData.setDataSource(videoPath);
            videoWidth = Integer.parseInt(mediaMetaData.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Integer.parseInt(mediaMetaData.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

            rotation = String.valueOf(mediaMetaData.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        filterAdapter = new FilterAdapter(EffectUi.this, filterIcons, screenHeight, screenWidth,
                thumbnail);
        filterGridView.setAdapter(filterAdapter);
        filterGridView.setNumColumns(filterIcons.length);
        filterGridView.setOnItemClickListener(new FilterItemClickListener());
    }

    @Override
    public void onBackPressed() {
        // After the normal back handling, any image selection or arrangement screens reachable
        // through their static activeInstance fields are finished and MainActivity is started, so
        // going back lands on the home screen.
        super.onBackPressed();
        if(PicturedSelectionActivity.activeInstance  != null) {
            Activity context = PicturedSelectionActivity.activeInstance;
            context.finish();
        }

        if(ImagedEditActivity.activeInstance != null) {
            Activity context = ImagedEditActivity.activeInstance;
            context.finish();
        }

        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The back image goes through onBackPressed, so it gets the same cleanup as the system
        // back key.
        if (id != R.id.back_image) {
            if (id == R.id.tick_image) {
                if (selectedIndex == -1) {
                    selectedIndex = 0;
                }
                progressDialog.show();

                Bitmap originalBitmap = null;
                int width = 0;
                int height = 0;

                // Rotation 90 or 270 means the stored frame plays sideways, so width and height
                // are swapped. For example, 1920x1080 with rotation 90 gives a 1080x1920 sticker.
                if (!("90".equals(rotation)) && !("270".equals(rotation))) {
                    originalBitmap = BitmapFactory.decodeResource(getResources(),
                            filterIcons[selectedIndex]);
                    width = videoWidth;
                    height = videoHeight;
                } else {
                    originalBitmap = BitmapFactory.decodeResource(getResources(),
                            filterIcons[selectedIndex]);
                    width = videoHeight;
                    height = videoWidth;
                }
                // Where the metadata told no size, the sticker keeps the filter image's own size.
                if (width == 0 || height == 0) {
                    width = originalBitmap.getWidth();
                    height = originalBitmap.getHeight();
                }

                // Scaling to the frame size makes the overlay cover the whole frame; filter=false
                // skips bilinear smoothing.
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(
                        originalBitmap, width, height, false);

                File dir = new File(getSubFolder(getFolder("ReverseVideo"),
                        "Sticker"));

                // The file name is fixed, so each confirm overwrites the previous sticker.
                File file = new File(dir, "/fx_filter.PNG");

                // If the write fails, the dialog closes, a toast is shown and the method returns
                // before any command is built.
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(EffectUi.this, getString(R.string.sticker_failed_toast),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                stickerPath = file.getAbsolutePath();

                outputPath = getSubFolder(getFolder("ReverseVideo"),
                        "Video") + "/VID_" + System.currentTimeMillis() + ".mp4";

                // Creates the ReverseVideo folder at the top of external storage when it is
                // missing; mkdirs does nothing if it already exists.
                final File root = new File(Environment.getExternalStorageDirectory() + "/ReverseVideo");

                File mydir = root.exists() ? new File(Environment.getExternalStorageDirectory() + "/ReverseVideo") : root;

                mydir.mkdirs();

                // This value replaces the earlier assignment: a timestamped .mp4 in
                // AppPaths.outputFolder is the path the command writes to.
                outputPath = String.valueOf(new File(AppPaths.outputFolder, System.currentTimeMillis() + ".mp4"));

                // Each path is one argument, so it may contain spaces.
                // The overlay position puts the sticker's bottom-right corner
                // on the frame's bottom-right; with a frame-sized sticker that aligns it with the
                // whole frame.
                ffmpegCommand = new String[] {"-y", "-i", videoPath, "-i", stickerPath,
                        "-filter_complex", "overlay=main_w-overlay_w:main_h-overlay_h", "-r", "25",
                        "-b:v", "500k", "-minrate", "500k", "-maxrate", "500k", "-vcodec", "mpeg4",
                        "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264",
                        "-preset", "superfast", outputPath};

                if (ffmpegCommand.length != 0) {
                    // The dialog is dismissed before the hand-over, so it is not left attached to
                    // a finishing activity.
                    progressDialog.dismiss();
                    startActivity(new Intent(getApplicationContext(), VideoFlyMakingActivity.class));
                    finish();
                } else {
                    Toast.makeText(EffectUi.this, getString(R.string.empty_command_toast),
                            Toast.LENGTH_SHORT).show();
                }
            } else if (id == R.id.btn_audio) {
                // The audio screen receives the original video path, not an overlaid result.
                Intent mVa = new Intent(EffectUi.this, AddSongUi.class);
                mVa.putExtra("VideoPath", videoPath);
                startActivity(mVa);
                finish();
            }
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses playback while the screen is hidden; onResume starts it again.
        videoView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.start();
    }

    /**
     * Modal dialog with a single button whose listener finishes this activity, so the user cannot
     * stay on the screen on an unsupported device.
     */
    public final void showDeviceNotSupportedDialog() {

        AlertDialog alertDialog = new AlertDialog.Builder(EffectUi.this)
                .setIcon(getResources().getDrawable(R.drawable.ic_albums))
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_d_message))
                .setCancelable(false)
                .setPositiveButton("Cancel", new ExitOnClickListener()).create();
        alertDialog.show();
    }

    class FilterItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Updates both the local index and the shared VideoSourceHelper position; onClick
            // reads only the local one.
            selectedIndex = position;
            VideoSourceHelper.selectedPosition = position;
            Log.e("Position=", "Tag" + position);
            overlayImage.setVisibility(View.VISIBLE);

            // Sized to the video view's current size so the preview covers the playing video;
            // notifyDataSetChanged then redraws the grid.
            overlayImage.getLayoutParams().height = videoView.getHeight();
            overlayImage.getLayoutParams().width = videoView.getWidth();
            overlayImage.setImageResource(filterIcons[position]);
            filterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the failure case is handled; a successful load needs no action here.
     */
    class UnsupportedDeviceCallback extends LoadBinaryResponseHandler {
        @Override
        public void onFailure() {
            // Same outcome as an exception thrown by loadBinary in onCreate.
            showDeviceNotSupportedDialog();
        }
    }

    class ExitOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }
}
