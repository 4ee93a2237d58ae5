/*
 * Parcelable record for one video, which Gson also fills from JSON keys such as "id", "name",
 * "imgurl" and "videourl". Every field is a String, so counts like views and downloads stay text.
 * The Parcel constructor reads the ten fields in exactly the order writeToParcel writes them, and
 * that order differs from the declaration order below. Adding, removing or moving a field
 * therefore means changing both methods the same way.
 */
package app.main;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoItem implements Parcelable {

    public VideoItem(Parcel in) {
        this.videoId = in.readString();
        this.title= in.readString();
        this.imageUrl= in.readString();
        this.videoUrl= in.readString();
        this.tag= in.readString();
        this.downloads= in.readString();
        this.views= in.readString();
        this.shares= in.readString();
        this.status= in.readString();
        this.dateTime= in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when rebuilding items from a Parcel.
     */
    public static final Creator<VideoItem> CREATOR = new VideoItemCreator();


    @Override
    public int describeContents() {
        // 0 means the item holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the one the Parcel constructor reads back.
        parcel.writeString(this.videoId);
        parcel.writeString(this.title);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.videoUrl);
        parcel.writeString(this.tag);
        parcel.writeString(this.downloads);
        parcel.writeString(this.views);
        parcel.writeString(this.shares);
        parcel.writeString(this.status);
        parcel.writeString(this.dateTime);
    }

    @Expose
    @SerializedName("id")
    public String videoId;

    @Expose
    @SerializedName("name")
    public String title;

    @Expose
    @SerializedName("imgurl")
    public String imageUrl;

    @Expose
    @SerializedName("videourl")
    public String videoUrl;

    @Expose
    @SerializedName("share")
    public String shares;

    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("view")
    public String views;

    @Expose
    @SerializedName("tag")
    public String tag;

    @Expose
    @SerializedName("downloads")
    public String downloads;

    @Expose
    @SerializedName("datetime")
    public String dateTime;
}
