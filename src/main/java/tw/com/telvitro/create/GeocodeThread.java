/*
 * Geocodes the activity's search text off the UI thread and reports to the handler. It sends what
 * 1 with the first match as a "latitude,longitude" string under "geoaddress". It sends what 0 when
 * nothing is found or the lookup throws.
 */
package tw.com.telvitro.create;

import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;

final class GeocodeThread extends Thread {

	private EditLocationActivity activity;
	private Handler handler;
	
	GeocodeThread(EditLocationActivity activity, Handler handler) {
		super();
		this.activity = activity;
		this.handler = handler;
	}
	
	@Override
	public final void run() {
		
		String geoAddress = null;
		
		try {
			List<Address> addressList = activity.geocoder.getFromLocationName(activity.searchField.getText().toString(), 1);
			// At most one result is requested, so only the first entry is read.
			if(addressList != null && addressList.size() > 0) {
    		Address address = addressList.get(0);
    		geoAddress = String.valueOf(address.getLatitude()) + "," + String.valueOf(address.getLongitude());
    	}
		} catch (Exception e) {
			Message msg = Message.obtain();
			msg.setTarget(handler);
			msg.what = 0;
			msg.sendToTarget();
			return;
		} catch (Throwable e) {
			Message msg = Message.obtain();
			msg.setTarget(handler);
			msg.what = 0;
			msg.sendToTarget();
			// Other throwables are also reported as what 0 before being rethrown, so the handler
			// always hears back.
			throw e;
		}
		Message msg = Message.obtain();
		msg.setTarget(handler);
		if(geoAddress != null){
			msg.what = 1;
			Bundle bundle = new Bundle();
			bundle.putString("geoaddress",geoAddress);
			msg.setData(bundle);
		} else {
			msg.what = 0;
		}
		msg.sendToTarget();
		
	}
}
