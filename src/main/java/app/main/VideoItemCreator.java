package app.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw-typed Parcelable.Creator that rebuilds a VideoItem from a Parcel and allocates VideoItem
 * arrays of the requested size.
 */
public final class VideoItemCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return new VideoItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new VideoItem[size];
    }
}
