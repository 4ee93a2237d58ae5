/*
 * Supplies one view per drawable id for an adapter-backed list. Each view has two layers: the
 * shared preview bitmap as a thumbnail, and the id's own image loaded by Glide into a second image
 * view. Views are recycled through a ThumbHolder stored in the row's tag. The row whose index
 * equals VideoSourceHelper.selectedPosition gets the filter_color background.
 */
package app.filter.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.video.source.state.shared.holder.VideoSourceHelper;

import com.lanmefen.mbit.R;

public class FilterAdapter extends BaseAdapter {

    public Context context;
    public Integer[] imageIds;
    public int thumbSize;
    public Bitmap previewBitmap;

    /**
     * The context must be an Activity, because getView casts it to Activity to get its layout
     * inflater.
     */
    public FilterAdapter(Activity context, Integer[] imageIds, int screenHeight, int thumbSize, Bitmap previewBitmap) {
        this.context = context;
        this.imageIds = imageIds;
        this.thumbSize = thumbSize;
        this.previewBitmap = previewBitmap;
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed drawable id stored at this position.
        return imageIds[position];
    }

    @Override
    public long getItemId(int position) {
        // The position itself is used as the id, so ids are stable only while imageIds keeps its
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ThumbHolder holder = null;

        // A new row is inflated and its holder is stored as the tag. A recycled row reuses the
        // holder from its tag, so no view lookups are repeated.
        if (row == null) {
            row = ((Activity) context).getLayoutInflater().inflate(R.layout.filter_single_view, parent, false);
            holder = new ThumbHolder();
            holder.glitchView = (ImageView) row.findViewById(R.id.glitch);
            holder.thumbnailView = (ImageView) row.findViewById(R.id.thumbnail_view);
            holder.thumbnailView.setVisibility(View.VISIBLE);
            row.setTag(holder);
        } else {
            holder = (ThumbHolder) row.getTag();
        }

        holder.thumbnailView.setImageBitmap(previewBitmap);
        // Both image views are set to 20% of thumbSize, with the int cast truncating. For example,
        // a thumbSize of 333 gives 66.6, which becomes 66 pixels.
        holder.glitchView.getLayoutParams().height = (int) (thumbSize * 0.2);
        holder.glitchView.getLayoutParams().width = (int) (thumbSize * 0.2);
        holder.thumbnailView.getLayoutParams().height = (int) (thumbSize * 0.2);
        holder.thumbnailView.getLayoutParams().width = (int) (thumbSize * 0.2);

        RequestBuilder<?> request = Glide.with(context).load(imageIds[position]);
        request.error(R.color.white);
        request.error(context.getResources().getDrawable(R.drawable.image_placeholder));
        // Loads imageIds[position] into glitchView, which is drawn on the same row as the preview
        // bitmap.
        request.into(holder.glitchView);

        // Only the row at VideoSourceHelper.selectedPosition gets filter_color; others are reset to
        // transparent so a reused row drops an old highlight.
        if (VideoSourceHelper.selectedPosition == position) {
            holder.thumbnailView.setBackgroundColor(context.getResources().getColor(R.color.filter_color));
        } else {
            holder.thumbnailView.setBackgroundColor(Color.TRANSPARENT);
        }

        return row;
    }

    class ThumbHolder {
        public ImageView glitchView;
        public ImageView thumbnailView;
    }
}
