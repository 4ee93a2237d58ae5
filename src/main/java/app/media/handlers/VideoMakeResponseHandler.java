/*
 * Receives callbacks from an FFmpeg run that makes a video and drives VideoFlyMakingActivity's
 * screen. Each progress line updates the effect text and turns the time= value into a percentage
 * of 30 seconds. Success closes the picture-selection and image-edit screens if they are open,
 * opens the share screen with EffectUi.outputPath and finishes this activity. Failure logs the
 * output, shows a toast and finishes.
 */
package app.media.handlers;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;

import com.lanmefen.mbit.activity.EffectUi;
import com.lanmefen.mbit.activity.ImagedEditActivity;
import com.lanmefen.mbit.activity.PicturedSelectionActivity;
import com.lanmefen.mbit.activity.ShareSaveVideoActivity;
import com.lanmefen.mbit.activity.VideoFlyMakingActivity;

import java.text.SimpleDateFormat;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class VideoMakeResponseHandler extends ExecuteBinaryResponseHandler {
    private final VideoFlyMakingActivity activity;

    public VideoMakeResponseHandler(VideoFlyMakingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String output) {
        Toast.makeText(activity.getApplicationContext(), "Video Make Successfully...", Toast.LENGTH_LONG).show();
        // The static activeInstance fields may be null when those screens are not open, hence the
        // checks before each finish().
        Activity selectionActivity = PicturedSelectionActivity.activeInstance;
        if (selectionActivity != null) {
            selectionActivity.finish();
        }
        Activity activity2 = ImagedEditActivity.activeInstance;
        if (activity2 != null) {
            activity2.finish();
        }
        // The share screen is started before this activity finishes, so the user lands on the new
        // video rather than an earlier screen.
        Intent shareSaveVideo = new Intent(activity.getApplicationContext(), (ShareSaveVideoActivity.class));
        shareSaveVideo.putExtra("video_path", EffectUi.outputPath);
        activity.startActivity(shareSaveVideo);
        this.activity.finish();
    }

    @Override
    public void onFailure(String output) {
        Log.e("Tag", "onFailure: " + output);
        Toast.makeText(activity.getApplicationContext(), "Failed to make Video", Toast.LENGTH_LONG).show();
        activity.finish();
    }

    @Override
    public void onProgress(String str) {
        String str2 = "Photo effect applying...(1/1)";
        VideoFlyMakingActivity videoFlyMakingActivity = this.activity;
        // The effect text is set on every progress line, whether or not it holds a time.
        videoFlyMakingActivity.effectText.setText(str2);

        // Both markers must be present; an FFmpeg progress line such as "frame=90 time=00:00:12.50
        // bitrate=..." has both.
        int indexOf = str.indexOf("time=");
        int indexOf2 = str.indexOf(" bitrate");
        if (indexOf != -1 && indexOf2 != -1) {
            String substring = str.substring(indexOf + 5, indexOf2);
            if (substring != "") {
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").setTimeZone(TimeZone.getTimeZone("UTC"));
                substring.split(":");
                String str3 = "(?<=time=)[\\d:.]+";
                // The lookbehind pattern takes only the digits, colons and dots after "time="; a
                // horizon of 0 lets Scanner search the whole line.
                String findWithinHorizon = new Scanner(str).findWithinHorizon(Pattern.compile(str3), 0);
                if (findWithinHorizon != null) {
                    String[] split = findWithinHorizon.split(":");
                    // Hours and minutes are turned into seconds and added to the seconds field,
                    // e.g. "00:00:12.50" gives 0 + 0 + 12.5 = 12.5 seconds, then 12.5 / 30 * 100 =
                    // 41.67, shown as "41 %" after the int cast.
                    int parseInt = Integer.parseInt(split[0]) * 3600;
                    float parseInt4 = Integer.parseInt(split[1]) * 60 + parseInt;
                    // Progress is measured against a 30 second output
                    float d5 = (Float.parseFloat(split[2]) + parseInt4) / 30 * 100.0F;
                    if (d5 <= 100.0F) {
                        VideoFlyMakingActivity videoFlyMakingActivity2 = this.activity;
                        StringBuilder sb = new StringBuilder();
                        sb.append(String.valueOf((int) d5));
                        String str4 = " %";
                        sb.append(str4);
                        videoFlyMakingActivity2.progressText.setText(sb.toString());
                    } else if (d5 > 100.0F) {
                        VideoFlyMakingActivity videoFlyMakingActivity3 = this.activity;
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(String.valueOf(100));
                        String str5 = " %";
                        sb2.append(str5);
                        videoFlyMakingActivity3.progressText.setText(sb2.toString());
                    }
                }
            }
        }
    }
}
