package app.filter;

/** Names shared by the screens that make and list videos. */
public class AppConstants {

    /** Folder of the made videos, directly under external storage. */
    public static final String FOLDER_NAME = "VideoMaker";
}
