/*
 * Handles a song picked on the add-song screen by showing the player area, storing the song's
 * path, duration and name, and starting a new looping MediaPlayer over the whole track. It then
 * builds the FFmpeg trim command. All state is read and written through AddSongUi's static
 * accessors, so the audio path is stored first: the duration, the name and the player's data
 * source all read it back. The -ss start time in the command comes from the startingTime
 * preference that SongTrimSeekListener writes whenever the trim range changes.
 */
package app.media.handlers;

import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.Toast;

import app.model.StatusFile;
import app.prefs.ValueConverter;

import com.lanmefen.mbit.R;
import com.lanmefen.mbit.activity.AddSongUi;

public class AddSongTrackLoadCallback implements ValueConverter<Boolean, StatusFile, Integer> {
    private final AddSongUi activity;

    public AddSongTrackLoadCallback(AddSongUi addSongUi) {
        this.activity = addSongUi;
    }

    @Override
    public void onResult(Boolean picked, StatusFile song, Integer position) {
        // A null song leaves the screen and any current player untouched.
        if (song != null) {
            // 0 is View.VISIBLE, so the player area appears once a song is picked.
            AddSongUi.getPlayerLayout(activity).setVisibility(0);
            AddSongUi.setAudioSourcePath(activity, song.getPath().toString());
            AddSongUi.setSongDuration(activity, MediaUtils.getDuration(activity, Uri.parse(AddSongUi.getAudioSourcePath(activity))));
            AddSongUi.getSongNameText(activity).setText(MediaUtils.getFileName(AddSongUi.getAudioSourcePath(activity)));

            try {
                // Pausing is skipped when no player exists yet or it is not playing.
                if (!(AddSongUi.getMediaPlayer(activity) == null || !AddSongUi.getMediaPlayer(activity).isPlaying())) {
                    AddSongUi.getMediaPlayer(activity).pause();
                }
                // Every old player is released, so its decoder and file are freed.
                if (AddSongUi.getMediaPlayer(activity) != null) {
                    AddSongUi.getMediaPlayer(activity).release();
                }
                AddSongUi.setMediaPlayer(activity, new MediaPlayer());
                // A failure in setDataSource or prepare is logged and shown; the completion listener
                // and command below are still set.
                try {
                    AddSongUi.getMediaPlayer(activity).setDataSource(AddSongUi.getAudioSourcePath(activity));
                    AddSongUi.getMediaPlayer(activity).prepare();
                    // The seek bar is reset to the whole track: max and right thumb at the
                    // duration, left thumb and play marker at 0, so a 180000 ms track gives the
                    // range 0 to 180000.
                    AddSongUi.getSeekBar(activity).setMaxValue(AddSongUi.getMediaPlayer(activity).getDuration());
                    AddSongUi.getMediaPlayer(activity).seekTo(0);
                    AddSongUi.getSeekBar(activity).setLeftProgress(0);
                    AddSongUi.getSeekBar(activity).setRightProgress(AddSongUi.getMediaPlayer(activity).getDuration());
                    AddSongUi.getSeekBar(activity).setPlayingProgress(AddSongUi.getSeekBar(activity).getLeftProgress());
                    AddSongUi.getMediaPlayer(activity).start();
                    // Starts the playback handler's updates, the same call AddSongUpdateRunnable
                    // makes each time it runs.
                    AddSongUi.PlaybackHandler.scheduleUpdate(AddSongUi.getPlaybackHandler(activity));
                    AddSongUi.getPlayStopText(activity).setText("isPlaying");
                    AddSongUi.getPlayPauseButton(activity).setImageResource(R.drawable.ic_btn_pause);
                    // Read just after start(), so the text shows the position the player has just
                    // begun from.
                    AddSongUi.getTotalTimeText(activity).setText(activity.getTimeString(AddSongUi.getMediaPlayer(activity).getCurrentPosition()));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity.getApplicationContext(), "Song error", Toast.LENGTH_SHORT).show();
                }
                AddSongUi.getSeekBar(activity).setMaxValue(AddSongUi.getMediaPlayer(activity).getDuration());
                // LoopOnCompletionListener starts the player again when it finishes, so the song
                // loops.
                AddSongUi.getMediaPlayer(activity).setOnCompletionListener(new LoopOnCompletionListener(this));
                // The command is only stored on the activity, not run here; it copies the audio
                // codec from the extracted audio path, starting at the saved startingTime, into
                // the trimmed audio path.
                AddSongUi.setFfmpegCommand(activity, "-i " + AddSongUi.getExtractedAudioPath(activity) + " -strict experimental -acodec copy -ss " + AddSongUi.getPreferences(activity).getPreference("startingTime") + " -b 2097152 " + AddSongUi.getTrimmedAudioPath(activity));
            } catch (IllegalArgumentException e2) {
                e2.printStackTrace();
            } catch (RuntimeException e3) {
                e3.printStackTrace();
            } catch (Exception e4) {
                Toast.makeText(activity.getApplicationContext(), "Video error", 0).show();
            }
        }
    }
}
