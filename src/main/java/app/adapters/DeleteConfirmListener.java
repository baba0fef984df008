package app.adapters;

import android.content.DialogInterface;

/**
 * Handles the Yes and No buttons of the delete confirmation dialog, for a bank transaction or a
 * category. Yes hands the item to its adapter's listener and No closes the dialog. Any other
 * button is ignored.
 */
class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
        final DeleteClickListener clickListener;

        final DeleteCategoryClickListener categoryClickListener;

        DeleteConfirmListener(DeleteClickListener clickListener) {
            this.clickListener = clickListener;
            this.categoryClickListener = null;
        }

        DeleteConfirmListener(DeleteCategoryClickListener clickListener) {
            this.clickListener = null;
            this.categoryClickListener = clickListener;
        }

        @Override
        public void onClick(DialogInterface  dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    // The adapter's listener must be non-null. The dialog closes itself after this
                    // click.
                    if (categoryClickListener != null) {
                        categoryClickListener.adapter.listener.onCategorySelected(categoryClickListener.category);
                    } else {
                        clickListener.adapter.listener.onTransactionSelected(clickListener.transaction);
                    }
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        }
    }
