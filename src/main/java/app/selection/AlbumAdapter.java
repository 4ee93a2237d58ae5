package app.selection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lanmefen.mbit.MyApplication;
import com.lanmefen.mbit.R;
import com.lanmefen.mbit.activity.ImagedEditActivity;

import java.util.ArrayList;

import app.model.ImageData;

/**
 * Grid of the picked pictures in ImagedEditActivity, in video order.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    public final LayoutInflater inflater;
    public final RequestManager glide;
    public final MyApplication app;

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumb;

        public AlbumViewHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.ivAlbumThumb);
        }
    }

    public AlbumAdapter(ImagedEditActivity activity) {
        app = MyApplication.instance;
        inflater = LayoutInflater.from(activity);
        glide = Glide.with(activity);
    }

    /** Moves the picture at from to position to, shifting the ones between. */
    public void moveImage(int from, int to) {
        ArrayList<ImageData> images = app.getSelectedImages();
        images.add(to, images.remove(from));
        notifyItemMoved(from, to);
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(inflater.inflate(R.layout.item_arrange_image, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        glide.load(app.getSelectedImages().get(position).imagePath).into(holder.thumb);
    }

    @Override
    public int getItemCount() {
        return app.getSelectedImages().size();
    }
}
