/*
 * Shows a list of SavedStatus items full-screen in a pager, opened at a chosen index, with a
 * button that saves or shares the current item. The list, the index and a mode flag come from the
 * saved-state bundle under "model_saved", "position" and "status" when there is one, else from the
 * intent, and onSaveInstanceState writes them back under those keys. Each page is a
 * SavedStatusDetailFragment. After the adapter is set, StatusActionRunnable is posted to the pager
 * and StatusPageChangeListener is told of page changes; the static accessors let these helpers
 * read and move the state.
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

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.status.ActivityCloseListener;
import app.status.SaveStatusTask2;
import app.status.SavedStatusDetailFragment;
import app.status.StatusActionRunnable;
import app.status.StatusPageChangeListener;
import app.status.model.SavedStatus;
import core.video.app.status.util.StatusPageTransformer;
import app.status.common.StatusUtils;

import com.lanmefen.mbit.R;

import java.util.ArrayList;

public class VideoFlyssSavedDetailsActivity extends VideoFlyBaseActivity {
    /**
     * Cleared when the opening item's mediaType is not 2; later pages are not checked.
     */
    public  boolean allowDownload = true;
    /**
     * The button acts on the item at this index, not on pager.getCurrentItem(); it changes only
     * through the restored state and setPosition.
     */
    public int position = 0;
    /**
     * 5, the default, means save mode with the download icon; any other value means share mode.
     */
    public int status;
    public ImageView downloadFab;
    public ArrayList<SavedStatus> savedStatuses;
    public ViewPager pager;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the force-not-fullscreen flag so that the full-screen flag set next takes
        // effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_fly_status_details_layout);

        if (savedInstanceState != null) {
            savedStatuses = (ArrayList<SavedStatus>) savedInstanceState.getSerializable("model_saved");
            position = savedInstanceState.getInt("position", 0);
            status = savedInstanceState.getInt("status", 5);
        } else {
            savedStatuses = (ArrayList<SavedStatus>) getIntent().getSerializableExtra("model_saved");
            position = getIntent().getIntExtra("position", 0);
            status = getIntent().getIntExtra("status", 5);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        ((ImageView) findViewById(R.id.igg_back)).setOnClickListener(new ActivityCloseListener(this));

        pager = (ViewPager) findViewById(R.id.pagerStatus);
        downloadFab = (ImageView) findViewById(R.id.fabDownloadStatus);
        if (status == 5) {
            downloadFab.setImageResource(R.drawable.download_big_select);
        } else {
            downloadFab.setImageResource(R.drawable.share_big_select);
        }


        SavedStatusPagerAdapter adapter;
        try {
            // An out-of-range position throws here, before the adapter is created.
            savedStatuses.get(position);
            SavedStatus savedStatus = savedStatuses.get(position);
            if (savedStatus.mediaType != 2) {
                allowDownload = false;
            }

            adapter = new SavedStatusPagerAdapter(getSupportFragmentManager());

            pager.setAdapter(adapter);
            // The start page is selected before StatusActionRunnable is posted, so the runnable,
            // which runs on a later main-thread pass, finds it current.
            pager.setCurrentItem(position);
            pager.post(new StatusActionRunnable(this, adapter));
        } catch (ArrayIndexOutOfBoundsException aiob) {
            aiob.printStackTrace();
            showToast("Something went wrong try again");
            finish();
            return;
        }

        try {
            // The transformer is built by reflection; a failure is only printed and the default
            // page animation is kept.
            pager.setPageTransformer(true, StatusPageTransformer.class.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            downloadFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SavedStatus url = savedStatuses.get(position);
                    if (status == 5) {
                        Log.d("myFilName", url.toString());

                        // Already-downloaded paths only raise a toast; other items are saved by
                        // SaveStatusTask2.
                        if (StatusUtils.isDownloaded(url.path)) {
                            StatusUtils.showToast(getApplicationContext(), "Already downloaded");
                        } else {
                            new SaveStatusTask2(VideoFlyssSavedDetailsActivity.this, url).execute();
                        }
                    } else {
                        // In share mode the path of the item at position is shared.
                        StatusUtils.shareStatus(VideoFlyssSavedDetailsActivity.this, savedStatuses.get(position).path);
                    }
                }
            });
            pager.addOnPageChangeListener(new StatusPageChangeListener(this, adapter));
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
        // Home behaves like back, and the event still reaches the superclass.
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
        // The same keys that onCreate reads, so the list, index and mode survive recreation.
        outState.putSerializable("model_saved", savedStatuses);
        outState.putInt("position", position);
        outState.putInt("status", status);
        super.onSaveInstanceState(outState);
    }

    public void showNextPage() {
        // Does nothing on the last page: with 3 items, index 2 is not below 2.
        if (pager != null && pager.getCurrentItem() < savedStatuses.size() - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    public void showPreviousPage() {
        // Does nothing on the first page.
        if (pager != null && pager.getCurrentItem() >= 1) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    /**
     * The static accessors give helper classes the pager and list; setPosition keeps the button's
     * index in step with page changes.
     */
    public static ViewPager getPager(VideoFlyssSavedDetailsActivity activity) {
        return activity.pager;
    }

    public static int getPosition(VideoFlyssSavedDetailsActivity activity) {
        return activity.position;
    }

    public static void setPosition(VideoFlyssSavedDetailsActivity activity, int position) {
        activity.position = position;
    }

    public static ArrayList<SavedStatus> getSavedStatuses(VideoFlyssSavedDetailsActivity activity) {
        return activity.savedStatuses;
    }

    /**
     * Off-screen pages are destroyed and only their state is kept; getCount follows the list size,
     * so edits to the list need notifyDataSetChanged.
     */
    public class SavedStatusPagerAdapter extends FragmentStatePagerAdapter {
        public SavedStatusPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return SavedStatusDetailFragment.newInstance(savedStatuses.get(i));
        }

        @Override
        public int getCount() {
            return savedStatuses.size();
        }
    }
}
