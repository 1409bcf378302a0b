/*
 * Holds the context and the dialog given at construction; onClick uses both, in order.
 */
package tw.com.telvitro.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens this app's page in the market, then closes the rating dialog.
 */
final class RateNowListener implements View.OnClickListener {
    private Context context;
    private Dialog dialog;

    RateNowListener(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        // The market: scheme needs an app that handles it. With none installed, startActivity
        // throws ActivityNotFoundException before the dialog is dismissed.
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + RatingPrompter.PACKAGE_NAME)));
        dialog.dismiss();
    }
}
