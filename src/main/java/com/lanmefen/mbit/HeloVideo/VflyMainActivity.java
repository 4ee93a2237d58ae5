/*
 * Shows a two-column grid of videos fetched page by page from a remote JSON feed, with a banner
 * ad, a navigation drawer and pull-to-refresh. fetchVideos requests a random first page.
 * FirstPageHandler parses it, builds a fresh VideoAdapter over the returned list and calls
 * loadNextPage, which appends a null loading footer and schedules PageLoader. NextPageHandler
 * swaps that footer for the next page's items and clears isLoading. The adapter keeps the
 * ArrayList it is given, so videoList, adapter.videos and the list passed to the player screen are
 * one object, footer included.
 */
package com.lanmefen.mbit.HeloVideo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import app.prefs.PreferenceReader;
import com.google.gson.Gson;
import app.main.AdVisibilityListener;
import app.main.PageLoader;
import app.main.PrimaryDialogClickListener;
import app.main.ScrollLoadListener;
import app.main.SecondaryDialogClickListener;
import app.main.VideoItem;
import app.main.VideoListHolder;
import app.main.crypto.AesDecryptor;
import app.media.AdHelper;
import app.main.core.ads.AdDisplayHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanmefen.mbit.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class VflyMainActivity extends AppCompatActivity {
    /**
     * True from the moment FirstPageHandler schedules the second page until NextPageHandler gets
     * an answer, whether that answer succeeds or fails.
     */
    public boolean isLoading = false;
    /**
     * Holds each random page number fetchVideos asks for, in request order. replaceRepeatedPage
     * compares only against the first entry, and a refresh does not clear the list.
     */
    public List<Integer> requestedPages = new ArrayList<>();
    public TextView loadingText;
    public int firstVisibleItem;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    /**
     * Rebuilt on every first-page response. It stays null until the first response parses, which
     * is why the floating button checks it.
     */
    public VideoAdapter adapter;
    /**
     * Reset to 0 by a refresh and raised by one in each successful handler. The page number sent
     * to the server is random and is not taken from this field.
     */
    public int pageNumber = 0;
    public int visibleItemCount;
    public int totalItemCount;
    /**
     * Holds the last parsed response, first or next page, and is replaced on each success.
     */
    public VideoListHolder videoResponse;
    /**
     * After the first page this is the very list the adapter holds, so the null footer from
     * addLoadingItem and any later pages appear here too.
     */
    public ArrayList<VideoItem> videoList = new ArrayList<>();
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Only the No Internet dialog from fetchVideos is kept here. The one from loadNextPage is not
     * stored.
     */
    public AlertDialog alertDialog;
    public ImageView downloadImage;
    public LinearLayout adLayout;
    public AdView adView;
    public ActionBarDrawerToggle drawerToggle;
    public DrawerLayout drawerLayout;
    /**
     * Replaced on each fetchVideos call. The previous instance is used once more, to cancel its
     * requests, before it is replaced.
     */
    public AsyncHttpClient httpClient;

    public VflyMainActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen: the window flag hides the status bar for this activity.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_d_main);
        // Storage permission is asked for at runtime only on API 23 and later. The result comes
        // back in onRequestPermissionsResult with request code 999.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            androidx.core.app.ActivityCompat.requestPermissions(this, permissions, 999);
        }

        this.recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        this.swipeRefresh = (SwipeRefreshLayout) this.findViewById(R.id.swiperefresh);
        this.downloadImage = (ImageView) this.findViewById(R.id.img_download);
        // setupAds also looks up loadingText, so it has to run after setContentView.
        this.setupAds();
        // Two columns. No span size lookup is set, so each video cell and the loading footer take
        // one span each.
        this.layoutManager = new GridLayoutManager(this, 2);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setHasFixedSize(true);
        // A pull resets pageNumber and sends a new first-page request. That request's handler
        // replaces the adapter entirely instead of merging with the current list.
        this.swipeRefresh.setOnRefreshListener(() -> {
            VflyMainActivity.this.swipeRefresh.setRefreshing(true);
            VflyMainActivity.this.pageNumber = 0;
            VflyMainActivity.this.fetchVideos();
        });
        // The spinner shows for the first load. FirstPageHandler stops it on success or on
        // failure.
        this.swipeRefresh.setRefreshing(true);
        ((ImageView) this.findViewById(R.id.btnfloat)).setOnClickListener(view -> {
            // Until a first page has loaded there is no adapter and nothing to scroll.
            if (VflyMainActivity.this.adapter == null) {
                return;
            }
            int adapterSize = VflyMainActivity.this.adapter.videos.size();
            // The size includes the loading footer when one is present. With 6 or more entries the
            // grid scrolls to the top; with 5 or fewer nothing happens.
            if (adapterSize > 5) {
                VflyMainActivity.this.recyclerView.smoothScrollToPosition(0);
            }
        });
        this.recyclerView.addOnScrollListener(new ScrollLoadListener(this));
        // Shows an interstitial and then opens VflyDownloadActivity. The drawer's My Creation
        // entry does the same, but in a different order and loading with the application context.
        this.downloadImage.setOnClickListener(view -> {
            AdHelper.loadFacebookInterstitial(this);
            AdDisplayHelper.showAd(this);
            VflyMainActivity.this.startActivity(new Intent(VflyMainActivity.this, VflyDownloadActivity.class));
        });
        // Sends the first page request. Its answer arrives later through FirstPageHandler, so the
        // drawer setup below still completes first.
        this.fetchVideos();
        this.drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) this.findViewById(R.id.nav_view);
        LinearLayout lvHome = (LinearLayout) this.findViewById(R.id.lv_home);
        LinearLayout lvMyCreation = (LinearLayout) this.findViewById(R.id.lv_mycreation);
        LinearLayout lvRateUS = (LinearLayout) this.findViewById(R.id.lv_rate_us);
        ImageView imgMenu = (ImageView) this.findViewById(R.id.img_menu);
        imgMenu.setOnClickListener((view) -> {
            VflyMainActivity.this.drawerLayout.openDrawer(GravityCompat.START);
        });
        lvHome.setOnClickListener((view) -> {
            VflyMainActivity.this.drawerLayout.closeDrawers();
        });
        lvMyCreation.setOnClickListener((view) -> {
            VflyMainActivity.this.drawerLayout.closeDrawers();
            AdDisplayHelper.showAd(this);
            AdHelper.loadFacebookInterstitial(VflyMainActivity.this.getApplicationContext());
            VflyMainActivity.this.startActivity(new Intent(VflyMainActivity.this, VflyDownloadActivity.class));
        });
        lvRateUS.setOnClickListener((view) -> {
            VflyMainActivity.this.drawerLayout.closeDrawers();
            String appPackageName = VflyMainActivity.this.getPackageName();

            // Opens the store listing for this app's own package. If no activity accepts the
            // flagged intent, the same link is sent again without the extra flags.
            try {
                VflyMainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)).addFlags(1208483840));
            } catch (ActivityNotFoundException e) {
                VflyMainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }

        });
        this.setupDrawer();
    }

    /**
     * Requests one page only when AdHelper.isNetworkAvailable(this) is true. Otherwise it shows a No Internet dialog
     * that cannot be cancelled and whose Retry button goes to PrimaryDialogClickListener.
     */
    public void fetchVideos() {
        if (AdHelper.isNetworkAvailable(this)) {
            // Cancels the requests the previous client started for this activity before a new
            // client replaces it.
            if (this.httpClient != null) {
                this.httpClient.cancelRequests(this, true);
            }

            // nextInt(106) yields 0 to 105, so the page runs from 20 to 125: a draw of 0 gives 20
            // and a draw of 105 gives 125. pageNumber plays no part here.
            int pageNum = (new Random()).nextInt(106) + 20;
            // Starts from an empty parameter set. The three fixed values are decrypted at call
            // time and sent along with the random page under "page".
            RequestParams requestParams = new RequestParams((Map) null);
            requestParams.put("key", AesDecryptor.decrypt("YOUR_DECRYPTION_KEY", "pYCrKwS3m1ZbfiLw0+YNalwRsmTMN4Q9wRmMqMrWTrU=:Z3dtZDk1M3Nzbms0NjhhcQ=="));
            requestParams.put("param_key", AesDecryptor.decrypt("YOUR_DECRYPTION_KEY", "COJP6JNkdBrZ+oSasSepBQ==:Z3dtZDk1M3Nzbms0NjhhcQ=="));
            requestParams.put("req", AesDecryptor.decrypt("YOUR_DECRYPTION_KEY", "vZ7Wm8n3myv3jUFKsZrmNw==:Z3dtZDk1M3Nzbms0NjhhcQ=="));
            requestParams.put("page", pageNum);
            // Recorded before the request is sent, whether or not the request later succeeds.
            this.requestedPages.add(pageNum);
            this.httpClient = new AsyncHttpClient();
            // The default address is decrypted here and used only when feedUrl finds no "feed_url"
            // setting. The parameters go out with the GET.
            this.httpClient.get(this, this.feedUrl(AesDecryptor.decrypt("YOUR_DECRYPTION_KEY", "0NOD9/vZGt0Uc5C16aM0KOXUlENeY759r/nhU8y3DUNZ4/wN6vW7xH9xJDD4YZmD1JRF6T43rWOx6lLe4RPpMQ==:Z3dtZDk1M3Nzbms0NjhhcQ==")), requestParams, new VflyMainActivity.FirstPageHandler());
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please check your connection and try again.");
            builder.setTitle("No Internet");
            builder.setCancelable(false);
            PrimaryDialogClickListener listener = new PrimaryDialogClickListener(this);
            builder.setPositiveButton("Retry", listener);
            // Kept in alertDialog. The Retry listener receives the activity and no other state.
            this.alertDialog = builder.create();
            this.alertDialog.show();
        }
    }

    /**
     * The feed address: the "feed_url" setting where it is set, else the given address.
     */
    public String feedUrl(String ownUrl) {
        String url = new PreferenceReader(this).getPreference("feed_url");
        return url.isEmpty() ? ownUrl : url;
    }

    /**
     * Handles the answer to fetchVideos. A success builds a new adapter and starts the second
     * page; a failure only stops the refresh spinner.
     */
    public class FirstPageHandler extends AsyncHttpResponseHandler {
        public FirstPageHandler() {
            super(null);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            try {
                // Counted before parsing, so a response that fails to parse still raises
                // pageNumber.
                ++VflyMainActivity.this.pageNumber;
                // Decoded with the platform default charset, which is UTF-8 on Android.
                String response = new String(bytes);
                VflyMainActivity.this.videoResponse = (new Gson()).fromJson(response, VideoListHolder.class);
                // The adapter wraps this list without copying it.
                VflyMainActivity.this.videoList = VflyMainActivity.this.videoResponse.items;
                VflyMainActivity.this.adapter = new VflyMainActivity.VideoAdapter(VflyMainActivity.this.videoList);
                // Appends the footer and schedules the second page right away. isLoading then
                // stays true until NextPageHandler has its answer.
                VflyMainActivity.this.loadNextPage();
                VflyMainActivity.this.isLoading = true;
            } catch (Exception e) {
                Log.d("Error", "" + e);
            }

            // Runs even after a caught exception, so the spinner always stops. If parsing failed,
            // the adapter set here is whatever was there before, which is null on the very first
            // load.
            VflyMainActivity.this.recyclerView.setAdapter(VflyMainActivity.this.adapter);
            VflyMainActivity.this.swipeRefresh.setRefreshing(false);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            Log.d("opopopopopo", "Failed");
            VflyMainActivity.this.swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Returns the page unchanged unless it equals the first page recorded. In that case it draws a
     * fresh page from 11 to 125, since nextInt(115) gives 0 to 114 and 11 is added. Example: with
     * requestedPages [42], 42 becomes a random page and 43 stays 43.
     */
    public int replaceRepeatedPage(int page) {
        if (this.requestedPages.size() > 0 && page == (Integer) this.requestedPages.get(0)) {
            Random random = new Random();
            page = random.nextInt(115) + 10 + 1;
        }

        return page;
    }

    /**
     * Handles answers for the pages after the first. It expects the adapter's list to end with the
     * null footer that loadNextPage added.
     */
    public class NextPageHandler extends AsyncHttpResponseHandler {
        public NextPageHandler() {
            super(null);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                ++VflyMainActivity.this.pageNumber;
                String json = new String(responseBody);
                new ArrayList();
                VflyMainActivity.this.videoResponse = (new Gson()).fromJson(json, VideoListHolder.class);
                ArrayList<VideoItem> moreVideos = VflyMainActivity.this.videoResponse.items;
                // Drop the loading footer before appending the new page
                VideoAdapter currentAdapter = VflyMainActivity.this.adapter;
                // Removes the last entry, taken to be the footer. Example: 20 videos plus the
                // footer make 21 entries; index 20 goes, the size drops to 20, and that old index
                // is reported as removed.
                currentAdapter.videos.remove(currentAdapter.videos.size() - 1);
                int removedPosition = currentAdapter.videos.size();
                currentAdapter.notifyItemRangeRemoved(removedPosition, 1);
                // The new items are appended after the old ones, and the full refresh rebinds
                // every cell.
                VflyMainActivity.this.adapter.videos.addAll(moreVideos);
                VflyMainActivity.this.adapter.notifyDataSetChanged();
                // Cleared here on success; onFailure clears it after a failure.
                VflyMainActivity.this.isLoading = false;
            } catch (Exception e) {
                e.printStackTrace();
                // A parse error is routed to onFailure. That method removes the footer only if it
                // is still last, so if the footer was already taken off above, no real video is
                // lost.
                this.onFailure(statusCode, headers, responseBody, e);
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Log.d("Error", "Failed");
            // Drops the loading footer if it is still last, so a later scroll asks for a page again.
            ArrayList<VideoItem> videos = VflyMainActivity.this.adapter.videos;
            if (!videos.isEmpty() && videos.get(videos.size() - 1) == null) {
                videos.remove(videos.size() - 1);
                VflyMainActivity.this.adapter.notifyItemRangeRemoved(videos.size(), 1);
            }
            VflyMainActivity.this.isLoading = false;
        }
    }

    /**
     * Builds the toggle with app_name as both the open and the close description, then syncs its
     * indicator to the drawer's current state.
     */
    public void setupDrawer() {
        this.drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, R.string.app_name, R.string.app_name);
        this.drawerToggle.syncState();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reacts only to the request made in onCreate, and only when the first permission, read
        // storage, was granted (0 is PERMISSION_GRANTED).
        if (requestCode == 999 && grantResults.length > 0 && grantResults[0] == 0) {
            int secondResult = grantResults[1];
        }

    }

    /**
     * Shows VideoItem cells plus a loading footer, where a null entry in videos stands for the
     * footer. The adapter keeps the list it is given, so changes made through videos also change
     * the activity's list.
     */
    private class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<VideoItem> videos;

        /**
         * The append is posted through a Handler on the calling thread's looper rather than done
         * at once. Example: with 20 videos the null lands at index 20 and that position is
         * reported as inserted.
         */
        public void addLoadingItem() {
            (new Handler()).post(() -> {
                this.videos.add(null);
                int insertPosition = this.videos.size() - 1;
                this.notifyItemRangeInserted(insertPosition, 1);
            });
        }

        public VideoAdapter(ArrayList<VideoItem> videos) {
            this.videos = videos;
        }

        @Override
        public int getItemCount() {
            // A null list, such as from a response without items, shows as empty.
            return this.videos == null ? 0 : this.videos.size();
        }

        @Override
        public long getItemId(int position) {
            // Every position gets the same id. Stable ids are not turned on here, so RecyclerView
            // does not rely on this value.
            return -1L;
        }

        // Null entries stand for the loading footer
        @Override
        public int getItemViewType(int position) {
            return this.videos.get(position) == null ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 inflates a video card from raw_display_image. Any other type, meaning the
            // footer, inflates item_loading.
            return viewType == 0 ? new VflyMainActivity.VideoAdapter.VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_display_image, parent, false)) : new VflyMainActivity.VideoAdapter.LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof VflyMainActivity.VideoAdapter.VideoViewHolder) {
                VflyMainActivity.VideoAdapter.VideoViewHolder videoViewHolder = (VflyMainActivity.VideoAdapter.VideoViewHolder) holder;
                // Only reached for non-null items, because null entries get view type 1 and a
                // LoadingViewHolder.
                videoViewHolder.title.setText((CharSequence) this.videos.get(position).title);
                Log.e("Tag", "getImgurl" + "--" + ((VideoItem) this.videos.get(position)).imageUrl);
                // Glide loads with the application context, so the request is not tied to this
                // activity's lifecycle. centerCrop then makes the image fill the cell.
                com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> requestBuilder = Glide.with(VflyMainActivity.this.getApplicationContext()).load(this.videos.get(position).imageUrl);
                requestBuilder.centerCrop();
                requestBuilder.into(videoViewHolder.thumbnail);
                // Passes the tapped index as both "videopath" and "position", plus the whole list,
                // which can end with the null footer. VideoItem has to be Parcelable for this
                // extra. The index is captured at bind time; pages are only added or removed at
                // the end, so earlier indexes stay correct.
                videoViewHolder.card.setOnClickListener(view ->
                        VflyMainActivity.this.startActivity((new Intent(VflyMainActivity.this, VflyOpenVideoViewActivity.class)).putExtra("videopath", position).putParcelableArrayListExtra("videolist", VideoAdapter.this.videos).putExtra("position", position)));
            } else if (holder instanceof VflyMainActivity.VideoAdapter.LoadingViewHolder) {
                VflyMainActivity.VideoAdapter.LoadingViewHolder loadingViewHolder = (VflyMainActivity.VideoAdapter.LoadingViewHolder) holder;
            }

        }

        private class LoadingViewHolder extends RecyclerView.ViewHolder {
            public LoadingViewHolder(View itemView) {
                super(itemView);
                LottieAnimationView progressBar = (LottieAnimationView) itemView.findViewById(R.id.progressBar);
            }
        }

        /**
         * Holds the thumbnail, title and clickable card of one video cell.
         */
        private class VideoViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public TextView title;
            public CardView card;

            public VideoViewHolder(View itemView) {
                super(itemView);
                this.thumbnail = (ImageView) itemView.findViewById(R.id.setimg);
                this.title = (TextView) itemView.findViewById(R.id.settext);
                this.card = (CardView) itemView.findViewById(R.id.clickcard);
            }
        }
    }

    /**
     * Builds a 50 dp Facebook banner with the id from AdHelper, adds it to the layout and starts
     * loading it. AdVisibilityListener is attached only after loadAd has been called.
     */
    public void setupAds() {
        this.adLayout = (LinearLayout) this.findViewById(R.id.adlayout);
        this.loadingText = (TextView) this.findViewById(R.id.txt_loading);
        this.adView = new AdView(this, AdHelper.fbSecondaryId, AdSize.BANNER_HEIGHT_50);
        this.adLayout.addView(this.adView);
        this.adView.loadAd();
        this.adView.setAdListener(new AdVisibilityListener(this));
    }

    /**
     * Needs adapter to be set already. With a connection it queues the footer at once and
     * PageLoader 50 ms later, both on the same looper, so the footer is in place before PageLoader
     * runs.
     */
    public void loadNextPage() {
        if (AdHelper.isNetworkAvailable(this)) {
            this.adapter.addLoadingItem();
            (new Handler()).postDelayed(new PageLoader(this), 50L);
        } else {
            // Without a connection nothing is queued. This dialog's Retry goes to
            // SecondaryDialogClickListener, and the dialog is not kept in alertDialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please check your connection and try again.");
            builder.setTitle("No Internet");
            builder.setCancelable(false);
            SecondaryDialogClickListener listener = new SecondaryDialogClickListener(this);
            builder.setPositiveButton("Retry", listener);
            builder.create().show();
        }

    }
}
