/*
 * Lists the .mp4 and .mkv videos under an app-named folder in public Downloads as a two-column
 * grid. onCreate binds the views, starts a banner ad, scans the folder into videoFiles, reverses
 * that list and hands it to VideoListAdapter. Tapping a card shows an ad through AdDisplayHelper,
 * then opens VflyPlayerActivity for that file. A separate row plays a tap sound and opens
 * StatusSaverActivity.
 */
package com.lanmefen.mbit.HeloVideo;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.main.core.ads.AdDisplayHelper;
import app.main.DownloadAdListener;
import app.media.AdHelper;
import app.shared.ui.list.RecyclerViewSetup;

import com.facebook.ads.AdSize;
import com.lanmefen.mbit.R;
import com.lanmefen.mbit.album.StatusSaverActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class VflyDownloadActivity extends AppCompatActivity {

    /**
     * Every collectVideoFiles call sets emptyView's visibility; adLayout receives the banner
     * created in initAds.
     */
    public LinearLayout adLayout, emptyView;
    public TextView loadingText;
    public ImageView backButton;

    public RecyclerView recyclerView;
    public com.facebook.ads.AdView adView;
    /**
     * Starts empty and is replaced by loadVideoFiles before the adapter is built; the adapter then
     * holds this same list object.
     */
    public ArrayList<File> videoFiles = new ArrayList<>();

    public VflyDownloadActivity() {
    }

    // Recursively gathers the .mp4 and .mkv files below the given directory
    public ArrayList<File> collectVideoFiles(File dir) {
        ArrayList<File> mediaFiles = new ArrayList();
        File[] files;
        // A dir that is missing or can't be listed (listFiles() gives null) counts as empty.
        int count = (files = dir.listFiles()) == null ? 0 : files.length;

        for(int i = 0; i < count; ++i) {
            File file = files[i];
            if (file.isDirectory()) {
                // Depth-first: a subfolder's matches are spliced in where it appears in the
                // listing, and listFiles() promises no particular order.
                mediaFiles.addAll(this.collectVideoFiles(file));
            } else if (file.getName().endsWith(".mp4") || file.getName().endsWith(".mkv")) {
                // Reached only for exact lowercase suffixes; a file named CLIP.MP4 fails the test
                // and is left out.
                mediaFiles.add(file);
            }
        }

        // Runs in every recursive call, but the top-level call finishes last and so sets the final
        // state from the whole tree's count. Example: the root holds only a folder with one .mkv;
        // the inner call hides emptyView, then the root call sees size 1 and hides it again.
        if (mediaFiles.size() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }

        return mediaFiles;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_download);
        this.recyclerView = (RecyclerView)this.findViewById(R.id.recyclerview);
        this.backButton = (ImageView)this.findViewById(R.id.img_back);
        // Bound before loadVideoFiles, which writes emptyView's visibility and would fail on a
        // null field.
        this.emptyView = (LinearLayout)this.findViewById(R.id.empty_vieew);
        this.initAds();
        // Must come before the adapter is created, because the adapter captures whatever list
        // videoFiles refers to at that moment.
        this.loadVideoFiles();
        // Reverses in place, so the grid starts with the file the scan found last.
        Collections.reverse(this.videoFiles);

        LinearLayout linearLayout = findViewById(R.id.ll_status_saver);
        linearLayout.setOnClickListener(view -> {
            // Each tap creates a new player; the completion listener releases it once the sound
            // ends.
            MediaPlayer tapSound = MediaPlayer.create(this, R.raw.button_tap);
            tapSound.setOnCompletionListener(MediaPlayer::release);
            tapSound.start();
            startActivity(new Intent(getApplicationContext(), StatusSaverActivity.class));
        });

        com.lanmefen.mbit.HeloVideo.VflyDownloadActivity.VideoListAdapter videoListAdapter = new com.lanmefen.mbit.HeloVideo.VflyDownloadActivity.VideoListAdapter(this.videoFiles);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        RecyclerViewSetup.apply(recyclerView);

        this.recyclerView.setAdapter(videoListAdapter);
        this.backButton.setOnClickListener((view) -> {
            this.onBackPressed();
        });
    }

    public void initAds() {
        this.adLayout = (LinearLayout)this.findViewById(R.id.adlayout);
        this.loadingText = (TextView)this.findViewById(R.id.txt_loading);
        // A Facebook Audience Network banner 50dp high, placed in adLayout and loaded at once,
        // with DownloadAdListener attached for its callbacks.
        this.adView = new com.facebook.ads.AdView(this, AdHelper.fbSecondaryId, AdSize.BANNER_HEIGHT_50);
        this.adLayout.addView(this.adView);
        this.adView.loadAd();
        this.adView.setAdListener(new DownloadAdListener(this));
    }

    public void loadVideoFiles() {
        // Resolves to the app_name folder inside public Downloads; only that last folder is made,
        // because mkdir creates no missing parents and its result is not checked.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + this.getString(R.string.app_name) + File.separator;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }

        // If the folder is still absent, listFiles() returns null and the scan yields an empty
        // list with emptyView shown.
        this.videoFiles = this.collectVideoFiles(dir);
    }

    private class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<File> videos;

        public VideoListAdapter(ArrayList<File> videos) {
            this.videos = videos;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is a video card and 1 a loading row; only null entries map to 1, and the scan
            // never adds null.
            return this.videos.get(position) == null ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return this.videos == null ? 0 : this.videos.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof com.lanmefen.mbit.HeloVideo.VflyDownloadActivity.VideoListAdapter.VideoViewHolder) {
                com.lanmefen.mbit.HeloVideo.VflyDownloadActivity.VideoListAdapter.VideoViewHolder videoViewHolder = (com.lanmefen.mbit.HeloVideo.VflyDownloadActivity.VideoListAdapter.VideoViewHolder)holder;
                // The title and the thumbnail both come from the File at this position; kind 1 is
                // MediaStore's MINI_KIND, decoded at bind time.
                videoViewHolder.titleText.setText(((File)this.videos.get(position)).getName());
                videoViewHolder.thumbnail.setImageBitmap(ThumbnailUtils.createVideoThumbnail(((File)this.videos.get(position)).getAbsolutePath(), 1));
                // The lambda captures the bound position and fetches the file from the list again
                // when the card is tapped.
                videoViewHolder.card.setOnClickListener((view) -> {
                    AdDisplayHelper.showAd(VflyDownloadActivity.this);
                    // VflyPlayerActivity receives the absolute path under "videourl" and the file
                    // name under "name".
                    VflyDownloadActivity.this.startActivity((new Intent(VflyDownloadActivity.this,VflyPlayerActivity.class)).putExtra("videourl", ((File)this.videos.get(position)).getAbsolutePath()).putExtra("name", ((File)this.videos.get(position)).getName()));
                });
            } else if (holder instanceof com.lanmefen.mbit.HeloVideo.VflyDownloadActivity.VideoListAdapter.LoadingViewHolder) {
                com.lanmefen.mbit.HeloVideo.VflyDownloadActivity.VideoListAdapter.LoadingViewHolder loadingViewHolder = (com.lanmefen.mbit.HeloVideo.VflyDownloadActivity.VideoListAdapter.LoadingViewHolder)holder;
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new com.lanmefen.mbit.HeloVideo.VflyDownloadActivity.VideoListAdapter.VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_display_download, parent, false));
            }

            return new com.lanmefen.mbit.HeloVideo.VflyDownloadActivity.VideoListAdapter.LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
        }

        @Override
        public long getItemId(int position) {
            return -1L;
        }

        private class LoadingViewHolder extends RecyclerView.ViewHolder {

            public LoadingViewHolder(View view) {
                super(view);
                ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
            }
        }

        private class VideoViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public TextView titleText;
            public CardView card;

            public VideoViewHolder(View view) {
                super(view);
                this.thumbnail = (ImageView)view.findViewById(R.id.setimg);
                this.titleText = (TextView)view.findViewById(R.id.settext);
                this.card = (CardView)view.findViewById(R.id.clickcard);
            }
        }
    }
}
