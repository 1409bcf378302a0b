/*
 * Base for one billing request. Subclasses implement requestPurchaseInfo and start their request
 * Bundle from createBundle. onError stops the owning PayService, and stopping it clears the
 * context that createBundle needs.
 */
package tw.com.telvitro.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * One request to the market service, made for the service start with the given id.
 */
abstract class ServiceTask {
	final PayService service;
	/**
	 * Ties this request to the service start that made it; this class itself never reads it.
	 */
	final int startId;

	ServiceTask(PayService service, int startId) {
		this.service = service;
		this.startId = startId;
	}

	/**
	 * Sends the request and returns the request id the market service gave it.
	 */
	protected abstract long requestPurchaseInfo() throws RemoteException;

	/**
	 * A failed call means the market service is gone, so the billing service stops.
	 */
	protected void onError(RemoteException e) {
		service.stop();
	}

	/**
	 * The fields every market request carries: the method, the API version and the package.
	 */
	protected Bundle createBundle(String method) {
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		request.putInt("API_VERSION", 1);
		// service.context is set by attach and cleared by stop. If it is null, this line throws a
		// NullPointerException, so a task must build its request while the service is attached.
		request.putString("PACKAGE_NAME", service.context.getPackageName());
		return request;
	}
}
