/*
 * Lists the device's audio tracks, plays a picked track against a slice seek bar, and on save lays
 * that track under the incoming video with FFmpeg before handing the result to EffectUi. Helper
 * classes from app.media.handlers, such as AddSongTrackLoadCallback for a tapped track, reach this
 * screen's state through the static accessors. Saving runs in a fixed order: AudioExtractTask
 * copies the track to a working file, and its onPostExecute starts the trim.
 * FfmpegCallback.onSuccess then uses processStage to start the mux after the trim, and to open
 * EffectUi after the mux. PlaybackHandler keeps the bar following the MediaPlayer.
 */
package com.lanmefen.mbit.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

import app.filter.ui.AudioListAdapter;
import app.media.handlers.AddSongTrackLoadCallback;
import app.media.handlers.AddSongUpdateRunnable;
import app.media.handlers.BaseActivity;
import app.media.handlers.MediaUtils;
import app.media.handlers.SongTrimSeekListener;
import app.model.StatusFile;
import app.prefs.PreferenceReader;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import com.google.android.gms.ads.AdView;
import com.lanmefen.mbit.R;
import com.lanmefen.mbit.utils.VideoSliceSeekBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class AddSongUi extends BaseActivity implements View.OnClickListener {

    public ImageView backButton;
    public AudioListAdapter audioAdapter;
    public TextView titleBar;
    public Typeface titleFont;
    public LinearLayout playerLayout;
    public RecyclerView audioRecyclerView;
    public PreferenceReader preferences;
    /**
     * Shared with the adapter by reference, so appending to this list and notifying the adapter
     * updates what is shown.
     */
    public ArrayList<StatusFile> audioList = new ArrayList<>();

    public VideoSliceSeekBar seekBar = null;

    /**
     * Zero makes PlaybackHandler only follow playback; any other value makes it loop playback
     * inside the slice.
     */
    public int playbackMode;
    /**
     * Can be swapped through setMediaPlayer; whichever player is held at onDestroy is the one
     * stopped and released.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * The text of playStopText, "isPlaying" or "isPause", is the play state that onClick and
     * onResume read back.
     */
    public TextView totalTimeText, songNameText, currentTimeText, playStopText;
    public ImageView playPauseButton, saveButton;
    /**
     * Position in ms saved on pause; the next play tap seeks here, so a fresh screen starts at 0.
     */
    public int playPosition;

    public FFmpeg ffmpeg;
    public ProgressDialog progressDialog;

    /**
     * ffmpegCommand holds the literal text "null" until a command is set, and onClick tests for
     * that text to decide whether there is anything to save.
     */
    public String inputVideoPath, trimmedAudioPath, outputVideoPath, audioSourcePath, ffmpegCommand = "null", extractedAudioPath;
    /**
     * Values: 0 idle, 1 trim running, 2 mux running. FfmpegCallback.onSuccess uses it to pick the next
     * step.
     */
    public int processStage = 0;
    /**
     * In ms; getProgress divides by it to turn FFmpeg's time into a percentage.
     */
    public long songDuration;
    public PlaybackHandler playbackHandler = new PlaybackHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag goes on the window before the content view is installed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_music_new);

        preferences = new PreferenceReader(getApplicationContext());
        titleFont = Typeface.createFromAsset(getAssets(), "fonts/aftaserifthin.otf");
        // If audio can't be read yet this is empty, and onRequestPermissionsResult fills it once
        // the user grants access.
        audioList = loadAudioFiles();

        Intent intent = getIntent();
        if (intent != null) {
            inputVideoPath = intent.getStringExtra("VideoPath");
            Log.e("AddMusicActivity", "Incoming Input File: " + inputVideoPath);
        }

        getSubFolder(getFolder("ReverseVideo"), "audio");

        titleBar = findViewById(R.id.txt_TitleBar);
        titleBar.setTypeface(titleFont);

        audioRecyclerView = findViewById(R.id.audio_recyclerview);
        LinearLayoutManager layout = new LinearLayoutManager(getApplicationContext());
        audioRecyclerView.setLayoutManager(layout);

        audioAdapter = new AudioListAdapter(getApplicationContext(), audioList);
        audioRecyclerView.setAdapter(audioAdapter);

        playerLayout = findViewById(R.id.playerr_layout);

        // The adapter passes a tapped track to this callback, which works on this screen through
        // the static accessors below.
        audioAdapter.callback = new AddSongTrackLoadCallback(this);

        backButton = findViewById(R.id.btnback_text);
        backButton.setOnClickListener(this);

        saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);

        playPauseButton = findViewById(R.id.btn_paly_pause);
        playPauseButton.setOnClickListener(this);


        totalTimeText = findViewById(R.id.total_time);
        songNameText = findViewById(R.id.song_name);
        // Selection is what lets a marquee-ellipsized TextView scroll a long name.
        songNameText.setSelected(true);
        currentTimeText = findViewById(R.id.current_time);

        seekBar = findViewById(R.id.seek_bar);
        playStopText = findViewById(R.id.play_stop);

        seekBar.setSeekBarChangeListener(new SongTrimSeekListener(this));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait. ");
        progressDialog.setCancelable(false);

        ffmpeg = FFmpeg.getInstance(this);
        try {
            // An unsupported device can surface in two ways: a thrown exception here, or a later
            // onFailure in UnsupportedDeviceCallback. Both show the same dialog.
            ffmpeg.loadBinary(new UnsupportedDeviceCallback());
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedDialog();
        }
        AdView mAdView = findViewById(R.id.adView);
    }

    @Override
    public void onClick(View buttonView) {
        int id = buttonView.getId();
        if (id == R.id.btnback_text) {
            onBackPressed();
        } else if (id == R.id.btn_paly_pause) {
            // The label text doubles as the play state; any text other than "isPlaying" counts as
            // paused.
            if (playStopText.getText().equals("isPlaying")) {
                // The position is saved before pausing so the next play tap resumes from the same
                // spot.
                playPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
                playStopText.setText("isPause");
                playPauseButton.setImageResource(R.drawable.ic_btn_play);
            } else {
                mediaPlayer.seekTo(playPosition);
                // The bar marker jumps to the slice start here, but the first handler tick below
                // moves it to the player's real position.
                seekBar.setPlayProgress(seekBar.getLeftProgress());
                mediaPlayer.start();
                playbackHandler.scheduleUpdate(playbackHandler);
                playStopText.setText("isPlaying");
                playPauseButton.setImageResource(R.drawable.ic_btn_pause);
            }
        } else if (id == R.id.btn_save) {
            // Set before anything else, so that the first FFmpeg success, the trim, is read as
            // stage 1.
            processStage = 1;
            // With no command set, the original video goes on to EffectUi unchanged.
            if (ffmpegCommand.equals("null")) {
                Intent intent = new Intent(AddSongUi.this, EffectUi.class);
                intent.putExtra("VideoPath", inputVideoPath);
                startActivity(intent);
                finish();
            } else {
                // Saving only starts while the player is playing; with it paused or never started,
                // the tap only sets processStage.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    // A fresh spinner dialog replaces the one made in onCreate; getProgress later
                    // rewrites its message with a percentage.
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("Please wait..");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // The argument is ignored; the task copies from the path it was built with.
                    new AudioExtractTask(audioSourcePath).execute("");
                }
            }
        }
    }


    public final void showUnsupportedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AddSongUi.this);
        Drawable icon = getResources().getDrawable(R.drawable.ic_albums);
        builder.setIcon(icon);
        builder.setTitle("devise not supported");
        builder.setMessage("devise not supported");
        builder.setCancelable(false);
        // The dialog can't be cancelled, so its one button, which finishes the activity, is the
        // only way out.
        builder.setPositiveButton("Cancel", new ExitDialogListener());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public final void executeFfmpegCommand(String[] command) {
        try {
            // Only one FFmpeg command can run at a time; if one is already running, this one is
            // dropped and FfmpegCallback never hears of it.
            ffmpeg.execute(command, new FfmpegCallback(command));
        } catch (FFmpegCommandAlreadyRunningException e) {
            // ignored
        }
    }

    /**
     * The device's audio from MediaStore, by title: caption is the title, name the album, path
     * the file, and albumId the album id, which AudioListAdapter reads for the album art.
     * Without the permission to read audio it asks for it and returns an empty list.
     */
    public ArrayList<StatusFile> loadAudioFiles() {
        ArrayList<StatusFile> files = new ArrayList<>();
        if (!MediaUtils.canReadMedia(this, Manifest.permission.READ_MEDIA_AUDIO)) {
            return files;
        }
        // The order here fixes the column indexes 0 to 3 read in the loop below.
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID};
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Audio.Media.TITLE);
        // A null cursor leaves the list empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                StatusFile file = new StatusFile();
                file.caption = cursor.getString(0);
                file.name = cursor.getString(1);
                file.path = cursor.getString(2);
                file.albumId = cursor.getLong(3);
                files.add(file);
            }
            cursor.close();
        }
        return files;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any request whose first result is granted triggers a reload, which appends to the list
        // the adapter already holds.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            audioList.addAll(loadAudioFiles());
            audioAdapter.notifyDataSetChanged();
        }
    }

    /** "m:ss" for a time in ms. */
    public String getTimeString(int ms) {
        return MediaUtils.formatTime(ms, false);
    }

    // Accessors for the handlers in app.media.handlers

    public static LinearLayout getPlayerLayout(AddSongUi a) {
        return a.playerLayout;
    }

    public static String getAudioSourcePath(AddSongUi a) {
        return a.audioSourcePath;
    }

    public static void setAudioSourcePath(AddSongUi a, String path) {
        a.audioSourcePath = path;
    }

    public static void setSongDuration(AddSongUi a, long duration) {
        a.songDuration = duration;
    }

    public static MediaPlayer getMediaPlayer(AddSongUi a) {
        return a.mediaPlayer;
    }

    public static void setMediaPlayer(AddSongUi a, MediaPlayer player) {
        a.mediaPlayer = player;
    }

    public static VideoSliceSeekBar getSeekBar(AddSongUi a) {
        return a.seekBar;
    }

    public static PlaybackHandler getPlaybackHandler(AddSongUi a) {
        return a.playbackHandler;
    }

    public static TextView getSongNameText(AddSongUi a) {
        return a.songNameText;
    }

    public static TextView getPlayStopText(AddSongUi a) {
        return a.playStopText;
    }

    public static ImageView getPlayPauseButton(AddSongUi a) {
        return a.playPauseButton;
    }

    public static TextView getTotalTimeText(AddSongUi a) {
        return a.totalTimeText;
    }

    public static TextView getCurrentTimeText(AddSongUi a) {
        return a.currentTimeText;
    }

    public static void setFfmpegCommand(AddSongUi a, String command) {
        a.ffmpegCommand = command;
    }

    public static String getExtractedAudioPath(AddSongUi a) {
        return a.extractedAudioPath;
    }

    public static String getTrimmedAudioPath(AddSongUi a) {
        return a.trimmedAudioPath;
    }

    public static PreferenceReader getPreferences(AddSongUi a) {
        return a.preferences;
    }

    public static void setPlaybackMode(AddSongUi a, int mode) {
        a.playbackMode = mode;
    }

    /** Slice start in seconds; returned unchanged. */
    public static int sliceStartSeconds(AddSongUi a, int seconds) {
        return seconds;
    }

    /** Slice end in seconds; returned unchanged. */
    public static int sliceEndSeconds(AddSongUi a, int seconds) {
        return seconds;
    }

    // Keeps the seek bar in step with playback and loops within the selected slice
    public class PlaybackHandler extends Handler {
        /**
         * Posted with a 50 ms delay to drive the next tick while playback runs.
         */
        public Runnable updateRunnable = new AddSongUpdateRunnable(this);
        /**
         * Set by scheduleUpdate and cleared at the start of handleMessage and in onPause; it keeps
         * more than one message 0 from being queued at once.
         */
        public boolean updatePending = false;

        @Override
        public void handleMessage(Message message) {
            // Cleared first so that a scheduleUpdate made during this tick can queue a new
            // message.
            updatePending = false;
            seekBar.setPlayProgress(mediaPlayer.getCurrentPosition());
            if (playbackMode != 0) {
                if (mediaPlayer.isPlaying()) {
                    // At or past the right edge, playback jumps back to the slice start and restarts,
                    // looping the slice.
                    if (mediaPlayer.getCurrentPosition() < seekBar.getRightProgress()) {
                        postDelayed(updateRunnable, 50L);
                    } else {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            mediaPlayer.seekTo(seekBar.getLeftProgress());
                            seekBar.setPlayProgress(seekBar.getLeftProgress());
                            mediaPlayer.start();
                            // updatePending was cleared at the top of this method, so this queues
                            // the next tick at once.
                            scheduleUpdate(playbackHandler);
                        }
                        // Whether the slice was left or playback stopped, the bar's slice is
                        // unblocked and redrawn.
                        seekBar.setSliceBlocked(false);
                        seekBar.refresh();
                    }
                } else {
                    seekBar.setSliceBlocked(false);
                    seekBar.refresh();
                }
            } else if (mediaPlayer.isPlaying()) {
                // In mode 0 ticks continue only while playing; once paused, the chain stops until
                // onClick or onResume schedules again.
                postDelayed(updateRunnable, 50L);
            }
        }

        public static void scheduleUpdate(PlaybackHandler playbackHandler) {
            // Example: play tapped while a message 0 is still queued; the flag is true, so nothing
            // more is sent.
            if (!playbackHandler.updatePending) {
                playbackHandler.updatePending = true;
                playbackHandler.sendEmptyMessage(0);
            }
        }
    }

    //region Codes for over-riding back button
    @Override
    public void onBackPressed() {
        // Back is fully replaced: it pauses playback and returns to EffectUi with the unchanged
        // input video.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        Intent intent = new Intent(AddSongUi.this, EffectUi.class);
        intent.putExtra("VideoPath", inputVideoPath);
        startActivity(intent);
        finish();
        finish();
    }
    //endregion

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            // Pausing leaves playStopText as it was, which is how onResume knows whether to carry
            // on.
            mediaPlayer.pause();
        }
        // The bar's updates stop with the screen; onResume starts them again.
        playbackHandler.removeCallbacksAndMessages(null);
        playbackHandler.updatePending = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a song that was playing goes on, not one paused or never picked.
        if (mediaPlayer != null && playStopText.getText().equals("isPlaying")) {
            mediaPlayer.start();
            playbackHandler.scheduleUpdate(playbackHandler);
        }
    }

    class UnsupportedDeviceCallback extends LoadBinaryResponseHandler {
        @Override
        public void onFailure() {
            // Called when the FFmpeg binary fails to load after loadBinary has returned.
            showUnsupportedDialog();
        }
    }

    class ExitDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }

    class FfmpegCallback extends ExecuteBinaryResponseHandler {

        /**
         * Kept only for the start and finish log lines.
         */
        public final String[] command;

        public FfmpegCallback(String[] command) {
            this.command = command;
        }

        @Override
        public void onStart() {
            Log.d("AddMusicActivity", "Started command : ffmpeg " + command);

        }

        @Override
        public void onProgress(String progress) {
            Log.e("AddMusicActivity", "Progress command : ffmpeg " + progress);
            // Only lines that carry a real time, not "N/A", update the dialog.
            if (progress.contains("time=") && !progress.contains("time=N/A")) {
                progressDialog.setMessage("Please wait. " + getProgress(progress));

            }
        }

        @Override
        public void onSuccess(String message) {
            if (processStage == 1) {
                // Moved to stage 2 before the mux starts, so the mux's success takes the other
                // branch.
                processStage = 2;
                // A millisecond timestamp in the name gives each save a new output file.
                outputVideoPath = getSubFolder(getFolder("ReverseVideo"), "Video") + "/VID_" + System.currentTimeMillis() + ".mp4";
                // Video comes from input 0 and audio from input 1, cut to the shorter one.
                // Each path is one argument, so it may contain spaces.
                String[] command = {"-i", inputVideoPath, "-i", trimmedAudioPath, "-strict", "experimental",
                        "-vcodec", "mpeg4", "-b", "2097152", "-c", "copy", "-map", "0:v:0", "-map", "1:a:0",
                        "-shortest", outputVideoPath};
                // The joined string is kept for reference only; the array is what actually runs.
                ffmpegCommand = String.join(" ", command);
                if (command.length != 0) {
                    executeFfmpegCommand(command);
                } else {
                    Toast.makeText(AddSongUi.this, "null command", Toast.LENGTH_LONG).show();
                }
            } else if (processStage == 2) {
                // Stage 2 means the mux is done: the trimmed audio and the input video are
                // deleted, and EffectUi gets only the new file.
                progressDialog.dismiss();
                try {
                    // File.delete reports failure by returning false, so a file that can't be
                    // deleted is left in place quietly.
                    new File(trimmedAudioPath).delete();
                    new File(inputVideoPath).delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(AddSongUi.this, EffectUi.class);
                intent.putExtra("VideoPath", outputVideoPath);
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void onFailure(String message) {
            // A failed trim or mux both end here; processStage is left as is, and the next save
            // sets it back to 1.
            Log.e("AddMusicActivity", "Failure command : ffmpeg " + message);
            progressDialog.dismiss();
            Toast.makeText(AddSongUi.this, "Failed to save Video", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            Log.d("AddMusicActivity", "Finished command : ffmpeg " + command);

        }

        private String getProgress(String message) {
            String progress = "null";
            // Takes the 11 characters after the last "time=". For "time=00:01:30.50 bitrate=…"
            // that is "00:01:30.50". A line that ends sooner throws
            // StringIndexOutOfBoundsException.
            String time = message.substring(message.lastIndexOf("time=") + 5, message.lastIndexOf("time=") + 16);
            String progressPoints[] = time.split(":");
            // Hours, minutes and seconds become ms: 0*3600000 + 1*60000 + 30.5*1000 = 90500.
            long progressTime = (long) (Double.parseDouble(progressPoints[0].trim()) * 60 * 60 * 1000 +
                    Double.parseDouble(progressPoints[1].trim()) * 60 * 1000 +
                    Double.parseDouble(progressPoints[2].trim()) * 1000);
            // songDuration must be set and non-zero. With 181000 ms, 90500 ms gives 50%.
            double progressPercentage = (progressTime / (double)songDuration) * 100;
            progress = String.valueOf((int) progressPercentage);
            progress = progress + "%             ";
            return progress;
        }
    }

    /**
     * Copies the picked track to audio.mp3 in the working audio folder off the main thread;
     * onPostExecute then starts the trim on the main thread.
     */
    private class AudioExtractTask extends AsyncTask<String, Boolean, Boolean> {

        public String audioPath;

        public AudioExtractTask(String audioSourcePath) {
            this.audioPath = audioSourcePath;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            InputStream is = null;
            OutputStream os = null;
            try {
                is = new FileInputStream(audioPath);
                File audioTempFile = new File(getSubFolder(getFolder("ReverseVideo"), "audio") + "/audio.mp3");
                // Any copy left from an earlier save is removed before the new one is written.
                if (audioTempFile.exists()) {
                    audioTempFile.delete();
                }
                extractedAudioPath = getSubFolder(getFolder("ReverseVideo"), "audio") + "/audio.mp3";
                os = new FileOutputStream(extractedAudioPath);

                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1 KB chunks until read returns -1 at the end of the file.
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }

                is.close();
                os.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached only after an exception: no trim runs on a missing or partial copy.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute((Boolean) result);
            // On failure the dialog closes and processStage stays at 1, so a later save starts
            // over.
            if (!result) {
                progressDialog.dismiss();
                Toast.makeText(AddSongUi.this, "Failed to save Video", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // An old temp.mp3 is removed first, since the trim command passes no -y overwrite
                // flag.
                trimmedAudioPath = getSubFolder(getFolder("ReverseVideo"), "audio") + "/temp.mp3";
                File file = new File(trimmedAudioPath);
                if (file.exists()) {
                    file.delete();
                }
                // Stream-copies the audio from the "startingTime" preference onward, for example
                // "-ss 12" starts at 12 s. There is no end time, so the mux's -shortest cuts it to
                // the video's length.
                ffmpegCommand = "-i " + extractedAudioPath +
                        " -strict experimental -acodec copy -ss " + preferences.getPreference("startingTime") +
                        " -b 2097152 " +
                        trimmedAudioPath;

                // The string is split on single spaces into arguments, so the paths and the
                // preference value must contain no spaces.
                String[] command = ffmpegCommand.split(" ");
                if (command.length != 0) {
                    executeFfmpegCommand(command);
                } else {

                    Toast.makeText(AddSongUi.this, ffmpegCommand, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // An exception here is only logged.
                e.printStackTrace();
            }
        }
    }
}
