/*
 * Start screen with three buttons, each opening its own activity: the video feed, the picture
 * selection that begins a new video, and the album of made videos. It keeps no state, and this
 * screen stays below each screen it opens.
 */
package com.lanmefen.mbit.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanmefen.mbit.HeloVideo.VflyMainActivity;
import com.lanmefen.mbit.R;
import com.lanmefen.mbit.album.AlbumActivity;

/**
 * Launcher: opens the video feed, the video maker (picture selection) and the made videos.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below, or they find no views.
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnVideoFeed).setOnClickListener(
                view -> startActivity(new Intent(this, VflyMainActivity.class)));
        findViewById(R.id.btnMakeVideo).setOnClickListener(
                view -> startActivity(new Intent(this, PicturedSelectionActivity.class)));
        findViewById(R.id.btnMyCreations).setOnClickListener(
                view -> startActivity(new Intent(this, AlbumActivity.class)));
    }
}
