package com.github.hiteshsondhi88.libffmpeg;

/**
 * Part of the stand-in for the Android ffmpeg library (see FFmpeg). Told, on the main
 * thread, how one ffmpeg run goes.
 */
public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    /** One line of ffmpeg's output. */
    public void onProgress(String line) {
    }

    /** ffmpeg exited with 0; all of its output. */
    public void onSuccess(String output) {
    }

    /** ffmpeg failed; all of its output, or the reason it could not start. */
    public void onFailure(String output) {
    }

    /** Last call of every run. */
    public void onFinish() {
    }
}
