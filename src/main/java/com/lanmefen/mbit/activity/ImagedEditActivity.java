/*
 * Shows the chosen images in a two-column grid where the user drags them into a new order, then
 * moves on to video making. MyApplication.isEditingImages is true while the screen is open;
 * proceedToMakeVideo clears it. If the screen was opened with "extra_from_preview", it returns
 * RESULT_OK to its caller; otherwise it shows an ad and starts MakeVdieoActivity. The drag
 * callback forwards each move to AlbumAdapter.moveImage and refreshes the list when the drag ends.
 * A static activeInstance lets EffectUi finish this screen.
 */
package com.lanmefen.mbit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.main.core.ads.AdDisplayHelper;
import app.main.core.ads.AdsConfig;
import app.main.core.ads.BannerAdListener;
import app.selection.AlbumAdapter;
import app.media.AdHelper;
import app.shared.ui.list.RecyclerViewSetup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.lanmefen.mbit.MyApplication;
import com.lanmefen.mbit.R;
import com.lanmefen.mbit.view.EmptyRecyclerView;

public class ImagedEditActivity extends AppCompatActivity {

    /**
     * Set in onCreate and never cleared here; EffectUi's back handling finishes the activity
     * through this field.
     */
    public static Activity activeInstance;
    public MyApplication app;
    public AlbumAdapter albumAdapter;
    public EmptyRecyclerView albumList;
    public ItemTouchHelper.Callback touchCallback = new ArrangeTouchCallback();
    public RelativeLayout adContainer;
    public boolean fromPreview = false;
    public Toolbar toolbar;
    public ImageView doneButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_album);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Only the presence of the extra matters; its value is not read.
        fromPreview = getIntent().hasExtra("extra_from_preview");
        app = MyApplication.instance;
        app.isEditingImages = true;

        this.albumList = (EmptyRecyclerView) findViewById(R.id.rvVideoAlbum);
        this.doneButton = (ImageView) findViewById(R.id.menu_done);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        doneButton.setOnClickListener(view -> proceedToMakeVideo());

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2,
                RecyclerView.VERTICAL, false);
        albumAdapter = new AlbumAdapter(this);

        this.albumList.setLayoutManager(layoutManager);

        RecyclerViewSetup.apply(this.albumList);

        this.albumList.setEmptyView(findViewById(R.id.list_empty));

        this.albumList.setAdapter(this.albumAdapter);

        // Attach the drag helper to the album list, detaching it from any previous list first
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchCallback);
        EmptyRecyclerView target = this.albumList;
        itemTouchHelper.attachToRecyclerView(target);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getString(
                R.string.arrange_images));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        activeInstance = this;
        adContainer = (RelativeLayout) findViewById(R.id.adView);
        // When ads are enabled, the banner is held in the shared AdDisplayHelper.bannerView, added
        // to adContainer and loaded; otherwise the container is hidden.
        if (AdsConfig.isAdEnabled()) {
            adContainer.setVisibility(View.VISIBLE);
            Context applicationContext = getApplicationContext();
            AdDisplayHelper.bannerView = new AdView(applicationContext, AdHelper.fbSecondaryId,
                    AdSize.BANNER_HEIGHT_50);
            adContainer.addView(AdDisplayHelper.bannerView);
            AdDisplayHelper.bannerView.setAdListener(new BannerAdListener());
            AdDisplayHelper.bannerView.loadAd();
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    public class ArrangeTouchCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Allows dragging in all four directions, as a grid needs, and no swiping, which is
            // why onSwiped is empty.
            return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG,
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Returning true tells ItemTouchHelper the move took place, so the drag continues from
            // the new position.
            albumAdapter.moveImage(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // State 0 is ACTION_STATE_IDLE, reached when the dragged item is released; a full
            // refresh then redraws every item after the moves.
            if (actionState == 0) {
                albumAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the list each time the screen comes back to the foreground.
        if (albumAdapter != null) albumAdapter.notifyDataSetChanged();
    }

    public final void proceedToMakeVideo() {
        app.isEditingImages = false;
        if (fromPreview) {
            setResult(RESULT_OK);
            finish();
        } else {
            // This screen is not finished, so going back from MakeVdieoActivity returns here.
            AdDisplayHelper.showAd(getApplicationContext());
            // Continue to Make Video
            startActivity(new Intent(this, MakeVdieoActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // When opened from preview, back takes the same path as the done button, so the editing
        // flag is cleared and RESULT_OK is returned either way.
        if (fromPreview) {
            proceedToMakeVideo();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context,
                             AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }
}
