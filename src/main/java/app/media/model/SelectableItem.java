package app.media.model;

/**
 * A song of the device, as listed by SongCutttingActivity.
 */
public class SelectableItem {
    private final String title;
    private final String path;

    public SelectableItem(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
