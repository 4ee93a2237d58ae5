package app.selection;

import android.view.View;

import app.model.ImageData;

/**
 * Remove button of a picked picture: takes the picture out of the selection and refreshes the
 * selection list.
 */
public class RemoveImageClickListener implements View.OnClickListener {

    public final SelectedPicturesAdapter adapter;
    public final ImageData item;
    public final int position;

    public RemoveImageClickListener(SelectedPicturesAdapter adapter, ImageData item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.app.getSelectedImages().remove(item);
        adapter.notifyDataSetChanged();
    }
}
