package app.adapters;

import android.content.DialogInterface;

/**
 * Handles the delete dialog. Yes hands the category to the adapter's listener and No closes the
 * dialog. Any other button is ignored.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final DeleteCategoryClickListener clickListener;



    DeleteConfirmListener(DeleteCategoryClickListener clickListener) {
        this.clickListener=clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:

                clickListener.adapter.listener.onCategorySelected(clickListener.category);
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                 dialog.dismiss();
                break;
        }
    }
}
