/*
 * Gson wrapper for a response whose "data" array holds VideoItem entries; items stays null when
 * that key is absent.
 */
package app.main;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VideoListHolder {

    @Expose
    @SerializedName("data")
    public ArrayList<VideoItem> items = null;

}
