/*
 * Plays the feed's videos in a vertical pager, one fragment per page, starting at the video tapped
 * in the grid. onCreate copies the list from the intent and adds the tapped item as the first
 * page. It then adds each later non-null item, with a native ad page after every item whose index
 * is a multiple of 4; items before the tapped one get no page. The pager reads the fragments list
 * directly, so pages appear only after notifyDataSetChanged runs. A first-run flag in the "Data"
 * preferences shows the swipe-up hint only once.
 */
package com.lanmefen.mbit.HeloVideo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.main.NativeAdFragment;
import app.main.VideoCloseClickListener;
import app.main.VideoItem;
import app.main.VideoPlayerFragment;
import app.main.VideoViewShower;

import com.lanmefen.mbit.R;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

public class VflyOpenVideoViewActivity extends AppCompatActivity {

    public VflyOpenVideoViewActivity.VideoPagerAdapter pagerAdapter;
    public ArrayList<VideoItem> videoList = new ArrayList();
    public VerticalViewPager viewPager;
    /**
     * The pager reads this list directly. Every add must be followed by pagerAdapter.notifyDataSetChanged() before
     * the pager sees it.
     */
    public final List<Fragment> fragments = new ArrayList();
    public RelativeLayout swipeUpHint;
    public CardView skipCard;
    public SharedPreferences prefs;

    public VflyOpenVideoViewActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_open__video_view);
        this.viewPager = (VerticalViewPager) this.findViewById(R.id.pagerview);
        this.swipeUpHint = (RelativeLayout) this.findViewById(R.id.swipe_up);
        this.skipCard = (CardView) this.findViewById(R.id.skip);
        this.prefs = this.getSharedPreferences("Data", MODE_PRIVATE);
        // Defaults to true, so the hint shows only on the first visit. apply writes false to
        // storage in the background.
        if (this.prefs.getBoolean("first", true)) {
            this.swipeUpHint.setVisibility(View.VISIBLE);
            android.content.SharedPreferences.Editor edit = this.prefs.edit();
            edit.putBoolean("first", false);
            edit.apply();
        } else {
            this.swipeUpHint.setVisibility(View.GONE);
        }
        this.skipCard.setOnClickListener(new VideoCloseClickListener(this));
        ArrayList<VideoItem> items = this.getIntent().getParcelableArrayListExtra("videolist");
        this.getIntent().getIntExtra("videopath", 0);
        // The index of the tapped video in the list.
        int curPos = this.getIntent().getIntExtra("position", 0);
        this.pagerAdapter = new VflyOpenVideoViewActivity.VideoPagerAdapter(this.getSupportFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        // Copied into videoList item by item, with the null footer included.
        for (int i = 0; i < items.size(); ++i) {
            this.videoList.add(items.get(i));
        }
        (new Handler()).postDelayed(new VideoViewShower(this), 500L);
        // The tapped video goes in first, so it becomes page 0 and the pager opens on it.
        this.addFirstVideoFragment(this.videoList.get(curPos), true);
        Log.e("Checking", this.videoList.size() + " total size ");
        // Example: with curPos 2 in 10 items, the pages are v2, v3, v4, ad, v5, v6, v7, v8, ad,
        // v9, because an ad follows indexes 4 and 8.
        for (int i = curPos + 1; i < this.videoList.size(); ++i) {
            // The feed's loading footer (a null entry at the end of its list) gets no page.
            if (this.videoList.get(i) == null) {
                continue;
            }
            Log.e("Checking", " position addd =  " + i);
            this.addVideoFragment(this.videoList.get(i), true);
            if (i % 4 == 0) {
                this.addAdFragment(false);
            }
            if (i == this.videoList.size()) {
                this.pagerAdapter.notifyDataSetChanged();
            }
        }
        // A single refresh covers all the pages added in the loop.
        this.pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the stored fragment instances instead of creating new ones, so a page the pager
     * drops and asks for again gets the same fragment object.
     */
    class VideoPagerAdapter extends FragmentStatePagerAdapter {
        public VideoPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return VflyOpenVideoViewActivity.this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return VflyOpenVideoViewActivity.this.fragments.size();
        }
    }

    /**
     * Appends a NativeAdFragment without notifying the pager; the caller has to do that.
     */
    public void addAdFragment(Boolean first) {
        NativeAdFragment adFragment = new NativeAdFragment();
        this.fragments.add(adFragment);
    }

    /**
     * Uses the same arguments as addFirstVideoFragment except that "first" is false, and it does
     * not notify the pager. onCreate notifies once after its loop.
     */
    public void addVideoFragment(VideoItem videoItem, Boolean first) {
        Log.e("Checking", "adda video ");
        Bundle bundle = new Bundle();
        bundle.putString("id", videoItem.videoId);
        bundle.putString("name", videoItem.title);
        bundle.putString("imgurl", videoItem.imageUrl);
        bundle.putString("videourl", videoItem.videoUrl);
        bundle.putBoolean("first", false);
        Fragment fragment = new VideoPlayerFragment();
        fragment.setArguments(bundle);
        this.fragments.add(fragment);
    }

    @Override
    public void onBackPressed() {
        int currentItem = this.viewPager.getCurrentItem();
        // On a video page, back finishes the activity returned by the fragment's getActivity(). On an ad
        // page, the default back handling runs.
        if (this.fragments.get(currentItem) instanceof VideoPlayerFragment) {
            currentItem = this.viewPager.getCurrentItem();
            this.fragments.get(currentItem).getActivity().finish();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Marks the page with "first" set to true and refreshes the pager at once, so the pager shows
     * this page even when it is the only one.
     */
    public void addFirstVideoFragment(VideoItem videoItem, Boolean first) {
        Log.e("Checking", "adda video ");
        Bundle bundle = new Bundle();
        bundle.putString("id", videoItem.videoId);
        bundle.putString("name", videoItem.title);
        bundle.putString("imgurl", videoItem.imageUrl);
        bundle.putString("videourl", videoItem.videoUrl);
        bundle.putBoolean("first", true);
        Fragment fragment = new VideoPlayerFragment();
        fragment.setArguments(bundle);
        this.fragments.add(fragment);
        this.pagerAdapter.notifyDataSetChanged();
    }

}
