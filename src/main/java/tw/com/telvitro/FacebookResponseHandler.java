/*
 * Parses the profile request's response text and either stores it on the profile tab and posts
 * ApplyResponseRunnable, or logs the error and only posts DismissDialogRunnable. Both outcomes
 * hand their work to the UI thread, and the success branch returns early so the dismiss runnable
 * is not posted twice.
 */
package tw.com.telvitro;

import android.util.Log;

import com.facebook.android.FacebookError;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.telvitro.facebook.RequestCallback;

public final class FacebookResponseHandler extends RequestCallback {
	final ProfileTab tab;

	public FacebookResponseHandler(ProfileTab tab) {
		this.tab = tab;
	}

	@Override
	public final void onResponse(String response) {
		try {
			// The plain text "false" counts as failure; "true" is wrapped as a JSON object so it
			// parses and is treated as success.
			if(response.equals("false")) {
				throw new FacebookError("request failed");
			}
			if(response.equals("true")) {
				response = "{value : true}";
			}
			JSONObject json = new JSONObject(response);
			// Error fields are checked in this order: an error object, error_code with error_msg,
			// error_code alone, error_msg, then error_reason; the first match throws.
			if(json.has("error")) {
				JSONObject error = json.getJSONObject("error");
				throw new FacebookError(error.getString("message"), error.getString("type"), 0);
			}
			else if(json.has("error_code") && json.has("error_msg")) {
				throw new FacebookError(json.getString("error_msg"), "", Integer.parseInt(json.getString("error_code")));
			}
			else if(json.has("error_code")) {
				throw new FacebookError("request failed", "", Integer.parseInt(json.getString("error_code")));
			}
			else if(json.has("error_msg")) {
				throw new FacebookError(json.getString("error_msg"));
			}
			else if(json.has("error_reason")) {
				throw new FacebookError(json.getString("error_reason"));
			}
			else {
				// The whole JSON text is stored as facebookUserInfo.
				tab.facebookUserInfo = json.toString();
				tab.runOnUiThread(new ApplyResponseRunnable(this));
				return;
			}
		} catch (JSONException e) {
			Log.w("TelviTro-Facebook", "JSON Error in response");
		} catch(FacebookError e) {
			Log.w("TelviTro-Facebook", "Facebook Error: " + e.getMessage());
		}
		tab.runOnUiThread(new DismissDialogRunnable(this));
	}
}
