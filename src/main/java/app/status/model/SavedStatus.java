package app.status.model;

import java.io.Serializable;

/**
 * One file of the saved tab: mediaType 1 is an image, 2 a video. Serializable, since lists of it
 * travel in intents and fragment arguments.
 */
public class SavedStatus implements Serializable {
    public int mediaType;
    public String path;
    public String fileName;
    public boolean saved;

    public SavedStatus(int mediaType, String path, String fileName) {
        this.mediaType = mediaType;
        this.path = path;
        this.fileName = fileName;
    }
}
