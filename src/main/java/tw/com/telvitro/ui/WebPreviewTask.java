/*
 * Each execution makes one server call. doInBackground reads a request type and text from its
 * parameters, picks the matching ApiClient call and returns its response. ShowLoadingRunnable and
 * PostResultRunnable, sent to the activity's UI thread, show and hide the wait indicator and
 * deliver the result. requestType and url stay in fields so those runnables can read them.
 */
package tw.com.telvitro.ui;

import android.os.AsyncTask;

import tw.com.telvitro.http.ApiClient;

/**
 * Sends a request of the given type to the server in the background and hands
 * the response back to the result view on the UI thread.
 */
final class WebPreviewTask extends AsyncTask<Object, Void, String> {
	
	int requestType;
	String url;
	
	final ResultPresenter host;
	
	private ApiClient api;
	
	public WebPreviewTask(ResultPresenter parent) {
		super();
		requestType = -1;		
		url = "";		
		host = parent;
		api = new ApiClient();
	}

	/**
	 * Parameters: the request type and the text to send with the request.
	 */
	@Override
	protected String doInBackground(Object... params) {
		String response = "";
		
		// params[0] may be any object whose toString is a decimal int; anything else throws
		// NumberFormatException. Fewer than two params throws ArrayIndexOutOfBoundsException.
		requestType = Integer.parseInt(params[0].toString());
		url = params[1].toString();	
		// Posted before the call, so the wait indicator can appear while the call blocks this
		// background thread.
		host.activity.runOnUiThread(new ShowLoadingRunnable(this));	 		

		switch (requestType) {
		case 0: 
			response = api.queryRecord("url", url);
			break;
		case 2: 
			response = api.submitBarcode("view,click", "web", url);
			break;
		case 7: 
			response = api.lookupUpc("view", url);
			break;	
		case 103: 
			response = api.queryRecord("click", url);
			break;
		case 104: 
			response = api.queryRecord("get", url);
			break;
		case 106:		
			response = api.submitBarcode("view", "web", url);
			break;
		case 108: 
			response = api.lookupUpc("get", url);
			break;
		case 109: 
			response = api.submitBarcode("click", "products", url);
			break;		
		case 110: 
			response = api.submitBarcode("view", "products", url);
			break;
		case 111:
			response = api.submitBarcode("view", "location", url);
			break;
		case 112: 
			response = api.submitBarcode("click", "location", url);
			break;
		case 114:
			response = api.submitBarcode("view,click", "location", url);
			break;
		case 115: 
			response = api.submitBarcode("get", "location", url);
			break;
		case 116: 
			response = api.submitBarcode("view", "event", url);
			break;
		case 117: 
			response = api.submitBarcode("click", "event", url);
			break;
		case 119: 
			response = api.submitBarcode("get", "event", url);
			break;				
		// Unknown types make no call and return the empty response.
		default:
			break;
		}

		return response;

	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
		// AsyncTask skips onPostExecute after a cancel, so no result is posted; api.cancel is
		// called as well.
		api.cancel();
	}

	@Override
	protected final void onPostExecute(String result) {
		// onPostExecute already runs on the UI thread, where runOnUiThread runs the runnable at
		// once.
		host.activity.runOnUiThread(new PostResultRunnable(this, result));
	}
}
