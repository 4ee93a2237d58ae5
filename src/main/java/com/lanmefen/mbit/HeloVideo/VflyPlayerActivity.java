/*
 * Plays the video URL from the launching intent full-screen in an ExoPlayer that loops it, and
 * shows the video's name and a thumbnail; it also starts loading an interstitial ad. onCreate
 * reads the "name" and "videourl" extras, binds the views, derives the file extension and then
 * calls initializePlayer. onPause, onStop and onDestroy each call releasePlayer, and onResume
 * builds a new player only when exoPlayer is null and shouldRestart is true. The
 * R.id.download_image view shares the URL through a FileProvider. DownloadTask starts once both
 * permissions asked for with code 999 are granted; it copies the URL into the public Downloads
 * folder, reports percentages to the progress views and asks the media scanner to index the file.
 */
package com.lanmefen.mbit.HeloVideo;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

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
import app.main.MediaScanNoOp;
import app.main.PlayerAdListener;
import app.main.PlayerStateListener;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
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

public class VflyPlayerActivity extends AppCompatActivity {


    //Variables
    public RelativeLayout downloadProgressLayout;
    public ProgressBar progressBar;
    public TextView progressText;
    /**
     * Both values come from the intent extras in onCreate; videoUrl is used for playback, the
     * thumbnail, the share file and downloadUrl.
     */
    public String videoName, videoUrl;

    public ImageView back;


    public PlayerView playerView;
    public ImageView playButton;

    /**
     * Null whenever no player is live: releasePlayer sets it back to null, and onResume tests for
     * null before building a new one.
     */
    public SimpleExoPlayer exoPlayer;
    /**
     * onResume rebuilds a released player only while this is true.
     */
    public Boolean shouldRestart = false;

    /** Initialise ExoPlayer */
    public final void initializePlayer() {
        // Each call builds a new player and overwrites exoPlayer, so any earlier player has to be
        // released first; the releasePlayer-then-onResume path does that.
        Uri mediaUrl = Uri.parse(videoUrl);

        //create a track selector factory.
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();
        // Adaptive selection lets the player pick among the video tracks the source offers.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        //create a renderer factory
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);

        DefaultLoadControl loadControl = new DefaultLoadControl();

        //create the player
        exoPlayer = new SimpleExoPlayer.Builder(this, renderersFactory)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .build();

        // The view is looked up on every call, so a player rebuilt in onResume is attached to the
        // same PlayerView again.
        playerView = findViewById(R.id.video_view);

        //setting player to view
        playerView.setPlayer(exoPlayer);

        //creating data source factory
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(this, Util.getUserAgent(this, "CloudinaryExoplayer"));

        //creating a media source from data source and extractor factories.
        ProgressiveMediaSource videoSource =
                new ProgressiveMediaSource.Factory(dataSourceFactory,
                        new DefaultExtractorsFactory())
                        .createMediaSource(MediaItem.fromUri(mediaUrl));

        //prepare the player.
        exoPlayer.prepare(new LoopingMediaSource(videoSource));
        //play automatically when ready.
        exoPlayer.setPlayWhenReady(true);
        // playButton must already be bound by onCreate; it is hidden because playback starts by
        // itself.
        playButton.setVisibility(View.GONE);

        // The on-screen controls hide after 1500 ms (1.5 s) without any touch.
        playerView.setControllerShowTimeoutMs(1500);
        exoPlayer.addListener(new PlayerStateListener(this));

    }


    /**
     * The null check makes repeated calls harmless. onPause, onStop and onDestroy can all call
     * this in turn, and only the first call releases the player.
     */
    public final void releasePlayer(){
        if(exoPlayer != null){
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    /**
     * GONE, not INVISIBLE, so the hidden layout takes no space. A null argument would throw when
     * it is unboxed.
     */
    public void setProgressVisible(Boolean val)
    {
        if(val)
            downloadProgressLayout.setVisibility(View.VISIBLE);
        else
            downloadProgressLayout.setVisibility(View.GONE);
    }

    /**
     * progress is a percentage; 42, for example, shows the "downloading" string followed by " 42
     * %". It is called from onProgressUpdate on the main thread.
     */
    public void updateProgress(int progress)
    {
        progressBar.setProgress(progress);
        progressText.setText(getResources().getString(R.string.downloading)+" "+progress+" %");
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /** Runs the inherited back handling (used once the interstitial is dismissed). */
    public static void invokeSuperBackPressed(VflyPlayerActivity activity) {
        activity.superBackPressed();
    }

    /**
     * A static method can't use super, so this instance method gives invokeSuperBackPressed a way
     * to reach the inherited back handling.
     */
    private void superBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_player);

        // The intent must carry "videourl": the extension and thumbnail code below use it without
        // a null check.
        videoName = getIntent().getStringExtra("name");
        videoUrl = getIntent().getStringExtra("videourl");
        // The ad starts loading before any view is bound; PlayerAdListener receives this activity.
        loadAd();

        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 1200);

        thumbnail = findViewById(R.id.image_view);
        back = findViewById(R.id.img_back);
        videoTitle = findViewById(R.id.video_name);
        progress = findViewById(R.id.loader);
        playButton = findViewById(R.id.exo_pause);
        // This second lookup replaces the first, so playButton ends up holding the R.id.exo_play
        // view.
        playButton = findViewById(R.id.exo_play);
        downloadProgressLayout = findViewById(R.id.download_progress);
        progressBar = findViewById(R.id.progress_bar_activity_video);
        progressText = findViewById(R.id.text_view_progress_activity_video);
        // These copies feed startDownload's arguments.
        downloadUrl=videoUrl;
        title=videoName;
        // The extension drops its dot: ".../clip.mp4" gives "mp4"; with no dot it is the whole URL.
        fileExtension = downloadUrl.substring(downloadUrl.lastIndexOf(".") + 1);

        videoTitle.setText(videoName);
        // The thumbnail is decoded on the main thread with videoUrl treated as a file path; a null
        // result from ThumbnailUtils leaves the ImageView empty.
        thumbnail.setImageBitmap(ThumbnailUtils.createVideoThumbnail(videoUrl, //pass your video path
                MediaStore.Video.Thumbnails.MINI_KIND));

        Log.e("Checking","name = "+videoName+" video = "+videoUrl);

        // This runs after the view lookups because initializePlayer hides playButton.
        initializePlayer();

        ImageView download=findViewById(R.id.download_image);

        // The click shares the video rather than downloading it: videoUrl is wrapped as a File and
        // turned into a content URI.
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String img=videoUrl;




                try{
                    Uri imageUri = null;
                    File file = new File(img);

                    // The authority is the package name plus ".my.package.name.provider" and must
                    // match a declared provider. getUriForFile throws when the path lies outside
                    // that provider's roots; the catch below only prints the error, so no chooser
                    // opens.
                    imageUri = FileProvider.getUriForFile(VflyPlayerActivity.this, getApplicationContext().getPackageName() + ".my.package.name.provider", file);

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    String shareBody = AdHelper.buildShareText(VflyPlayerActivity.this, getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_TEXT, shareBody + "");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + "");
                    intent.setType("image/*");
                    intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    AdHelper.setTargetPackage(VflyPlayerActivity.this,intent,"All");
                    // Request code 108 tags the chooser's result.
                    startActivityForResult(Intent.createChooser(intent, "Share image by..."), 108);

                }

                catch(Exception e)
                {
                    e.printStackTrace();
                }

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    public String downloadUrl;
    public String title;
    public String fileExtension;
    public String fileSuffix;
    /**
     * A raw AsyncTask: params, progress values and the result are plain Objects, so every cast
     * below depends on startDownload's argument order (URL string, title, extension, an int, a
     * string).
     */
    public class DownloadTask extends AsyncTask {

        /**
         * onCancelled sets this to false; the copy loop reads it only to log.
         */
        public boolean running=true;

        @Override
        public Object doInBackground(Object[] params) {
            InputStream input = null;
            OutputStream output = null;
            // The file being written, until its copy is complete.
            File partialFile = null;
            try {

                URL url=new URL((String) params[0]);
                String name=String.valueOf(params[1]);
                String ext=String.valueOf(params[2]);
                int type=(int)params[3];
                String access=String.valueOf(params[4]);
                Log.v("v",String.valueOf(params[0]));
                URLConnection conection = url.openConnection();
                // With identity encoding the server does not compress the body, so
                // getContentLength counts the bytes actually read; it returns -1 when the server
                // sends no length.
                conection.setRequestProperty("Accept-Encoding", "identity");
                conection.connect();
                int lenghtOfFile = conection.getContentLength();

                Log.v("lenghtOfFile", ""+lenghtOfFile);

                // url.openStream opens its own connection, so the length comes from one request
                // and the bytes from another.
                input = new BufferedInputStream(url.openStream(), 8192);
                // Target folder: Downloads/<app_name>/ under public external storage.
                File file1dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                        + File.separator+getString(R.string.app_name) + File.separator);
                String dirStatus="is exist";
                Boolean isDirectoryCreated = file1dir.exists() && file1dir.isDirectory();
                if(!isDirectoryCreated) {
                    File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                            + File.separator+getString(R.string.app_name) + File.separator);
                    // mkdirs creates the whole chain. The mkdir after it then finds the folder
                    // already there and returns false, which changes only the logged status.
                    Boolean isdir = mediaStorageDir.mkdirs();
                    dirStatus = isdir ? "is created 1" : "not created 1";
                    Log.v("dir", dirStatus);
                    Boolean isdir2 = mediaStorageDir.mkdir();
                    dirStatus = isdir2 ? "is created 2" : "not created 2";
                }
                Log.v("dir", dirStatus);
                // When the target file already exists, the copy is skipped and the earlier file is
                // reused; the media scan below still runs for it.
                if(!new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                        + File.separator+getString(R.string.app_name) + File.separator+name.replace("/","_")+ "_"+fileSuffix+"." +ext).exists())
                {
                    Log.v("dir", "file is exist");
                    // The file name is the title with each "/" turned into "_", then "_",
                    // fileSuffix, "." and the extension.
                    partialFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                            + File.separator+getString(R.string.app_name) + File.separator + name.replace("/","_")+ "_"+fileSuffix+"." +ext);

                    output = new FileOutputStream(partialFile);

                    byte[] data = new byte[1024];
                    long total = 0;
                    int count = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Multiplying the long total before dividing keeps the precision. For
                        // example, 512000 of 2048000 bytes gives 51200000 / 2048000 = 25. When the
                        // length is unknown (-1) or zero, no progress is published.
                        if(lenghtOfFile>0)
                            publishProgress(new String[]{""+(int)((total*100)/lenghtOfFile)});
                        output.write(data, 0, count);
                        if(!running)Log.v("v","not rurning");
                    }

                    output.flush();
                    output.close();
                    input.close();
                    partialFile=null;
                }
                // A null MIME-type array lets the scanner infer the type from the extension.
                MediaScannerConnection.scanFile(getApplicationContext(),
                        new String[] { Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                                + File.separator+getString(R.string.app_name) + File.separator+name.replace("/","_")+ "_"+fileSuffix+"." +ext }, null,
                        new MediaScanNoOp(this));
                Intent mediaScanIntent;

                    mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                        + File.separator+getString(R.string.app_name) + File.separator+name.replace("/","_")+ "_"+fileSuffix+"." +ext));
                mediaScanIntent.setData(contentUri);
                VflyPlayerActivity.this.sendBroadcast(mediaScanIntent);
            }
            catch (Exception e) {
                // The exception is returned, not thrown, so onPostExecute can report it on the
                // main thread.
                return e;
            }
            finally {
                // Closes the streams on every path (a second close does nothing), and deletes a
                // partly written file so that a later download writes it again instead of skipping it.
                try {
                    if(output!=null)output.close();
                    if(input!=null)input.close();
                }
                catch (IOException e){}
                if(partialFile!=null)partialFile.delete();
            }

            return null;

        }
        /**
         * "-100" matches no computed percentage, so the first update always passes the comparison.
         */
        public String lastProgress="-100";
        @Override
        public void onProgressUpdate(Object[] values) {
            // Each publishProgress call passes one String[], so values is that array; a parse
            // failure is swallowed.
            String[] progress = (String[]) values;
            try{
                // Many 1 KB chunks give the same percentage, so repeats are dropped and the views
                // change once per step.
                if(!progress[0].equals(lastProgress))
                {
                    lastProgress=progress[0];
                    Log.v("download",progress[0]+"%");
                    setProgressVisible(true);
                    updateProgress(Integer.parseInt(progress[0]));
                }
            }
            catch (Exception e){}
        }
        @Override
        public void onCancelled()
        {
            super.onCancelled();
            running=false;
        }
        @Override
        public void onPostExecute(Object s) {
            setProgressVisible(false);
            // doInBackground returns the exception that stopped the download, else null.
            if (s instanceof Exception) {
                Toast.makeText(VflyPlayerActivity.this, "Download failed.", Toast.LENGTH_LONG).show();
            }
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The progress layout appears before the background work starts.
            setProgressVisible(true);
            Log.v("prepost","ok");
        }

    }
    public void startDownload() {
        // THREAD_POOL_EXECUTOR keeps this download from queueing behind other AsyncTasks on the
        // default serial executor. The argument order must match the casts in doInBackground.
        new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadUrl,title, fileExtension,0,"com.android.all");
    }

    public void loadAd() {
        // Each call creates a new ad object and replaces the field.
        interstitialAd = new InterstitialAd(this, AdHelper.fbInterstitialId);

        InterstitialAdListener interstitialAdListener = new PlayerAdListener(this);

        interstitialAd.setAdListener(interstitialAdListener);

        interstitialAd.loadAd();
    }


    /**
     * Bound to the R.id.loader view in onCreate.
     */
    public LottieAnimationView progress;

    public ImageView thumbnail;
    public TextView videoTitle;

    public InterstitialAd interstitialAd;

    @Override
    public void onPause() {

        super.onPause();
        releasePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both conditions are needed: a live player is not rebuilt, and without shouldRestart a
        // released player stays released.
        if(exoPlayer == null && shouldRestart){
            initializePlayer();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        releasePlayer();
    }

    @Override
    public void onStop() {
        super.onStop();

        releasePlayer();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 999 is the request code for the storage permissions that gate the download.
        if (requestCode == (999)) {
            Log.e("Playerfragment","permi resulttt ");
            // Both results must be granted. Reading grantResults[1] assumes the request asked for
            // at least two permissions.
            if ((grantResults.length > 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                startDownload();
                Log.e("Playerfragment","permi resulttt 111111111" );
            } else {
                Toast.makeText(VflyPlayerActivity.this, "Permission Required! Goto setting and allow it.", Toast.LENGTH_LONG).show();
            }
        }
    }


}
