package com.github.hiteshsondhi88.libffmpeg.exceptions;

/**
 * Part of the stand-in for the Android ffmpeg library (see FFmpeg). Thrown by loadBinary when
 * ffmpeg is not supported here.
 */
public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
