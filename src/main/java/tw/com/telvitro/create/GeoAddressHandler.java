/*
 * Passes an address to the activity's showLocation for each message: the "geoaddress" string from
 * the message data when what is 1, otherwise an empty string.
 */
package tw.com.telvitro.create;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class GeoAddressHandler extends Handler {

	private EditLocationActivity activity;

	GeoAddressHandler(EditLocationActivity parent) {
		activity = parent;
	}

	@Override
	public final void handleMessage(Message msg) {
		String address = "";

		switch (msg.what) {
		case 1:
			Bundle bundle = msg.getData();
			address = bundle.getString("geoaddress");
			break;
		}

		activity.showLocation(address);
	}
}
