package com.lanmefen.mbit.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanmefen.mbit.MyApplication;
import com.lanmefen.mbit.R;

import java.util.ArrayList;

import app.media.handlers.MediaUtils;
import app.model.ImageData;
import app.selection.SelectedPicturesAdapter;

/**
 * Picks the pictures of a new video: a grid of the device's images, where a tap adds one to the
 * selection shown below it; done opens ImagedEditActivity to arrange them.
 */
public class PicturedSelectionActivity extends AppCompatActivity {

    /** The open selection screen; EffectUi and VideoMakeResponseHandler finish it through this. */
    public static Activity activeInstance;
    /** True while the selection is being arranged: then it may not drop below three pictures. */
    public boolean keepMinimumImages = false;
    public MyApplication app;
    public SelectedPicturesAdapter selectedAdapter;
    /** Paths of the device's images, newest first. */
    public final ArrayList<String> deviceImages = new ArrayList<>();
    public final DeviceImageAdapter deviceAdapter = new DeviceImageAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_selection);
        activeInstance = this;
        app = MyApplication.instance;
        if (savedInstanceState == null) {
            // A new video starts with no pictures and no song; a recreated screen keeps them.
            app.getSelectedImages().clear();
            app.selectedSongPath = null;
            app.isEditingImages = false;
        }

        RecyclerView deviceList = findViewById(R.id.rvDeviceImages);
        deviceList.setLayoutManager(new GridLayoutManager(this, 3));
        deviceList.setAdapter(deviceAdapter);

        RecyclerView selectedList = findViewById(R.id.rvSelectedImages);
        selectedList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        selectedAdapter = new SelectedPicturesAdapter(this);
        selectedList.setAdapter(selectedAdapter);

        findViewById(R.id.btnSelectionDone).setOnClickListener(
                view -> startActivity(new Intent(this, ImagedEditActivity.class)));

        if (MediaUtils.canReadMedia(this, Manifest.permission.READ_MEDIA_IMAGES)) {
            loadDeviceImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadDeviceImages();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        keepMinimumImages = app.isEditingImages;
        selectedAdapter.notifyDataSetChanged();
    }

    /** Reads the paths of the device's images from MediaStore into the grid. */
    public void loadDeviceImages() {
        deviceImages.clear();
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                deviceImages.add(cursor.getString(0));
            }
        }
        deviceAdapter.notifyDataSetChanged();
    }

    /** Adds the device image at position to the end of the selection. */
    public void addImage(int position) {
        ImageData image = new ImageData();
        image.imagePath = deviceImages.get(position);
        app.getSelectedImages().add(image);
        selectedAdapter.notifyDataSetChanged();
    }

    /** Grid of the device's images; a tap adds one to the selection. */
    public class DeviceImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_device_image, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView thumb = holder.itemView.findViewById(R.id.ivDeviceImage);
            Glide.with(PicturedSelectionActivity.this).load(deviceImages.get(position)).into(thumb);
            holder.itemView.setOnClickListener(view -> {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition < 0) {
                    return;
                }
                addImage(adapterPosition);
            });
        }

        @Override
        public int getItemCount() {
            return deviceImages.size();
        }
    }
}
