/*
 * Click listener that stores the "dontshowagain" flag as true and then dismisses the dialog. With
 * a null editor, only the dismiss happens.
 */
package tw.com.telvitro.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class DontShowAgainListener implements View.OnClickListener {
    private SharedPreferences.Editor editor;
    private Dialog dialog;

    DontShowAgainListener(SharedPreferences.Editor editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        // Record the fact that the user does not want to
        // view this dialog again
        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            // commit writes synchronously, so the flag is saved before the dialog closes.
            editor.commit();
        }

        dialog.dismiss();
    }
}
