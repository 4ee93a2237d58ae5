/*
 * Adapter for saved statuses, in which each row shows a Glide thumbnail, a video or photo badge
 * and buttons whose role depends on mode. In mode 6 the action button shares and a WhatsApp share
 * button appears; otherwise the action button saves, and its icon follows the item's saved flag.
 * Tapping a row opens VideoFlyssSavedDetailsActivity with the full list and position. Saving and
 * deleting run as ImageSaveTask and DeleteStatusTask, which edit statuses in place and call back
 * into this adapter.
 */
package app.status.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.media.AdHelper;
import app.status.common.StatusUtils;
import app.status.model.SavedStatus;

import com.bumptech.glide.Glide;

import com.lanmefen.mbit.R;
import com.lanmefen.mbit.StatusSever.VideoFlyssSavedDetailsActivity;

import java.io.File;
import java.util.ArrayList;

public class SavedStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ArrayList<SavedStatus> statuses;
    /**
     * While true, share taps from both the share button and the mode-6 action button are ignored;
     * this class never sets it.
     */
    public boolean selectionMode = false;
    /**
     * Read by the tasks when the list becomes empty; they cast it to
     * StatusFragment.SelectionIconListener before calling it.
     */
    public StatusListEmptyListener emptyListener;
    public int mode;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SavedStatusViewHolder viewHolder = (SavedStatusViewHolder) holder;
        final SavedStatus status = statuses.get(position);

        // Type 2 gets the video badge, and any other value gets the photo badge.
        if (status.mediaType == 2) {
            viewHolder.typeIcon.setImageResource(R.drawable.video);
        } else {
            viewHolder.typeIcon.setImageResource(R.drawable.photo);
        }

        com.bumptech.glide.RequestBuilder<?> requestBuilder = Glide.with(context).load(Uri.fromFile(new File(status.path)));
        requestBuilder.centerCrop();
        requestBuilder.into(viewHolder.thumbnail);

        if (mode == 6) {
            viewHolder.actionButton.setImageResource(R.drawable.share_select);
            viewHolder.shareButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.shareButton.setVisibility(View.INVISIBLE);
            viewHolder.actionButton.setImageResource(status.saved ? R.drawable.download_big_select : R.drawable.delete_select);
        }

        boolean selecting = selectionMode;

        // The delete button is hidden on every bind, so its listener below fires only if other
        // code makes it visible.
        viewHolder.deleteButton.setVisibility(View.GONE);

        viewHolder.actionButton.setBackgroundResource(StatusUtils.getActionBackground(context));
        viewHolder.actionButton.setOnClickListener(new ItemClickListener(this, status, viewHolder));
        viewHolder.deleteButton.setBackgroundResource(StatusUtils.getActionBackground(context));
        // Deletes through DeleteStatusTask, which removes this status from statuses only on
        // success.
        viewHolder.deleteButton.setOnClickListener(v -> new DeleteStatusTask(this, status).execute(new Void[0]));
        viewHolder.shareButton.setBackgroundResource(StatusUtils.getActionBackground(context));
        viewHolder.shareButton.setOnClickListener(v -> {
            if (!selectionMode) {
                Context shareContext = context;
                // Ignores repeated taps until the lock is released after a second
                if (!StatusUtils.clickLocked) {
                    StatusUtils.clickLocked = true;
                    new Handler().postDelayed(new StatusUtils.UnlockRunnable(), 1000L);
                    // The authority is the package name plus a fixed suffix and must match a
                    // FileProvider declared in the manifest, or getUriForFile throws.
                    Uri uri = FileProvider.getUriForFile(shareContext, shareContext.getPackageName() + ".my.package.name.provider", new File(status.path));
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    // Targets the WhatsApp package only; if it is not installed, startActivity
                    // throws ActivityNotFoundException, which is caught below.
                    intent.setPackage("com.whatsapp");
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    // The MIME type depends only on StatusUtils.isVideo for the path.
                    intent.setType(StatusUtils.isVideo(status.path) ? "video/*" : "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    try {
                        shareContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        StatusUtils.showToast(shareContext, "Install WhatsApp first");
                    }
                }
            }
        });

        viewHolder.mainLayout.setBackgroundResource(StatusUtils.getRippleBackground(context));
        // Uses the position captured at bind time and passes the whole list as a Serializable
        // extra alongside the mode.
        viewHolder.mainLayout.setOnClickListener(view -> {
            AdHelper.loadFacebookInterstitial(context);
            Intent intent = new Intent(context, VideoFlyssSavedDetailsActivity.class);
            intent.putExtra("model_saved", statuses);
            intent.putExtra("position", position);
            intent.putExtra("status", mode);
            context.startActivity(intent);
        });
    }

    public static class SavedStatusViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout mainLayout;
        public ImageView deleteButton;
        public ImageView actionButton;
        public ImageView thumbnail;
        public ImageView shareButton;
        public ImageView typeIcon;

        public SavedStatusViewHolder(View itemView) {
            super(itemView);
            this.mainLayout = (RelativeLayout) itemView.findViewById(R.id.main);
            this.deleteButton = (ImageView) itemView.findViewById(R.id.imgDeleteSavedStatus);
            this.actionButton = (ImageView) itemView.findViewById(R.id.imgDownloadShare);
            this.shareButton = (ImageView) itemView.findViewById(R.id.imgShareSavedWhatsApp);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.imgStatus);
            this.typeIcon = (ImageView) itemView.findViewById(R.id.txtVideoImage);
        }
    }

    @Override
    public int getItemCount() {
        return this.statuses.size();
    }

    public SavedStatusAdapter(Context context, ArrayList<SavedStatus> statuses, int mode) {
        this.context = context;
        this.statuses = statuses;
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SavedStatusViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_fly_status_list_item_saved_1_layout, parent, false));
    }

    public final void saveStatus(SavedStatus status, ImageView imageView) {
        Log.d("myFilName", status.toString());
        // Skips the task when a file of the same name is already saved, so repeated taps on a
        // saved item start nothing.
        if (!StatusUtils.isSaved(status.fileName)) {
            new ImageSaveTask(this, status, imageView).execute(new Void[0]);
        }
    }

    /**
     * Has no methods; the tasks cast it to StatusFragment.SelectionIconListener before using it.
     */
    public interface StatusListEmptyListener {
    }
}
