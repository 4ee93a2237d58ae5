/*
 * Reacts to the trim seek bar's thumbs moving. It shows both thumb times, saves the left one as
 * the startingTime preference, and stores both on the activity in whole seconds. If playback is
 * running from a different start, it restarts at the new left edge. The saved preference later
 * feeds the -ss option of the command that AddSongTrackLoadCallback builds.
 */
package app.media.handlers;

import android.util.Log;

import com.lanmefen.mbit.activity.AddSongUi;
import com.lanmefen.mbit.utils.VideoSliceSeekBar;

public class SongTrimSeekListener implements VideoSliceSeekBar.RangeChangeListener {
    private final AddSongUi activity;

    public SongTrimSeekListener(AddSongUi addSongUi) {
        this.activity = addSongUi;
    }

    @Override
    public void onRangeChanged(int leftThumb, int rightThumb) {
        String str = "";
        String str2 = "leftThumb:";
        String str3 = " rightThumb:";
        // Logged at error level under the tag "leftThumb:", e.g. with the message "12500
        // rightThumb:180000".
        Log.e(str2, str + leftThumb + str3 + rightThumb);
        AddSongUi.getTotalTimeText(activity).setText(MediaUtils.formatTime(leftThumb, true));
        // Saved as "00:" followed by the formatted left time; apply() writes without blocking, and
        // the next song load reads the value back as the command's start offset.
        AddSongUi.getPreferences(activity).prefs.edit().putString("startingTime", new StringBuilder("00:").append(MediaUtils.formatTime(leftThumb, true)).toString()).apply();
        AddSongUi.getCurrentTimeText(activity).setText(MediaUtils.formatTime(rightThumb, true));
        AddSongUi.setPlaybackMode(activity, 1);
        // sliceStartSeconds and sliceEndSeconds get the thumbs divided by 1000, e.g. 12500 becomes 12.
        AddSongUi.sliceStartSeconds(activity, leftThumb / 1000);
        AddSongUi.sliceEndSeconds(activity, rightThumb / 1000);
        AddSongUi addSongUi = activity;
        // Restart playback from the new left thumb when it moved while playing
        if (addSongUi.playPosition == leftThumb) {
            addSongUi.playPosition = leftThumb;
        } else if (addSongUi.playPosition != leftThumb && AddSongUi.getMediaPlayer(addSongUi).isPlaying()) {
            AddSongUi.getMediaPlayer(activity).pause();
            // The seek goes to the seek bar's own left progress rather than directly to the
            // leftThumb argument.
            AddSongUi.getMediaPlayer(activity).seekTo(AddSongUi.getSeekBar(activity).getLeftProgress());
            activity.playPosition = leftThumb;
            AddSongUi.getSeekBar(activity).setPlayingProgress(AddSongUi.getSeekBar(activity).getLeftProgress());
            AddSongUi.getMediaPlayer(activity).start();
            AddSongUi.PlaybackHandler.scheduleUpdate(AddSongUi.getPlaybackHandler(activity));
        }
    }
}
