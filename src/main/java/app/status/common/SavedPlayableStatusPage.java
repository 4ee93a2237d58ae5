package app.status.common;

/**
 * A status pager page that can start and pause its video.
 */
public interface SavedPlayableStatusPage {
    void prepareVideo();

    void pauseVideo();
}
