/*
 * Previews a video in the making from the shared MyApplication state: the first picked picture and
 * the song's file name. Arranging and song picking open child screens for a result, and every
 * return calls showPreview again, so a new first picture or song shows at once. Making the video
 * starts WaitingActivity and finishes this screen, so back from there does not come here.
 */
package com.lanmefen.mbit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.lanmefen.mbit.MyApplication;
import com.lanmefen.mbit.R;
import com.lanmefen.mbit.view.VerticalSlidingPanel;

import java.io.File;

/**
 * Preview of the picked pictures (the first one is shown), with the controls in a sliding panel:
 * arrange the pictures again, pick a song, make the video.
 */
public class MakeVdieoActivity extends AppCompatActivity {

    /**
     * Request codes tell the two child screens apart in onActivityResult; only the song screen's
     * result data is read.
     */
    public static final int REQUEST_ARRANGE = 1;
    public static final int REQUEST_SONG = 2;
    public MyApplication app;
    public ImageView preview;
    public TextView songName;
    public VerticalSlidingPanel panel;
    public View controls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_video);
        app = MyApplication.instance;
        preview = findViewById(R.id.ivPreview);
        songName = findViewById(R.id.tvSongName);
        panel = findViewById(R.id.slidingPanel);
        controls = findViewById(R.id.panelControls);

        // Nothing is read back from the arrange screen's result; the showPreview call in
        // onActivityResult re-reads the shared selection.
        findViewById(R.id.btnArrange).setOnClickListener(view -> startActivityForResult(
                new Intent(this, ImagedEditActivity.class).putExtra("extra_from_preview", true),
                REQUEST_ARRANGE));
        findViewById(R.id.btnMusic).setOnClickListener(view -> startActivityForResult(
                new Intent(this, SongCutttingActivity.class), REQUEST_SONG));
        findViewById(R.id.btnMake).setOnClickListener(view -> {
            startActivity(new Intent(this, WaitingActivity.class));
            finish();
        });
        // The handle hides the controls, or slides them in again.
        findViewById(R.id.panelHandle).setOnClickListener(view -> {
            if (controls.getVisibility() == View.VISIBLE) {
                controls.setVisibility(View.GONE);
            } else {
                panel.slideIn(controls);
            }
        });

        showPreview();
        panel.slideIn(controls);
    }

    /** Shows the first picked picture and the picked song's name. */
    public void showPreview() {
        // With no pictures the old preview stays, and get(0) is never reached on an empty list.
        if (!app.getSelectedImages().isEmpty()) {
            Glide.with(this).load(app.getSelectedImages().get(0).imagePath).into(preview);
        }
        // Only the file name is shown: a song at /music/a.mp3 shows as a.mp3.
        songName.setText(app.selectedSongPath == null ? getString(R.string.no_music)
                : new File(app.selectedSongPath).getName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a return without data, keeps the earlier song.
        if (requestCode == REQUEST_SONG && resultCode == RESULT_OK && data != null) {
            app.selectedSongPath = data.getStringExtra("song_path");
        }
        showPreview();
    }
}
