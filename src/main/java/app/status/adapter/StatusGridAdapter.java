package app.status.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.status.common.StatusUtils;
import app.status.model.MediaItem;

import com.bumptech.glide.Glide;
import com.lanmefen.mbit.R;
import com.lanmefen.mbit.StatusSever.VideoFlyDetailsActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid twin of SavedStatusAdapter for MediaItems. Mode 6 shows share controls, other modes a save
 * action; a tap on a row opens VideoFlyDetailsActivity at that item.
 */
public class StatusGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ArrayList<MediaItem> statuses;
    public boolean selectionMode = false;
    public int mode;

    public StatusGridAdapter(Context context, ArrayList<MediaItem> statuses, int mode) {
        this.context = context;
        this.statuses = statuses;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return this.statuses.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StatusGridViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_fly_status_list_item_saved_1_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final StatusGridViewHolder viewHolder = (StatusGridViewHolder) holder;
        final MediaItem status = statuses.get(position);

        viewHolder.typeIcon.setImageResource(status.mediaType == 2 ? R.drawable.video : R.drawable.photo);
        Glide.with(context).load(Uri.fromFile(new File(status.path))).centerCrop().into(viewHolder.thumbnail);

        if (mode == 6) {
            viewHolder.actionButton.setImageResource(R.drawable.share_select);
            viewHolder.shareButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.actionButton.setImageResource(R.drawable.download_big_select);
            viewHolder.shareButton.setVisibility(View.INVISIBLE);
        }
        // As in SavedStatusAdapter, the delete button is hidden but keeps its handler.
        viewHolder.deleteButton.setVisibility(View.GONE);

        viewHolder.actionButton.setBackgroundResource(StatusUtils.getActionBackground(context));
        viewHolder.actionButton.setOnClickListener(new StatusItemClickListener(this, status, viewHolder));
        viewHolder.deleteButton.setBackgroundResource(StatusUtils.getActionBackground(context));
        viewHolder.deleteButton.setOnClickListener(v -> {
            DeleteStatusWithDialogTask task = new DeleteStatusWithDialogTask(this, status);
            ProgressDialog dialog = new ProgressDialog(v.getContext());
            dialog.setMessage("Deleting...");
            dialog.show();
            task.progressDialog = dialog;
            task.execute();
        });
        viewHolder.shareButton.setBackgroundResource(StatusUtils.getActionBackground(context));
        viewHolder.shareButton.setOnClickListener(v -> {
            if (!selectionMode) {
                StatusUtils.shareStatus(context, status.path);
            }
        });

        viewHolder.mainLayout.setBackgroundResource(StatusUtils.getRippleBackground(context));
        viewHolder.mainLayout.setOnClickListener(v -> {
            Intent intent = new Intent(context, VideoFlyDetailsActivity.class);
            intent.putExtra("model_status", statuses);
            intent.putExtra("position", position);
            intent.putExtra("status", mode);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
    }

    /**
     * Starts ThumbnailSaveTask unless a file of the item's name is saved already.
     */
    public final void saveStatus(MediaItem status, ImageView imageView) {
        if (!StatusUtils.isSaved(status.fileName)) {
            new ThumbnailSaveTask(this, status, imageView).execute();
        }
    }

    /** A row: the views of the same layout, as SavedStatusAdapter finds them. */
    public static class StatusGridViewHolder extends SavedStatusAdapter.SavedStatusViewHolder {
        public StatusGridViewHolder(View itemView) {
            super(itemView);
        }
    }
}
