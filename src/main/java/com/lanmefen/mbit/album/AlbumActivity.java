/*
 * Shows two galleries on one screen: a horizontal strip of recent status images and videos from a
 * status folder on external storage, and a two-column grid of .mp4 files from the app's own output
 * folder. loadMedia keeps status files changed within the last day and drops any whose name
 * already exists in Pictures/Status Downloader. It sorts the rest with FileAgeComparator and wraps
 * each as a MediaItem of kind 1 for images or 2 for videos. onCreate runs it once on the main
 * thread, then LoadStatusesTask repeats the scan on a worker thread, marks saved items and swaps
 * the result into the adapter's list.
 */
package com.lanmefen.mbit.album;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import androidx.appcompat.app.AppCompatActivity;

import app.status.adapter.CircleStatusAdapter;
import app.status.model.MediaItem;
import app.status.common.StatusUtils;
import app.media.AlbumAdapter;
import app.status.sort.FileAgeComparator;
import app.media.AdHelper;
import app.filter.AppConstants;

import com.lanmefen.mbit.R;

import java.io.File;
import java.io.FileFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class AlbumActivity extends AppCompatActivity {

    /**
     * Only the value 5 makes loadMedia resolve and scan the status folder, and it also decides
     * whether LoadStatusesTask checks saved flags.
     */
    public int mediaType = 5;
    /**
     * Static and shared by every call; loadMedia sets it when the kind is 5 and then reads it in
     * the same call.
     */
    public static File statusDir;
    public CircleStatusAdapter adapter;
    public RecyclerView statusList;
    public RecyclerView videoList;
    public StaggeredGridLayoutManager staggeredLayoutManager;
    public ArrayList<String> videoPaths = new ArrayList <>();
    public ArrayList<String> savedPaths = new ArrayList <>();
    /**
     * Empties and refills the caller's list, then returns that same list so it can go straight to
     * an adapter; it returns null only when resolving the status directory throws.
     */
    public static ArrayList<MediaItem> loadMedia(int mediaType2, ArrayList<MediaItem> mediaItems) {
        mediaItems.clear();
        if (mediaType2 == 5) {
            try {
                statusDir = getStatusDirectory();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        if (statusDir.exists() && statusDir.isDirectory()) {
            ArrayList<File> statuses = new ArrayList<>();
            File[] files = null;

            if (mediaType2 == 5) {
                // One timestamp is taken for the whole listing, so every file is judged against
                // the same moment; listFiles gives null on an I/O error, which returns the list
                // still empty.
                files = statusDir.listFiles(new FileAgeFilter(System.currentTimeMillis()));
                if (files == null) return mediaItems;

                ArrayList<File> status = new ArrayList<>(Arrays.asList(files));
                File video_downloader_dir;
                video_downloader_dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Status Downloader" + File.separator);

                // If the download folder is absent and cannot be created, the comparison below
                // runs against an empty array and keeps every status.
                if (!(video_downloader_dir.exists() || video_downloader_dir.isDirectory() || video_downloader_dir.mkdirs())) {
                    video_downloader_dir = null;
                }

                files = video_downloader_dir == null ? null : video_downloader_dir.listFiles();
                if (files == null) files = new File[0];
                ArrayList<File> duplicates = new ArrayList<>();

                // leave out statuses that were already downloaded
                for (File file : status) {
                    // Names must match exactly, so status a.jpg is dropped when a.jpg is in the
                    // download folder, while A.jpg would be kept.
                    for (File value1 : files) {
                        if (file.getName().equals(value1.getName())) {
                            duplicates.add(file);
                        }
                    }
                }
                // Removal waits until the loops end, because removing from status while iterating
                // over it throws ConcurrentModificationException.
                status.removeAll(duplicates);
                statuses.addAll(status);
            }
            Collections.sort(statuses, FileAgeComparator.INSTANCE);

            for (File file : statuses) {
                Math.random();
                String fPath = file.getAbsolutePath();
                String mimeType = URLConnection.guessContentTypeFromName(fPath);
                // The type is guessed only from the name's extension, so a name with no known
                // extension yields null and the file is skipped.
                boolean isImage = mimeType != null && mimeType.startsWith("image");
                if (isImage) {
                    mediaItems.add(new MediaItem(1, file.getAbsolutePath(), file.getName()));
                } else {
                    String mimeType1 = URLConnection.guessContentTypeFromName(file.getAbsolutePath());
                    boolean isVideo = mimeType1 != null && mimeType1.startsWith("video");
                    if (isVideo) {
                        mediaItems.add(new MediaItem(2, file.getAbsolutePath(), file.getName()));
                    }
                }
            }
        }
        return mediaItems;
    }
    /**
     * Backs CircleStatusAdapter; it is cleared and refilled in place so the adapter keeps holding
     * the same list object.
     */
    public ArrayList<MediaItem> mediaItems = new ArrayList<>();
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.album_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        TextView txtV = findViewById(R.id.txt_count);
        txtV.setSelected(true);
        TextView videoFly = findViewById(R.id.txtx_view);
        videoFly.setOnClickListener(v -> {

            // Each tap creates its own player for the tap sound, and the completion listener
            // releases it once playback ends.
            MediaPlayer mpss = MediaPlayer.create(AlbumActivity.this, R.raw.button_tap);
            mpss.setOnCompletionListener(MediaPlayer::release);
            mpss.start();
            Intent video = new Intent(getApplicationContext(), StatusSaverActivity.class);
            startActivityForResult(video, 100);
        });
        statusList = findViewById(R.id.recy_status);
        // Fills the list synchronously once so the strip has content at first draw.
        // LoadStatusesTask then scans again in the background and also sets the saved
        // flags.
        adapter = new CircleStatusAdapter(getApplicationContext(), loadMedia(mediaType, mediaItems), mediaType);
        statusList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1, RecyclerView.HORIZONTAL, false));
        statusList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The background run fills its own list; onPostExecute clears and refills
        // the list the adapter already holds.
        new LoadStatusesTask().execute();


        RelativeLayout mBanR = findViewById(R.id.rl_remove_border);
        RelativeLayout adContainer = findViewById(R.id.rl_ads_s);
        AdHelper.showBannerAd(this,adContainer,mBanR);
        videoList = findViewById (R.id.video_list);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(v -> onBackPressed());

        // scanVideos returns videoPaths itself; its entries are copied into savedPaths, which is
        // the list the grid adapter receives.
        videoPaths = scanVideos();
        if (videoPaths.size()>0){
            for (int i=0;i<videoPaths.size();i++){
                savedPaths.add(videoPaths.get(i));
            }
            if (savedPaths != null && savedPaths.size()>0){
                AlbumAdapter adapterAlbum = new AlbumAdapter(this, savedPaths);
                staggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                videoList.setLayoutManager(staggeredLayoutManager);
                videoList.setAdapter(adapterAlbum);
            }
        }
        else {
            Toast.makeText(this,"No Any Creation Found.",Toast.LENGTH_LONG).show();
        }
    }
    public static File getStatusDirectory() {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp" + File.separator + "Media" + File.separator + ".Statuses");
        return file;
    }
    // accepts files modified within the last 24 hours
    static class FileAgeFilter implements FileFilter {
        public final long now;
        public FileAgeFilter(long now) {
            this.now = now;
        }
        @Override
        public boolean accept(File pathname) {
            // 86,400,000 ms is 24 × 60 × 60 × 1000, one day. With now = 100,000,000, a file
            // modified at 13,600,000 is exactly one day old and passes, while one at 13,599,999
            // fails.
            return now - pathname.lastModified() <= 86400000L;
        }
    }
    /**
     * Runs loadMedia into its own list on a worker thread and adds the saved flag, which the first
     * scan in onCreate does not set.
     */
    class LoadStatusesTask extends AsyncTask<Void, Void, Void> {
        // The worker loads into this list; onPostExecute copies it into the one the adapter holds.
        final ArrayList<MediaItem> loaded = new ArrayList<>();
        @Override
        public Void doInBackground(Void... voids) {
            try {
                loadMedia(mediaType, loaded);
                if (mediaType == 5)
                    for (MediaItem item : loaded) {
                        if (StatusUtils.isSaved(new File(item.path).getName())) {
                            item.saved = true;
                        }
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Refilling in place on the main thread keeps the adapter's reference valid before
            // notifyDataSetChanged redraws.
            mediaItems.clear();
            mediaItems.addAll(loaded);
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Collects files larger than 1 KB whose names contain .mp4 from AppConstants.FOLDER_NAME under
     * external storage, creating the folder if needed. Because the test is contains, a.mp4.tmp
     * also matches, and subfolders are logged but not searched.
     */
    public ArrayList<String> scanVideos() {
        videoPaths.clear();
        File fileTemp = new File(Environment.getExternalStorageDirectory().toString(), AppConstants.FOLDER_NAME);
        if (!fileTemp.exists()) {
            fileTemp.mkdirs();
        }
        String ROOT = fileTemp.getPath();
        final File f1 = new File(ROOT);
        if (!f1.exists()) {
            f1.mkdirs();
        }
        final File[] files = f1.listFiles();
        if(files!=null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    System.out.println("File " + files[i].getName());
                    if (files[i].getName().contains(".mp4")) {
                        File file1 = new File(files[i].getPath());
                        long length = file1.length();
                        // The bound is strict, so a 1,024-byte file is left out and a 1,025-byte
                        // file is kept.
                        if (length > 1024L) {
                            videoPaths.add(files[i].getPath());
                        }
                    }
                } else if (files[i].isDirectory()) {
                    System.out.println("Directory " + files[i].getName());
                }
            }
        }
        return  videoPaths;
    }
}
