/*
 * Opens a fixed affiliate web address with an ACTION_VIEW intent, started from the FeaturedApps
 * activity, each time the attached view is clicked.
 */
package tw.com.telvitro;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class AffiliateLinkClickListener implements View.OnClickListener {
	private FeaturedApps apps;
	AffiliateLinkClickListener(final FeaturedApps tab) {
		apps = tab;
	}

	@Override
	public final void onClick(View v) {
		apps.startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("http://partner.example/aff_c?offer_id=4&aff_id=YOUR_AFFILIATE_ID&aff_sub=ExampleCo&aff_sub2=TelviTro&source=Partner")));
	}
}
