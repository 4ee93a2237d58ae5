/*
 * Binds a list of StatusFile items to rows in a RecyclerView. Each row shows the item's caption
 * and name in a font loaded from the app's assets, with album art that Glide loads from the media
 * store by album id. Each row also gets a FilterClickListener that hands the clicked item to the
 * adapter's callback. The callback must be set before any row is clicked.
 */
package app.filter.ui;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.lanmefen.mbit.R;

import app.model.StatusFile;
import app.prefs.ValueConverter;

import java.util.ArrayList;

public class AudioListAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<StatusFile> items;
    public Typeface font;
    /**
     * FilterClickListener casts this to AddSongTrackLoadCallback, so it must be an instance of
     * that type and set before the first click.
     */
    public ValueConverter<Boolean, StatusFile, Integer> callback;

    public AudioListAdapter(Context context, ArrayList<StatusFile> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        View v = LayoutInflater.from(group.getContext()).inflate(R.layout.library_select_row, null);
        // The font must be loaded before the holder is built, because the AudioViewHolder
        // constructor applies it to both text views. It is reloaded each time a holder is created.
        font = Typeface.createFromAsset(context.getAssets(),"fonts/aftaserifthin.otf");
        return new AudioViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AudioViewHolder holder = (AudioViewHolder) viewHolder;
        StatusFile item = items.get(position);
        holder.titleView.setText(item.caption);
        holder.albumView.setText(item.name);
        Uri uri_art = Uri.parse("content://media/external/audio/albumart");

        Uri ArtUri = ContentUris.withAppendedId(uri_art, item.albumId);

        RequestBuilder<?> request = Glide.with(context).load(ArtUri);
        // ic_default_art is shown in the thumbnail while the art loads, or when the album has
        // none.
        request.placeholder(R.drawable.ic_default_art);
        request.into(holder.thumbView);
        
        // The position is fixed when the row is bound, and the listener reads items.get(position)
        // only when the row is clicked.
        holder.row.setOnClickListener(new FilterClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class AudioViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbView;
        public TextView titleView, albumView;
        public View row;

        public AudioViewHolder(View v) {
            super(v);

            row = v.findViewById(R.id.myaudio);
            titleView = (TextView) v.findViewById(R.id.row_title);
            albumView = (TextView) v.findViewById(R.id.row_album);
            thumbView = (ImageView) v.findViewById(R.id.audio_album_thumb);
            titleView.setTypeface(font);
            albumView.setTypeface(font);
        }

    }
}
