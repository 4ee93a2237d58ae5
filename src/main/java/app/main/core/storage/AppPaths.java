package app.main.core.storage;

import android.os.Environment;

import app.filter.AppConstants;

import java.io.File;

/** Where the app writes its files. */
public class AppPaths {

    /** Folder the made videos are written to, the one AlbumActivity lists; created when first used. */
    public static String outputFolder = new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME).getPath();

    static {
        new File(outputFolder).mkdirs();
    }
}
