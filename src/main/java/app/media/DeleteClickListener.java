/*
 * Confirm-then-delete flow for one album entry. A click shows a dialog. Confirming deletes the
 * file at adapter.paths[position] and, only if that succeeds, removes the path and refreshes the
 * whole adapter. Canceling just closes the dialog. The position is fixed when the listener is made
 * at bind time.
 */
package app.media;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.lanmefen.mbit.R;

import java.io.File;

public class DeleteClickListener implements View.OnClickListener {

    public final AlbumAdapter adapter;
    /**
     * Index into adapter.paths captured when the row was bound.
     */
    final int position;
    public DeleteClickListener(AlbumAdapter adapter, int position) {
        this.adapter=adapter;
        this.position=position;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setTitle("Sure to Delete?");
        builder.setCancelable(true);
        builder.setPositiveButton(adapter.context.getString(R.string.positive), new ConfirmDeleteListener());
        builder.setNegativeButton(adapter.context.getString(R.string.negative), new CancelDeleteListener());
        builder.create();
        builder.show();
    }

    class ConfirmDeleteListener implements DialogInterface.OnClickListener {

        public ConfirmDeleteListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                // Skips null or blank paths; in those cases the dialog is just dismissed.
                if(adapter.paths.get(position)!=null && !adapter.paths.get(position).trim().isEmpty()) {
                    new File(adapter.paths.get(position));
                    if (new File(adapter.paths.get(position)).exists()) {
                        File fileToDelete = new File(adapter.paths.get(position));

                        if (fileToDelete.exists()) {
                            // The list entry is removed only if delete() returns true, so a file
                            // that fails to delete stays listed.
                            if (fileToDelete.delete()) {
                                try {
                                    // Guards remove against a list that has shrunk below position
                                    // since binding.
                                    if (adapter.paths.size() > position) {
                                        adapter.paths.remove(position);

                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Rebinds every row, so the rows after the removed one get their
                                // new positions and new listeners.
                                adapter.notifyDataSetChanged();
                            } else {
                                System.out.println("file not Deleted :" + adapter.paths.get(position));
                            }
                        }
                    }
                }
                // Not reached if an exception is thrown above; the outer catch only prints it.
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class CancelDeleteListener implements DialogInterface.OnClickListener {

        public CancelDeleteListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
