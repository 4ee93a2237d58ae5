/*
 * Grid adapter for selected images held by MyApplication.instance. In partial mode, 20 invisible
 * padding cells follow the selection. In fullList mode, only the selected images are shown. Each
 * count and view-type call reads getSelectedImages again, so a change in the selection shows up on
 * the next layout pass. Visible cells load the thumbnail with Glide and wire a remove button that
 * is hidden when the activity enforces a minimum of three.
 */
package app.selection;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lanmefen.mbit.MyApplication;
import com.lanmefen.mbit.R;
import com.lanmefen.mbit.activity.PicturedSelectionActivity;

import java.util.ArrayList;

import app.model.ImageData;

@SuppressLint("WrongConstant")
public class SelectedPicturesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * When false, getItemCount adds 20 placeholder cells and those positions report view type 1.
     */
    public boolean fullList = false;
    public LayoutInflater inflater;
    public RequestManager glide;
    public PicturedSelectionActivity activity;
    public MyApplication app;
    public ItemCallback<Object> items;

    public class SelectedViewHolder extends RecyclerView.ViewHolder {
        public ImageView removeButton;
        public View view;
        public ImageView thumb;

        public SelectedViewHolder(View clickableView) {
            super(clickableView);
            view=clickableView;
            thumb=view.findViewById(R.id.ivThumb);
            removeButton=view.findViewById(R.id.ivRemove);
            view.findViewById(R.id.clickableView);

        }


    }

    /**
     * MyApplication.instance must be set before construction, because it is read only here.
     */
    public SelectedPicturesAdapter(PicturedSelectionActivity a1) {
        activity = a1;
         app=MyApplication.instance;
        inflater = LayoutInflater.from(a1);
        glide = Glide.with(a1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SelectedViewHolder holer=(SelectedViewHolder) holder;
        // Type-1 cells stay INVISIBLE rather than GONE, so they keep their grid space.
        if(this.getItemViewType(position)==1)
            holer.view.setVisibility(View.INVISIBLE);
        else  {
            holer.view.setVisibility(View.VISIBLE);
            ImageData item;
            ArrayList<ImageData> items=this.app.getSelectedImages();
            // Falls back to an empty ImageData when position is past the current selection, so
            // binding never indexes out of range.
            if(items.size()<=position)item=new ImageData();
            else  item=items.get(position);
            glide.load(item.imagePath).into(holer.thumb);
            if (hidesRemoveButton())   holer.removeButton.setVisibility(View.GONE);
            else holer.removeButton.setVisibility(View.VISIBLE);
            // Each bind attaches a new listener with this cell's item and position.
            holer.removeButton.setOnClickListener(new RemoveImageClickListener(this, item, position));

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.grid_selected_item, parent, false);
        SelectedViewHolder viewHolder = new SelectedViewHolder(v);
        if(this.getItemViewType(viewType)==1)
            v.setVisibility(View.INVISIBLE);
        else
            v.setVisibility(View.VISIBLE);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        ArrayList<ImageData> items=this.app.getSelectedImages();

        // For example, 5 selected images give 25 cells, or 5 when fullList is true.
        return fullList? items.size():items.size()+20;
    }

    @Override
    public int getItemViewType(int position)
    {
        ArrayList<ImageData> items=this.app.getSelectedImages();
        // With 5 images, positions 0 to 4 are type 0 and 5 to 24 are type 1; fullList forces type
        // 0 everywhere.
        return (fullList || position<items.size())?0:1;
    }

    // True when the remove button is hidden: three or fewer images are selected and the activity keeps that minimum.
    public final boolean hidesRemoveButton()
    {
        // With keepMinimumImages set, 3 selected images hide the button and 4 show it.
        ArrayList<ImageData> items=this.app.getSelectedImages();
       return items.size()<=3&&activity.keepMinimumImages;

    }

}
