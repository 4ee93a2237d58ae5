package app.media.handlers;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.util.Locale;

/**
 * Small helpers for the song screen.
 */
public class MediaUtils {

    /** Last part of a path, e.g. "song.mp3". */
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /**
     * "m:ss" for a time in ms; with twoDigitMinutes the minutes get two digits, as in "01:05",
     * which ffmpeg reads after "00:" as a time.
     */
    public static String formatTime(int ms, boolean twoDigitMinutes) {
        int minutes = ms / 60000;
        return String.format(Locale.US, twoDigitMinutes ? "%02d:%02d" : "%d:%02d", minutes, ms / 1000 % 60);
    }

    /** Duration of a track in ms, 0 when unknown. */
    public static long getDuration(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
