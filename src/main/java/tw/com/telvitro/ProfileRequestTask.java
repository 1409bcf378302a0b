/*
 * Runs one account request off the UI thread: onPreExecute posts a progress runnable,
 * doInBackground picks the ApiClient call by request code, and onPostExecute posts
 * ProfileDismissTask with the result text. requestCode stays -1 until doInBackground parses it.
 */
package tw.com.telvitro;

import android.os.AsyncTask;

import tw.com.telvitro.http.ApiClient;

/**
 * Runs login or registration off the UI thread. params[0] is the request code, followed by
 * username, password and, for 102, name.
 */
final class ProfileRequestTask extends AsyncTask {
	final ProfileTab tab;
	ApiClient api;
	int requestCode = -1;
	public ProfileRequestTask(ProfileTab tab) {
		api = new ApiClient();
		this.tab = tab;
	}
	private String buildResult(Object... params) {
		String result = null;
		// A non-numeric code throws NumberFormatException; codes other than 1, 101 and 102 give an
		// empty result.
		requestCode = Integer.parseInt(params[0].toString());
		String username,password;
		switch(requestCode) {
			case 1:
				// Usernames are lower-cased before sending, while passwords and names pass
				// unchanged; code 1 passes "q" as the first argument, and 101 and 102 pass "f".
				username = params[1].toString().toLowerCase();
				password = params[2].toString();
				result = api.authenticate(
						"q", "",
						"", username, password);
			break;
			case 101:
				username = params[1].toString().toLowerCase();
				password = params[2].toString();
				result = api.authenticate(
						"f",
						username, password, "", "");
			break;
			case 102:
				username = params[1].toString().toLowerCase();
				password = params[2].toString();
				String name = params[3].toString();
				result = api.registerAccount(
						"f",
						username, password,
						"", "", name);
			break;
			default:
				result = "";
			break;
		}
		return result;
	}
	private void showResult(String result) {
		tab.runOnUiThread(new ProfileDismissTask(this, result));
	}
	protected final Object doInBackground(Object[] params) {
		return buildResult(params);
	}
	
	protected final void onPostExecute(Object result) {
		showResult((String)result);
	}
	
	protected final void onPreExecute() {
		super.onPreExecute();
		tab.runOnUiThread(new ProgressRunnable(this));
	}
}
