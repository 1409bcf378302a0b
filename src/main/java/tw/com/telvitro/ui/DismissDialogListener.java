/*
 * Click listener that dismisses the dialog given at construction, whatever view was clicked.
 */
package tw.com.telvitro.ui;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
    private Dialog dialog;

    DismissDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        dialog.dismiss();
    }
}
