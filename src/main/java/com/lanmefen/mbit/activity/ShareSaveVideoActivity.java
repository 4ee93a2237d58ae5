package com.lanmefen.mbit.activity;

import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import app.media.AdHelper;

import com.lanmefen.mbit.R;

import java.io.File;

/**
 * Plays a made video, given by the "video_path" extra, and shares it to WhatsApp or through any
 * app.
 */
public class ShareSaveVideoActivity extends AppCompatActivity {

    public String videoPath;
    public VideoView videoView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.share_save_video_activity);
        videoPath = getIntent().getStringExtra("video_path");
        videoView = findViewById(R.id.video_view);
        videoView.setVideoPath(videoPath);
        videoView.start();
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_whatsapp).setOnClickListener(v -> share("com.whatsapp"));
        findViewById(R.id.btn_share).setOnClickListener(v -> share("All"));
    }

    /** Shares the video; option is the package prefix of the target app ("All" matches none). */
    public void share(String option) {
        AdHelper.shareImage(this, new File(videoPath), getString(R.string.app_name), option);
    }
}
