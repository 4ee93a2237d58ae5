package app.status.model;

import java.io.Serializable;

/**
 * One status file: mediaType 1 is an image, 2 a video. Serializable, since lists of it travel
 * in intents and fragment arguments.
 */
public class MediaItem implements Serializable {
    public int mediaType;
    public String path;
    public String fileName;
    public boolean saved;

    public MediaItem(int mediaType, String path, String fileName) {
        this.mediaType = mediaType;
        this.path = path;
        this.fileName = fileName;
    }
}
