package com.github.hiteshsondhi88.libffmpeg.exceptions;

/**
 * Part of the stand-in for the Android ffmpeg library (see FFmpeg). Thrown when a command
 * is started while another one still runs.
 */
public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
