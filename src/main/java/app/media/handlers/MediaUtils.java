package app.media.handlers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.util.Locale;

/**
 * Small helpers for the song and picture screens.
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

    /**
     * True when the app may read the device's media of this kind (READ_MEDIA_IMAGES or
     * READ_MEDIA_AUDIO, before Android 13 external storage); else it asks for it, with code 1.
     */
    public static boolean canReadMedia(Activity activity, String mediaPermission) {
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? mediaPermission : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
        return false;
    }
}
