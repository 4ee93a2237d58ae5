/*
 * Shows one video. onCreateView reads the id, name, thumbnail URL and video URL from the
 * arguments, shows the name and thumbnail, and wires up the back and download buttons. ExoPlayer
 * plays the URL in a loop. The player is built in onCreateView only for the fragment flagged
 * "first"; otherwise setUserVisibleHint(true) builds it once the fragment is resumed, or
 * onResume() does after an earlier ready state. It is released on pause, stop, destroy and when
 * the page is hidden. Downloading runs from the dialog to the interstitial ad, FragmentAdListener,
 * checkPermissionsAndDownload and finally DownloadTask.
 */
package app.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import app.media.AdHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.InterstitialAd;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lanmefen.mbit.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class VideoPlayerFragment extends Fragment {
    /**
     * initPlayer and the download views look things up in this layout, so onCreateView must run
     * first.
     */
    public View rootView;
    /**
     * Copied from the argument keys "id", "name", "imgurl" and "videourl". videoId also becomes
     * part of the downloaded file name.
     */
    public String videoId, videoName, imageUrl, videoUrl;
    /**
     * needsPlayerInit starts true and initPlayer clears it, so creation in onCreateView() builds the player
     * at most once.
     */
    public boolean isFirstLaunch, needsPlayerInit = true;
    /**
     * Null whenever no player exists; onResume() and releasePlayer() both depend on that.
     */
    public SimpleExoPlayer player;
    public PlayerView playerView;
    public RelativeLayout downloadProgressLayout;
    public ProgressBar progressBar;
    public TextView progressText;
    public TextView videoNameView;
    public ImageView thumbnailView;
    public ImageView backButton;
    public ImageView downloadButton;
    public ImageView playButton;
    public LottieAnimationView loaderView;


    /**
     * Set in onCreateView from the video URL and name; startDownload passes them to DownloadTask.
     */
    public String downloadUrl;
    public String fileName;
    public String fileExtension;

    /**
     * Replaced on each showAdDialog() call; FragmentAdListener shows it once it has loaded.
     */
    public InterstitialAd interstitialAd;
    /**
     * Removed only by FragmentAdListener, after the ad is dismissed or fails.
     */
    public AlertDialog adDialog;

    /**
     * Set true only when the player reports ready; setUserVisibleHint(false) clears it, and onResume() rebuilds only while
     * it is true.
     */
    public Boolean playerReady = false;

    @Override
    public void onPause() {
        super.onPause();
        // releasePlayer nulls the field, so calling it here, in onStop() and in onDestroy() in any order is
        // harmless.
        releasePlayer();
    }

    @Override
    public void onResume() {
        // Clearing isFirstLaunch stops a later onCreateView() call from building the player on its own.
        isFirstLaunch = false;
        super.onResume();
        // Both conditions must hold: a player reached ready earlier, and it has been released
        // since, for example in onPause(). A page that never reached ready stays idle until
        // setUserVisibleHint(true).
        if (player == null && playerReady) {
            initPlayer();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }

    /**
     * Shows a non-cancelable "Showing Ad" dialog, then creates a fresh interstitial for
     * AdHelper.fbInterstitialId and starts loading it. FragmentAdListener continues the flow from
     * there.
     */
    public void showAdDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Showing Ad");
        builder.setCancelable(false);
        adDialog = builder.create();
        adDialog.show();

        final String placementId = AdHelper.fbInterstitialId;

        interstitialAd = new InterstitialAd(getContext(), placementId);

        interstitialAd.setAdListener(new FragmentAdListener(VideoPlayerFragment.this));
        interstitialAd.loadAd();
    }

    /**
     * Builds a new SimpleExoPlayer for videoUrl, attaches it to the player view and starts
     * playback. rootView and playButton must already be set by onCreateView, and the fragment must
     * be attached so that getActivity() is non-null.
     */
    public final void initPlayer() {
        needsPlayerInit = false;
        Uri mp4VideoUri = Uri.parse(videoUrl);
        FragmentActivity activity = getActivity();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(activity, new AdaptiveTrackSelection.Factory());
        DefaultRenderersFactory factory = new DefaultRenderersFactory(activity);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = new SimpleExoPlayer.Builder(activity, factory).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
        playerView = rootView.findViewById(R.id.video_view);
        playerView.setPlayer(player);
        // Treats the URL as one progressive file, such as an MP4. DefaultDataSourceFactory picks
        // the data source from the URI scheme.
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(
                new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), "CloudinaryExoplayer")), new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(mp4VideoUri));
        // LoopingMediaSource repeats the source again and again, so playback restarts at the end
        // instead of stopping.
        player.prepare(new LoopingMediaSource(videoSource));
        player.setPlayWhenReady(true);
        playButton.setVisibility(View.GONE);
        // The player controls hide 1500 ms after the last interaction.
        playerView.setControllerShowTimeoutMs(1500);
        // FragmentPlayerListener updates this fragment's views on ready and buffering.
        player.addListener(new FragmentPlayerListener(VideoPlayerFragment.this));

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_player, container, false);
        // getArguments() must be non-null. If "videourl" is missing, videoUrl is null and the
        // substring call below throws. A missing "first" reads as false.
        Bundle bundle = getArguments();
        videoId = bundle.getString("id");
        videoName = bundle.getString("name");
        imageUrl = bundle.getString("imgurl");
        videoUrl = bundle.getString("videourl");
        isFirstLaunch = bundle.getBoolean("first");

        thumbnailView = rootView.findViewById(R.id.image_view);
        backButton = rootView.findViewById(R.id.img_back);
        downloadButton = rootView.findViewById(R.id.download_image);
        videoNameView = rootView.findViewById(R.id.video_name);
        loaderView = rootView.findViewById(R.id.loader);
        ImageView pauseButton = rootView.findViewById(R.id.exo_pause);
        playButton = rootView.findViewById(R.id.exo_play);
        downloadProgressLayout = rootView.findViewById(R.id.download_progress);
        progressBar = rootView.findViewById(R.id.progress_bar_activity_video);
        progressText = rootView.findViewById(R.id.text_view_progress_activity_video);
        // The download uses the same URL, and the video name as the base of the file name.
        downloadUrl = videoUrl;
        fileName = videoName;
        // The extension drops its dot: "clip.mp4" gives "mp4"; with no dot it is the whole URL.
        // The index comes from downloadUrl, which equals videoUrl just above.
        fileExtension = videoUrl.substring(downloadUrl.lastIndexOf(".") + 1);

        videoNameView.setText(videoName);
        // Glide loads the thumbnail asynchronously, center-cropped, and it stays visible until the
        // player reports ready.
        RequestBuilder<Drawable> request = Glide.with(getActivity()).load(imageUrl);
        request.centerCrop();
        request.into(thumbnailView);

        Log.e("Checking", "name = " + videoName + "  img = " + imageUrl + " video = " + videoUrl);
        // Only a fragment created with first=true builds its player here; the others wait for
        // setUserVisibleHint(true).
        if (isFirstLaunch && needsPlayerInit) {
            initPlayer();
        }

        // CloseClickListener finishes the host activity.
        backButton.setOnClickListener(new CloseClickListener(VideoPlayerFragment.this));

        downloadButton.setOnClickListener(new DownloadClickListener(VideoPlayerFragment.this));


        return rootView;
    }

    /**
     * On API 23 and above, storage permissions are granted at runtime. If either is missing, both
     * are requested and the download resumes in onRequestPermissionsResult. Below API 23
     * permissions are granted at install, so the download starts at once.
     */
    public void checkPermissionsAndDownload() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (readPermission != PackageManager.PERMISSION_GRANTED ||
                    writePermission != PackageManager.PERMISSION_GRANTED) {
                // Request code 999 must match the check in onRequestPermissionsResult(int, String[], int[]).
                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 999
                );
            } else {
                startDownload();
            }
        } else {
            startDownload();
        }
    }

    /**
     * Uses the shared thread pool rather than AsyncTask's default serial executor. doInBackground
     * reads the arguments by index: URL, name, extension, an Integer, then a string. Their order
     * and types must stay as they are, or a cast fails and the task returns that exception.
     */
    public void startDownload() {
        new VideoPlayerFragment.DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadUrl,
                fileName, fileExtension, 0, "com.android.all");
    }


    public final void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Starts the download only when both read and write were granted, in the order they were
        // requested. A cancelled request arrives with an empty array and falls through to the
        // toast.
        if (requestCode == 999) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                startDownload();
            } else {
                Toast.makeText(getContext(), "Permission Required! Goto setting and allow it.", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Copies the URL into a file in an app-named folder under the public Downloads directory. It
     * reports percentages through onProgressUpdate and finishes in onPostExecute. As an inner
     * class it uses the fragment's videoId, views, getResources() and getActivity() directly, so
     * the fragment must still be attached while it runs.
     */
    class DownloadTask extends AsyncTask<Object, Object, Object> {
        /**
         * Starts at "-100", which no real percentage equals, so the first update is always shown.
         */
        public String lastProgress = "-100";
        /**
         * Cleared by onCancelled; the copy loop checks it only for logging.
         */
        public boolean running = true;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The progress layout appears before the first byte arrives.
            setDownloadLayoutVisible(true);
            Log.v("prepost", "ok");

        }


        // Downloads the video file
        @Override
        public Object doInBackground(Object... arg0) {
            InputStream input = null;
            OutputStream output = null;
            // The file being written, until its copy is complete.
            File partialFile = null;
            try {
                URL url = new URL((String) arg0[0]);
                String name = String.valueOf(arg0[1]);
                String extension = String.valueOf(arg0[2]);
                int type = (Integer) arg0[3];
                String timeName = String.valueOf(arg0[4]);

                URLConnection connection = url.openConnection();
                // Asks for an uncompressed body on this connection, whose content length is the
                // one used for the percentages.
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();
                Log.v("lenghtOfFile", lenghtOfFile + "");

                // download the file
                input = new BufferedInputStream(url.openStream(), 8192);

                // Output folder inside the public Downloads directory
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + getResources().getString(R.string.app_name) + File.separator;

                File directory = new File(path);
                boolean isDirectoryCreated = directory.exists();
                // A missing folder is created with mkdirs(). The following mkdir() then returns
                // false because the folder already exists, and only a log line differs. If
                // creation fails, FileOutputStream throws below and the exception becomes the
                // result.
                if (isDirectoryCreated && directory.isDirectory()) {
                    Log.v("dir", "is exist");
                } else {
                    File createDirectory = new File(path);
                    boolean iscreated = createDirectory.mkdirs();
                    Log.v("dir", iscreated ? "is created 1" : "not created 1");
                    iscreated = createDirectory.mkdir();
                    Log.v("dir", iscreated ? "is created 2" : "not created 2");
                }

                // Slashes become underscores so the name cannot add folder levels. For example,
                // name "a/b", videoId "7" and extension "mp4" give "a_b_7.mp4".
                name = name.replace("/", "_");

                File outputFile;

                outputFile = new File(path + name + "_" + videoId + "." + extension);

                // If the canonical target path does not lie under the folder, the task returns
                // null without writing anything, and onPostExecute takes the success branch.
                if (!isInsideDirectory(directory, outputFile)) {
                    input.close();
                    return null;
                }

                // A file already present under this name is not downloaded again. The scan and the
                // success handling below still run for it.
                if (!(outputFile.exists())) {
                    Log.v("dir", "file is exist");
                    name = name.replace("/", "_");

                    outputFile = new File(path + name + "_" + videoId + "." + extension);

                    output = new FileOutputStream(outputFile);
                    // Recorded only once the stream is open, so the finally block deletes this
                    // file if copying stops partway.
                    partialFile = outputFile;
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    // Reads up to 1024 bytes at a time until read() returns -1 at end of stream.
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        if (lenghtOfFile > 0)
                            publishProgress(((int) (total * 100 / lenghtOfFile)) + "");
                        output.write(data, 0, count);
                        if (!running)
                            Log.v("v", "not rurning");
                    }

                    // flushing output
                    output.flush();
                    // closing streams
                    output.close();
                    input.close();
                    // Cleared only after both closes succeed, so a complete file survives the
                    // finally block.
                    partialFile = null;
                }

                // tell the media scanner about the new file so that it is
                // immediately available to the user.
                MediaScannerConnection.scanFile(getActivity().getApplicationContext(),
                        new String[]{path + name.replace("/", "_") + "_" + videoId + "." + extension}, null, new MediaScanListener(this));

                // Also broadcasts a scan request for the same path, built the same way as
                // outputFile.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(path + name.replace("/", "_") + "_" + videoId + "." + extension)));
                getActivity().sendBroadcast(intent);

            } catch (Exception e) {
                e.printStackTrace();
                return e;
            } finally {
                // Closes the streams on every path (a second close does nothing), and deletes a
                // partly written file so that a later tap downloads it again instead of skipping it.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (partialFile != null) {
                    partialFile.delete();
                }
            }

            return null;
        }

        /**
         * Appending the separator keeps a sibling folder from matching: a folder ".../App" gives
         * base ".../App/", which ".../AppX/f.mp4" does not start with. getCanonicalPath can throw
         * IOException, and doInBackground catches it and returns it as the result.
         */
        private boolean isInsideDirectory(File directory, File file) throws IOException {
            String base = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        }


        // While downloading the file
        @Override
        public void onProgressUpdate(Object... progress) {
            // set the download progress in the progress bar.
            try {
                String stringProgress = (String) (progress)[0];
                if (!stringProgress.equals(lastProgress)) {
                    lastProgress = (String) (progress)[0];
                    Log.v("download", (String) (progress)[0] + "%");

                    setDownloadLayoutVisible(true);
                    updateDownloadProgress(Integer.parseInt((String) (progress)[0]));

                }

            } catch (Exception e) {

            }
        }

        // Once the file is downloaded
        @Override
        public void onPostExecute(Object result) {

            // doInBackground returns the exception that stopped the download, else null: a failure
            // hides the progress and says so instead of the saved toast.
            if (result instanceof Exception) {
                downloadProgressLayout.setVisibility(View.GONE);
                Toast.makeText(getContext(), "Download failed.", Toast.LENGTH_LONG).show();
                return;
            }
            // Reached on every null result, including a skipped existing file or an out-of-folder
            // target, so the saved toast shows for those too.
            setDownloadLayoutVisible(false);


        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            running = false;
        }
    }

    /**
     * The Boolean unboxes, so null would throw. false both hides the layout and shows the saved
     * toast, which is why onPostExecute hides the layout directly on failure.
     */
    public void setDownloadLayoutVisible(Boolean isDownloading) {
        if (isDownloading) {
            downloadProgressLayout.setVisibility(View.VISIBLE);
        } else {
            downloadProgressLayout.setVisibility(View.GONE);
            Toast.makeText(getContext(), "Saved to your device.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Puts percent on the bar, and in the label as the downloading string, a space, the number and
     * " %", for example "... 25 %".
     */
    public void updateDownloadProgress(int percent) {
        progressBar.setProgress(percent);
        progressText.setText(getResources().getString(R.string.downloading) + " " + percent + " %");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only when isResumed() returns true. Visible builds a player. Hidden releases it and clears
        // playerReady so onResume() will not rebuild it.
        if (isResumed()) {
            if (isVisibleToUser) {
                Log.e("Videoplayer", "visible");
                initPlayer();
            } else {
                Log.e("Videoplayer", "gone");
                releasePlayer();
                playerReady = false;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }


}
