package app.media.handlers;

import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Base of the filter and song screens: the folders they write their files to.
 */
public class BaseActivity extends AppCompatActivity {

    /** Folder with this name under external storage, created if missing. */
    public String getFolder(String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), name);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /** Folder with this name inside parent, created if missing. */
    public String getSubFolder(String parent, String name) {
        File folder = new File(parent, name);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
