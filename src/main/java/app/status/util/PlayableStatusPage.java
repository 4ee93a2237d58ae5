package app.status.util;

/**
 * A status pager page that can start its video.
 */
public interface PlayableStatusPage {
    void prepareVideo();
}
