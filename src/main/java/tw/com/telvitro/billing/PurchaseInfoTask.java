/*
 * Requests purchase details for a set of notification IDs from the payment service and returns the
 * request ID it answers with. requestPurchaseInfo draws a fresh nonce, sends it with the IDs, and
 * keeps it in a field so that onError can hand the same nonce back to NonceGenerator after a
 * failed remote call.
 */
package tw.com.telvitro.billing;

import android.os.Bundle;
import android.os.RemoteException;

import tw.com.telvitro.pay.BillingMethod;
import tw.com.telvitro.pay.NonceGenerator;
import tw.com.telvitro.pay.RequestDefaults;
import tw.com.telvitro.pay.RequestExtra;
import tw.com.telvitro.pay.ResponseKey;

/**
 * Retrieves information about purchase transactions, identified by one or
 * more notification IDs.
 */
final class PurchaseInfoTask extends ServiceTask {
	private String[] notifyIds;
	private PayService service;
	private long nonce;
	
	public PurchaseInfoTask(PayService service, int startId, String[] notifyIds) {
		super(service, startId);
		this.service = service;
		this.notifyIds = notifyIds;
	}
	
	@Override
	protected final long requestPurchaseInfo() throws RemoteException {
		this.nonce = NonceGenerator.generate();
		Bundle request = createBundle(BillingMethod.GET_PURCHASE_INFORMATION.toString());
		request.putLong(RequestExtra.NONCE.toString(), nonce);
		request.putStringArray(RequestExtra.NOTIFY_IDS.toString(), notifyIds);
		Bundle response =  PayService.api.call(request);
		// If the response carries no request ID, RequestDefaults.DEFAULT_REQUEST_ID is returned
		// instead.
		long requestId = response.getLong(ResponseKey.REQUEST_ID.toString(), RequestDefaults.DEFAULT_REQUEST_ID);
		return requestId;
	}
	
	@Override
	protected final void onError(RemoteException e) {
		super.onError(e);
		NonceGenerator.release(nonce);
	}
}
