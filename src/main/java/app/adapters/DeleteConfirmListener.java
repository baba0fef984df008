package app.adapters;

import android.content.DialogInterface;

/**
 * Handles the Yes and No buttons of the delete confirmation dialog.
 */
class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
        final DeleteClickListener clickListener;

        DeleteConfirmListener(DeleteClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(DialogInterface  dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    // The adapter's listener must be non-null. The dialog closes itself after this
                    // click.
                    clickListener.adapter.listener.onTransactionSelected(clickListener.transaction);
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        }
    }
