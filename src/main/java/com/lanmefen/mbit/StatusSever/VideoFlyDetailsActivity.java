/*
 * Shows a list of MediaItem statuses full-screen in a pager, opened at a chosen index, with a
 * button that saves or shares the current item. The list, the index and a mode flag come from the
 * saved-state bundle when there is one, else from the intent, and onSaveInstanceState writes them
 * back under the same keys. Each page is a StatusDetailFragment built from the list. After the
 * adapter is set, CurrentPagePlayTask is posted to the pager and PagePauseListener is told of page
 * changes; the static accessors let these helpers reach the pager, the position and the list.
 */
package com.lanmefen.mbit.StatusSever;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentStatePagerAdapter;

import app.media.AdHelper;
import app.status.CurrentPagePlayTask;
import app.status.PagePauseListener;
import app.status.SaveStatusTask;
import app.status.StatusDetailFragment;
import app.status.model.MediaItem;
import core.video.app.status.util.StatusPageTransformer;
import app.status.common.StatusUtils;

import com.lanmefen.mbit.R;

import java.util.ArrayList;

public class VideoFlyDetailsActivity extends VideoFlyBaseActivity {
    /**
     * Cleared when the opening item's mediaType is not 2; only that first item is checked.
     */
    public  boolean allowDownload = true;
    /**
     * The button reads this index, not pager.getCurrentItem(). This file changes it only through
     * the restored state and setPosition.
     */
    public int position = 0;
    /**
     * 5, the default when the value is absent, means save mode with the download icon; any other
     * value means share mode.
     */
    public int status;
    public ImageView downloadFab;
    public ArrayList<MediaItem> statuses;
    public ViewPager pager;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the force-not-fullscreen flag before full screen is requested, so the two flags
        // don't conflict.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_fly_details_layout);
        // The banner ad is placed in the R.id.ll_ads layout.
        AdHelper.showBannerAd(VideoFlyDetailsActivity.this, (RelativeLayout) findViewById(R.id.ll_ads), (RelativeLayout) findViewById(R.id.rl_remove_border));

        if (savedInstanceState != null) {
            statuses = (ArrayList<MediaItem>) savedInstanceState.getSerializable("model_status");
            position = savedInstanceState.getInt("position", 0);
            status = savedInstanceState.getInt("status", 5);
        } else {
            statuses = (ArrayList<MediaItem>) getIntent().getSerializableExtra("model_status");
            position = getIntent().getIntExtra("position", 0);
            status = getIntent().getIntExtra("status", 5);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        ((ImageView) findViewById(R.id.igg_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pager = (ViewPager) findViewById(R.id.pagerStatus);
        downloadFab = (ImageView) findViewById(R.id.fabDownloadStatus);
        if (status == 5) {
            downloadFab.setImageResource(R.drawable.download_big_select);
        } else {
            downloadFab.setImageResource(R.drawable.share_big_select);
        }

        StatusPagerAdapter adapter;
        try {
            // An out-of-range position throws here, before any adapter is attached.
            statuses.get(position);
            MediaItem mediaItem = statuses.get(position);
            if (mediaItem.mediaType != 2) {
                allowDownload = false;
            }

            adapter = new StatusPagerAdapter(getSupportFragmentManager());

            pager.setAdapter(adapter);
            // Selecting the start page before posting means that CurrentPagePlayTask, which runs
            // on a later main-thread pass, sees that page as current.
            pager.setCurrentItem(position);
            pager.post(new CurrentPagePlayTask(this, adapter));
        } catch (ArrayIndexOutOfBoundsException aiob) {
            aiob.printStackTrace();
            showToast("Something went wrong try again");
            finish();
            return;
        }

        try {
            // The transformer is created by reflection; if that fails the error is only printed
            // and the pager keeps its default animation. true reverses the drawing order of the
            // pages.
            pager.setPageTransformer(true, StatusPageTransformer.class.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            downloadFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MediaItem url = statuses.get(position);
                    if (status == 5) {
                        Log.d("myFilName", url.toString());

                        // Items whose path is already downloaded are skipped with a toast;
                        // otherwise SaveStatusTask saves the current item.
                        if (StatusUtils.isDownloaded(url.path)) {
                            StatusUtils.showToast(getApplicationContext(), "Already downloaded");
                        } else {
                            new SaveStatusTask(VideoFlyDetailsActivity.this, url).execute();
                        }
                    } else {
                        StatusUtils.shareStatus(VideoFlyDetailsActivity.this, statuses.get(position).path);
                    }
                }
            });
            pager.addOnPageChangeListener(new PagePauseListener(VideoFlyDetailsActivity.this, adapter));
        } catch (ArrayIndexOutOfBoundsException aiob) {
            aiob.printStackTrace();
            showToast("Something went wrong try again");
            finish();
            return;
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home goes back, and the event is still passed to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys match the ones onCreate reads, so a restored activity reopens at the same item
        // and in the same mode.
        outState.putSerializable("model_status", statuses);
        outState.putInt("position", position);
        outState.putInt("status", status);
        super.onSaveInstanceState(outState);
    }

    public void showNextPage() {
        // Stays put on the last page: with 4 items, index 3 is not below 3.
        if (pager != null && pager.getCurrentItem() < statuses.size() - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    public void showPreviousPage() {
        // Stays put on the first page.
        if (pager != null && pager.getCurrentItem() >= 1) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    /**
     * These static accessors give helper classes the pager, the index and the list; setPosition is
     * how a helper moves the index that the button uses.
     */
    public static ViewPager getPager(VideoFlyDetailsActivity activity) {
        return activity.pager;
    }

    public static int getPosition(VideoFlyDetailsActivity activity) {
        return activity.position;
    }

    public static void setPosition(VideoFlyDetailsActivity activity, int position) {
        activity.position = position;
    }

    public static ArrayList<MediaItem> getStatuses(VideoFlyDetailsActivity activity) {
        return activity.statuses;
    }

    /**
     * FragmentStatePagerAdapter destroys off-screen fragments and keeps only their saved state.
     * getCount reads the list size on each call, so changes to the list need notifyDataSetChanged.
     */
    public class StatusPagerAdapter extends FragmentStatePagerAdapter {
        public StatusPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int i) {
            return StatusDetailFragment.newInstance(statuses.get(i));
        }

        @Override
        public int getCount() {
            return statuses.size();
        }
    }
}
