/*
 * Runs the ffmpeg command held in EffectUi.ffmpegCommand, which must be set before this screen
 * starts, while a banner and an interstitial ad load. Binary loading reports to
 * VideoFlyStateHandler and the command to VideoMakeResponseHandler; both get this activity, and
 * effectText and progressText are public so that code outside it can reach them. An unsupported
 * device gets a dialog that closes the screen.
 */
package com.lanmefen.mbit.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import app.media.handlers.NoOpAdCloseListener;
import app.media.handlers.NoOpAdFailureListener;
import app.media.handlers.VideoFlyStateHandler;
import app.media.handlers.VideoMakeResponseHandler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lanmefen.mbit.R;

/**
 * Runs EffectUi.ffmpegCommand and shows its progress; VideoMakeResponseHandler opens the share
 * screen when the video is made.
 */
public class VideoFlyMakingActivity extends AppCompatActivity {

    public TextView effectText, progressText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_fly_making);
        effectText = findViewById(R.id.effect_text);
        progressText = findViewById(R.id.progress_text);

        AdView adView = findViewById(R.id.adView);
        // Both ad listeners get this activity; the ads load alongside the run and don't hold it
        // up.
        adView.setAdListener(new NoOpAdFailureListener(this));
        adView.loadAd(new AdRequest.Builder().build());
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdListener(new NoOpAdCloseListener(this));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        FFmpeg ffmpeg = FFmpeg.getInstance(this);
        try {
            ffmpeg.loadBinary(new VideoFlyStateHandler(this));
            // execute is called right after loadBinary returns, on the same singleton FFmpeg
            // instance.
            ffmpeg.execute(EffectUi.ffmpegCommand, new VideoMakeResponseHandler(this));
        } catch (FFmpegNotSupportedException e) {
            showNotSupported(this);
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Another command on the shared FFmpeg instance is still running; it is only logged,
            // and this screen stays open with no handler for its progress.
            Log.e("Tag", "ffmpeg already running", e);
        }
    }

    /** Tells that this device can't make videos; its button finishes the screen. */
    public static void showNotSupported(VideoFlyMakingActivity activity) {
        // The dialog can't be dismissed with back; its one button, labelled Cancel, finishes the
        // screen.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.device_not_supported))
                .setMessage(activity.getString(R.string.device_d_message))
                .setCancelable(false)
                .setPositiveButton("Cancel", (dialog, which) -> activity.finish())
                .create().show();
    }
}
