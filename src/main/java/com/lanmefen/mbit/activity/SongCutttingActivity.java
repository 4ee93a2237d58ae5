/*
 * Song picker of the video maker: it lists MediaStore audio by title, plays songPath through
 * loadSong, and on done hands that path back. Handler classes from app.media.handlers are given
 * this activity and reach its private state through the static accessors, so the row tap, playback
 * completion and marker display run outside it. Playback pauses with the screen and resumes at the
 * same place, and the player is released before each new song and on destroy.
 */
package com.lanmefen.mbit.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.handlers.FinishActivityOnClickListener;
import app.media.handlers.MediaUtils;
import app.media.handlers.ShowCutPanelRunnable;
import app.media.handlers.ShowTrimPanelRunnable;
import app.media.handlers.SongCutCompletionListener;
import app.media.handlers.SongCutItemClickListener;
import app.media.model.SelectableItem;

import com.lanmefen.mbit.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Music picker of the video maker: lists the device's songs, plays the tapped one between its start
 * and end markers, and returns its path as extra "song_path" when done.
 */
public class SongCutttingActivity extends AppCompatActivity {
    /**
     * Filled by loadSongs; the adapter reads it directly, so it must be filled before
     * notifyDataSetChanged.
     */
    private final ArrayList<SelectableItem> songList = new ArrayList<>();
    private SelectableItem selectedSong;
    /**
     * The file loadSong plays and the done button returns.
     */
    private String songPath;
    /**
     * Only when true does done hand songPath back to the caller.
     */
    private boolean songChanged;
    /** Where playback resumes after a pause; -1 when there is nothing to resume. */
    private int playPosition = -1;
    /**
     * Null until a song has been prepared and started, and again after releasePlayer.
     */
    private MediaPlayer mediaPlayer;
    private ImageView startMarker, endMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_cutting);
        startMarker = findViewById(R.id.iv_start_marker);
        endMarker = findViewById(R.id.iv_end_marker);
        RecyclerView songsView = findViewById(R.id.rv_songs);
        songsView.setLayoutManager(new LinearLayoutManager(this));
        songsView.setAdapter(new SongCutAdapter(this));
        findViewById(R.id.btn_song_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a change no result is set, so the caller gets RESULT_CANCELED and keeps
                // its earlier song.
                if (songChanged) {
                    setResult(RESULT_OK, new Intent().putExtra("song_path", songPath));
                }
                finish();
            }
        });
        // When this is false the list stays empty here and is filled from
        // onRequestPermissionsResult once the permission is granted.
        if (MediaUtils.canReadMedia(this, Manifest.permission.READ_MEDIA_AUDIO)) {
            showSongs();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; a denial leaves the list empty and shows no dialog.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showSongs();
        }
    }

    /** Lists the device's songs, or tells that there are none. */
    private void showSongs() {
        loadSongs();
        ((RecyclerView) findViewById(R.id.rv_songs)).getAdapter().notifyDataSetChanged();
        // The dialog can't be dismissed with back, so its OK button, handled by
        // FinishActivityOnClickListener, is the only way on.
        if (songList.isEmpty()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.song_cut_no_songs_title)
                    .setMessage(R.string.song_cut_no_songs_message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new FinishActivityOnClickListener(this))
                    .show();
        }
    }

    /** Reads the device's songs from MediaStore, by title. */
    private void loadSongs() {
        // Selects title (column 0) and file path (column 1) of rows whose MIME type matches
        // audio/%, such as audio/mpeg, sorted by title; the column order must match the
        // SelectableItem arguments below.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media.MIME_TYPE + " LIKE ?", new String[]{"audio/%"},
                MediaStore.Audio.Media.TITLE);
        // A null cursor leaves the list empty, which showSongs answers with the no-songs dialog.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            songList.add(new SelectableItem(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
    }

    /** Plays songPath from its start; the markers show once it plays. */
    public static void loadSong(SongCutttingActivity activity) {
        // Releasing first keeps a single player alive; the markers stay hidden until the new song
        // plays.
        activity.releasePlayer();
        setStartMarkerVisible(activity, false);
        setEndMarkerVisible(activity, false);
        MediaPlayer player = new MediaPlayer();
        // prepare is synchronous, so the file is opened on the calling thread before start.
        try {
            player.setDataSource(activity.songPath);
            player.setOnCompletionListener(new SongCutCompletionListener(activity));
            player.prepare();
        } catch (IOException e) {
            player.release();
            Toast.makeText(activity, R.string.song_cut_cannot_play, Toast.LENGTH_SHORT).show();
            return;
        }
        player.start();
        // Stored only after start, so the lifecycle methods never see an unprepared player.
        activity.mediaPlayer = player;
        // Posted to the markers' message queue, so these runnables run later on the UI thread,
        // with mediaPlayer already set.
        activity.startMarker.post(new ShowCutPanelRunnable(activity));
        activity.endMarker.post(new ShowTrimPanelRunnable(activity));
    }

    /** The song played to its end: nothing is left to resume. */
    public static void handlePlaybackCompletion(SongCutttingActivity activity) {
        // With -1, onResume won't restart a song that has ended.
        activity.playPosition = -1;
    }

    public static ArrayList<SelectableItem> getSongList(SongCutttingActivity activity) {
        return activity.songList;
    }

    public static SelectableItem getSelectedSong(SongCutttingActivity activity) {
        return activity.selectedSong;
    }

    public static void setSelectedSong(SongCutttingActivity activity, SelectableItem song) {
        activity.selectedSong = song;
    }

    public static void setSongPath(SongCutttingActivity activity, String path) {
        activity.songPath = path;
    }

    public static void setSongChanged(SongCutttingActivity activity, boolean changed) {
        activity.songChanged = changed;
    }

    public static void setPlayPosition(SongCutttingActivity activity, int position) {
        activity.playPosition = position;
    }

    public static ImageView getStartMarker(SongCutttingActivity activity) {
        return activity.startMarker;
    }

    public static ImageView getEndMarker(SongCutttingActivity activity) {
        return activity.endMarker;
    }

    public static void setStartMarkerVisible(SongCutttingActivity activity, boolean visible) {
        activity.startMarker.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public static void setEndMarkerVisible(SongCutttingActivity activity, boolean visible) {
        activity.endMarker.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Example: leaving the screen 42000 ms into a song saves 42000, and onResume seeks there
        // and plays on. A player that isn't playing leaves playPosition as it was.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayer != null && playPosition >= 0) {
            mediaPlayer.seekTo(playPosition);
            mediaPlayer.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Released before super, so the native player is freed with the screen.
        releasePlayer();
        super.onDestroy();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            // Nulling makes a second call harmless and lets the other checks see that no player
            // exists.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * The song rows; the tapped row is the single selected one.
     */
    public static class SongCutAdapter extends RecyclerView.Adapter<SongCutAdapter.SongHolder> {
        public final SongCutttingActivity activity;
        /**
         * Selection flag per row position; positions never put here read as false.
         */
        public final SparseBooleanArray selectedItems = new SparseBooleanArray();
        public int selectedPosition = -1;

        public SongCutAdapter(SongCutttingActivity activity) {
            this.activity = activity;
        }

        @Override
        public SongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SongHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_song_cut, parent, false));
        }

        @Override
        public void onBindViewHolder(SongHolder holder, int position) {
            holder.title.setText(activity.songList.get(position).getTitle());
            // Every bind sets the background, so a recycled row view doesn't keep another row's
            // highlight.
            holder.itemView.setBackgroundColor(selectedItems.get(position)
                    ? activity.getResources().getColor(R.color.song_cut_selected) : Color.TRANSPARENT);
            // A new listener per bind captures this bind's position.
            holder.itemView.setOnClickListener(new SongCutItemClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            // Read live from the activity's list, so the notify in showSongs shows the loaded
            // rows.
            return activity.songList.size();
        }

        /**
         * Caches the title view so binding doesn't search the row each time.
         */
        static class SongHolder extends RecyclerView.ViewHolder {
            final TextView title;

            SongHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.txt_song_title);
            }
        }
    }
}
