package com.lanmefen.mbit;

import android.app.Application;

import java.util.ArrayList;

import app.model.ImageData;

/**
 * The application: holds the pictures picked for a new video and the song chosen for it.
 */
public class MyApplication extends Application {

    public static MyApplication instance;
    /** True while ImagedEditActivity arranges the selection. */
    public boolean isEditingImages = false;
    /** Path of the song picked in SongCutttingActivity, or null for a silent video. */
    public String selectedSongPath;
    private final ArrayList<ImageData> selectedImages = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** The picked pictures, in video order. */
    public ArrayList<ImageData> getSelectedImages() {
        return selectedImages;
    }
}
