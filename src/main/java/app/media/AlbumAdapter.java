/*
 * RecyclerView adapter for a list of media paths. A non-null path gets view type 1 with the album
 * layout, and a null entry gets type 0 with the ad layout. Bound type-1 items show a
 * half-screen-width thumbnail through Glide. A tap opens ShareSaveVideoActivity with that path,
 * and the delete button hands off to DeleteClickListener. That listener edits paths and refreshes
 * this adapter, so the list is shared, mutable state. context must be an Activity, since binding
 * casts it to one to read the display size.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAdLayout;
import com.lanmefen.mbit.R;
import com.lanmefen.mbit.activity.ShareSaveVideoActivity;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared with DeleteClickListener, which removes entries after deleting the file.
     */
    public ArrayList<String> paths;
    public Context context;




    /**
     * One holder type serves both layouts; the lookups return null for views a layout lacks, and
     * only type-1 items use image and deleteButton.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView deleteButton;

        public AlbumViewHolder(View v) {

            super(v);
            image = v.findViewById(R.id.c_myImage);
            deleteButton = v.findViewById(R.id.delete);

            FrameLayout adPlaceholder = v.findViewById(R.id.fl_adplaceholder);
            NativeAdLayout fbNativeAdLayout = v.findViewById(R.id.fb_native_ad_container);


        }
    }

    public AlbumAdapter(Context context, ArrayList<String> paths) {

        this.context = context;
        this.paths = paths;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AlbumViewHolder albumHolder = (AlbumViewHolder) holder;
        int itemType = albumHolder.getItemViewType();

        // Type-0 (ad) rows are left as inflated, with no binding.
        if (itemType == 1) {
            ViewGroup.LayoutParams params = albumHolder.image.getLayoutParams();
            Context context = this.context;
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.heightPixels;
             // Half of the screen width in pixels; for example, 1080 px gives 540 px per
             // thumbnail.
             width = metrics.widthPixels/2;
            params.width  = width;
            Glide.with(this.context).load(this.paths.get(position)).into(albumHolder.image);

     // The lambda captures the position from bind time and reads paths again when clicked.
     albumHolder.itemView.setOnClickListener(v -> {
                    try {

                        this.context.startActivity(new Intent(this.context, ShareSaveVideoActivity.class).putExtra("video_path", this.paths.get(position)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            albumHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
        }
    }

    @Override
    public int getItemViewType(int position) {
            // Null entries mark ad slots; every other path is a media item.
            return (this.paths.get(position)!=null)? 1:0;

    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        // getItemViewType returns only 0 or 1, so itemView is always inflated.
        if (viewType == 0) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ad_view, parent, false);
        } else if (viewType == 1) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.album_adapter, parent, false);
        }
        return new AlbumViewHolder(itemView);
    }

}
