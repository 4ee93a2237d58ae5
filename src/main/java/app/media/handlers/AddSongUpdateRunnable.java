/*
 * Runs PlaybackHandler.scheduleUpdate on the handler given at construction each time it executes,
 * the same call made after playback starts elsewhere.
 */
package app.media.handlers;

import com.lanmefen.mbit.activity.AddSongUi;

public class AddSongUpdateRunnable implements Runnable {
    private final AddSongUi.PlaybackHandler updater;

    public AddSongUpdateRunnable(AddSongUi.PlaybackHandler updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        AddSongUi.PlaybackHandler.scheduleUpdate(updater);
    }
}
