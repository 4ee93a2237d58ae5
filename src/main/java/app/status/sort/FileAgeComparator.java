package app.status.sort;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files newest first by their last-modified time.
 */
public class FileAgeComparator implements Comparator<File> {
    public static final FileAgeComparator INSTANCE = new FileAgeComparator();

    @Override
    public int compare(File a, File b) {
        return Long.compare(b.lastModified(), a.lastModified());
    }
}
