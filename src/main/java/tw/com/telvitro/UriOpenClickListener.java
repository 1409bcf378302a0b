/*
 * On a dialog click, starts an ACTION_VIEW intent for the stored URI from the Purchase activity,
 * letting the system pick the handler.
 */
package tw.com.telvitro;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UriOpenClickListener implements DialogInterface.OnClickListener {
	private Purchase purchase;
	private Uri uri;
	UriOpenClickListener(Purchase purchase, Uri uri) {
		this.purchase = purchase;
		this.uri = uri;
	}
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		purchase.startActivity(intent);
	}
}
