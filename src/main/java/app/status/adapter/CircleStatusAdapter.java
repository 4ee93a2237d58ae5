/*
 * Shows each media item as a circular, center-cropped thumbnail that Glide loads from its file
 * path. Tapping any row starts VideoFlyDetailsActivity with the whole item list, the tapped
 * position and the adapter's mode as extras. A click counter shared by all rows calls
 * AdHelper.initAdmob on every fifth tap and then restarts from zero.
 */
package app.status.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.media.AdHelper;
import app.status.common.StatusUtils;
import app.status.model.MediaItem;

import com.bumptech.glide.Glide;

import com.lanmefen.mbit.R;
import com.lanmefen.mbit.StatusSever.VideoFlyDetailsActivity;
import com.lanmefen.mbit.view.CircleImageView;

import java.io.File;
import java.util.ArrayList;

public class CircleStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Counts taps across all rows since the last reset; it returns to 0 when it reaches 5.
     */
    public int clickCount = 0;
    public Context context;
    public ArrayList<MediaItem> items;
    public int mode;

    class CircleClickListener implements View.OnClickListener {
        private final int position;

        /**
         * The position is captured at bind time, so it stays correct only while the list is not
         * changed without a rebind.
         */
        CircleClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Example: taps 1 to 4 only open details; tap 5 also initialises ads and resets the
            // count, so tap 10 does so again.
            clickCount++;
            if (clickCount == 5) {
                clickCount = 0;
                AdHelper.initAdmob(context);
            }
            Intent intent = new Intent(CircleStatusAdapter.this.context, VideoFlyDetailsActivity.class);
            // The list goes in as a Serializable extra, so every MediaItem in it must be
            // serializable when the intent is sent.
            intent.putExtra("model_status", CircleStatusAdapter.this.items);
            intent.putExtra("position", position);
            // NEW_TASK lets the start succeed even when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("status", mode);
            context.startActivity(intent);
        }
    }

    public static class CircleViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mainLayout;
        public CircleImageView profileImage;

        public CircleViewHolder(View view) {
            super(view);
            this.mainLayout = (LinearLayout) view.findViewById(R.id.main);
            this.profileImage = (CircleImageView) view.findViewById(R.id.profile_image);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public CircleStatusAdapter(Context context, ArrayList<MediaItem> items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new CircleViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wht_row_circle_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CircleViewHolder circleViewHolder = (CircleViewHolder) holder;
        final MediaItem mediaItem = this.items.get(position);
        int mediaType = mediaItem.mediaType;
        com.bumptech.glide.RequestBuilder<?> requestBuilder = Glide.with(this.context).load(Uri.fromFile(new File(mediaItem.path)));
        requestBuilder.centerCrop();
        requestBuilder.into(circleViewHolder.profileImage);
        boolean saved = this.mode != 6 && mediaItem.saved;
        circleViewHolder.mainLayout.setBackgroundResource(StatusUtils.getRippleBackground(this.context));
        circleViewHolder.mainLayout.setOnClickListener(new CircleClickListener(position));
    }
}
