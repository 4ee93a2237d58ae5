package com.github.hiteshsondhi88.libffmpeg;

/**
 * Part of the stand-in for the Android ffmpeg library (see FFmpeg). Told whether {@link
 * FFmpeg#loadBinary(LoadBinaryResponseHandler)} found a runnable ffmpeg.
 */
public class LoadBinaryResponseHandler {

    /** ffmpeg can run. */
    public void onSuccess() {
    }

    /** ffmpeg can't run on this device. */
    public void onFailure() {
    }
}
