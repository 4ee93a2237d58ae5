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
import app.main.core.config.AdUnits;
import app.shared.ui.list.RecyclerViewSetup;

import b.a.a.m;
import b.g.i.c_2;
import b.p.a.x;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.lanmefen.mbit.MyApplication;
import com.lanmefen.mbit.R;
import com.lanmefen.mbit.view.EmptyRecyclerView;

public class ImagedEditActivity extends m {

    /**
     * Set in onCreate and never cleared here. EffectUi.onBackPressed finishes this screen through
     * it when it is non-null.
     */
    public static Activity activeInstance;
    public MyApplication app;
    public AlbumAdapter albumAdapter;
    public EmptyRecyclerView albumList;
    public x.a_2 touchCallback = new ArrangeTouchCallback();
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
        // Decides whether done returns a result to the caller or opens the next screen.
        fromPreview = getIntent().hasExtra("extra_from_preview");
        app = MyApplication.instance;
        // True only while this screen is being edited; proceedToMakeVideo clears it.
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
        x itemTouchHelper = new x(touchCallback);
        EmptyRecyclerView target = this.albumList;
        RecyclerView attached = itemTouchHelper.r;
        // Rewiring happens only when the target differs; attaching to the same list again does
        // nothing.
        if (attached != target) {
            if (attached != null) {
                attached.b((RecyclerView.h) itemTouchHelper);
                itemTouchHelper.r.b(itemTouchHelper.B);
                itemTouchHelper.r.b((RecyclerView.k) itemTouchHelper);
                for (int i = itemTouchHelper.p.size() - 1; i >= 0; i--) {
                    x.c_2 pending = itemTouchHelper.p.get(0);
                    itemTouchHelper.m.a(itemTouchHelper.r, pending.e);
                }
                itemTouchHelper.p.clear();
                itemTouchHelper.x_2 = null;
                itemTouchHelper.y = -1;
                itemTouchHelper.a();
                x.b_2 gestureListener = itemTouchHelper.A_2;
                if (gestureListener != null) {
                    gestureListener.a = false;
                    itemTouchHelper.A_2 = null;
                }
                if (itemTouchHelper.z != null) {
                    itemTouchHelper.z = null;
                }
            }
            // Assigned before the block below, which reads the list back through the field.
            itemTouchHelper.r = target;
            if (target != null) {
                Resources resources = target.getResources();
                // Sizes come from the target list's resources, so they follow its density.
                itemTouchHelper.f = resources.getDimension(b.p.a_2.item_touch_helper_swipe_escape_velocity);
                itemTouchHelper.g = resources.getDimension(b.p.a_2.item_touch_helper_swipe_escape_max_velocity);
                itemTouchHelper.q = ViewConfiguration.get(itemTouchHelper.r.getContext()).getScaledTouchSlop();
                itemTouchHelper.r.a((RecyclerView.h) itemTouchHelper);
                itemTouchHelper.r.a(itemTouchHelper.B);
                itemTouchHelper.r.a((RecyclerView.k) itemTouchHelper);
                itemTouchHelper.A_2 = itemTouchHelper.new b_2();
                itemTouchHelper.z = new c_2(itemTouchHelper.r.getContext(), itemTouchHelper.A_2);
            }
        }

        a(toolbar);
        v().e(true);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getString(
                R.string.arrange_images));
        v().d(false);
        // Published only after the view setup above has finished.
        activeInstance = this;
        adContainer = (RelativeLayout) findViewById(R.id.adView);
        // With ads on, the banner is built with the application context and kept in a static
        // field. Otherwise the container is hidden.
        if (AdsConfig.isAdEnabled()) {
            adContainer.setVisibility(View.VISIBLE);
            Context applicationContext = getApplicationContext();
            AdDisplayHelper.bannerView = new AdView(applicationContext, AdUnits.bannerPlacementId,
                    AdSize.BANNER_HEIGHT_50);
            adContainer.addView(AdDisplayHelper.bannerView);
            AdDisplayHelper.bannerView.setAdListener(new BannerAdListener());
            AdDisplayHelper.bannerView.loadAd();
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    public class ArrangeTouchCallback extends x.a_2 {
        @Override
        public int c(RecyclerView recyclerView, RecyclerView.x viewHolder) {
            // Returns the same value for every holder, whatever its position.
            return x.a_2.c(2, 51);
        }

        @Override
        public boolean b(RecyclerView recyclerView, RecyclerView.x source, RecyclerView.x target) {
            // Accepts every source and target pair.
            return true;
        }

        @Override
        public void b(RecyclerView.x viewHolder, int direction) {
        }

        @Override
        public void a(RecyclerView.x viewHolder, int actionState) {
            // Runs only for action state 0. The same call is made in onResume.
            if (actionState == 0) {
                albumAdapter.a.a();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (albumAdapter != null) albumAdapter.a.a();
    }

    public final void proceedToMakeVideo() {
        // Cleared before either path so the flag is off once this screen is left.
        app.isEditingImages = false;
        if (fromPreview) {
            setResult(RESULT_OK);
            finish();
        } else {
            // This screen is not finished, so it stays on the back stack behind the next one.
            AdDisplayHelper.showAd(getApplicationContext());
            // Continue to Make Video
            startActivity(new Intent(this, MakeVdieoActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // Coming from preview, back acts like done and returns RESULT_OK.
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
