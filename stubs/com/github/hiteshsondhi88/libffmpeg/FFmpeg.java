package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Stand-in for the Android ffmpeg library (com.writingminds:FFmpegAndroid, whose served build holds
 * only Android binaries that can't run here): runs the machine's {@code ffmpeg} program with the
 * given arguments on a worker thread and reports to the callbacks on the main thread.
 */
public class FFmpeg {
    private static FFmpeg instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean running;

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Checks on a worker thread that {@code ffmpeg -version} runs; tells the callback onSuccess or
     * onFailure on the main thread.
     */
    public void loadBinary(LoadBinaryResponseHandler callback) throws FFmpegNotSupportedException {
        new Thread(() -> {
            boolean ok;
            try {
                Process process = new ProcessBuilder("ffmpeg", "-version").redirectErrorStream(true).start();
                process.getInputStream().readAllBytes();
                ok = process.waitFor() == 0;
            } catch (IOException | InterruptedException e) {
                ok = false;
            }
            mainHandler.post(ok ? callback::onSuccess : callback::onFailure);
        }, "ffmpeg-check").start();
    }

    /**
     * Runs {@code ffmpeg} with these arguments; each output line goes to onProgress, then
     * onSuccess (exit 0) or onFailure, then onFinish.
     */
    public synchronized void execute(String[] args, ExecuteBinaryResponseHandler callback) throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("ffmpeg command is already running");
        }
        String[] command = new String[args.length + 1];
        command[0] = "ffmpeg";
        System.arraycopy(args, 0, command, 1, args.length);
        running = true;
        new Thread(() -> run(command, callback), "ffmpeg").start();
    }

    private void run(String[] command, ExecuteBinaryResponseHandler callback) {
        mainHandler.post(callback::onStart);
        StringBuilder output = new StringBuilder();
        boolean ok;
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder line = new StringBuilder();
            int c;
            // ffmpeg ends its progress lines with '\r', so both '\r' and '\n' end a line.
            do {
                c = reader.read();
                if (c == '\n' || c == '\r' || c == -1) {
                    if (line.length() > 0) {
                        String text = line.toString();
                        output.append(text).append('\n');
                        mainHandler.post(() -> callback.onProgress(text));
                        line.setLength(0);
                    }
                } else {
                    line.append((char) c);
                }
            } while (c != -1);
            ok = process.waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            output.append(e);
            ok = false;
        }
        synchronized (this) {
            // Cleared before the callbacks, so that onSuccess may start the next command.
            running = false;
        }
        String result = output.toString();
        if (ok) {
            mainHandler.post(() -> callback.onSuccess(result));
        } else {
            mainHandler.post(() -> callback.onFailure(result));
        }
        mainHandler.post(callback::onFinish);
    }
}
