/*
 * Background task that downloads history changes since the last sync date and writes them to the
 * history provider. doInBackground parses the response with SyncDataHelper, converts it to
 * DbAction rows and bulk-inserts them. onPostExecute then reports state and resultCode to the
 * listener on the main thread. resultCode stays 0 on success or when nothing runs; it becomes 1
 * for parse or other failures or a zero insert count, and 2 for an empty response or detected
 * cancellation. After cancel(), AsyncTask calls onCancelled instead of onPostExecute, which stops
 * the ApiClient, and the listener is not called.
 */
package tw.com.telvitro.sync;

import android.content.ContentValues;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;
import org.json.JSONException;

import tw.com.telvitro.TelviTroApplication;
import tw.com.telvitro.http.ApiClient;
import tw.com.telvitro.provider.ProviderContract;

final class SyncTask extends AsyncTask {

	private SyncController owner;
	private ApiClient client;
	private int resultCode;
	private SyncProgressListener listener;
	private boolean cancelled;
	private int state;

	SyncTask(SyncController owner, SyncProgressListener listener) {

		this.owner = owner;
		this.listener = listener;
		client = new ApiClient();
		resultCode = 0;
		cancelled = false;
		state = 0;
	}

	@Override
	protected final Object doInBackground(Object[] params) {

		return fetchAndStore(params);
	}

	@Override
	protected final void onCancelled() {

		super.onCancelled();

		// Stops the network call in progress and sets the flag checked by checkNotCancelled.
		client.cancel();
		cancelled = true;
	}

	@Override
	protected final void onPostExecute(Object result) {

		notifyListener();
	}

	private String fetchAndStore(Object[] params) {

		// params must hold at least three entries: state, last sync date and sync mode. The
		// state must parse as an int.
		state = Integer.parseInt(params[0].toString());
		String lastSyncDate = params[1].toString();
		String syncMode = params[2].toString();

		// only "c" and "s" are accepted, anything else falls back to "s"
		if (null == syncMode)
			syncMode = "s";
		else if (!syncMode.equals("c") && !syncMode.equals("s"))
			syncMode = "s";

		// Nothing is fetched unless a stored name and a last sync date are both non-empty;
		// resultCode then stays 0.
		if (TelviTroApplication.getInstance().getStoredName().length() > 0) {
			if (lastSyncDate.length() > 0) {
				List contentValues = new ArrayList();
				SyncResponse syncResponse;
				try {
					String jsonResponse = client.fetchHistory(lastSyncDate, 20, syncMode);
					requireNonEmpty(jsonResponse);

					syncResponse = SyncDataHelper.parseUpdateResponse(jsonResponse);

					checkNotCancelled();

					// parseUpdateResponse returns null only for an empty string, which
					// requireNonEmpty has already rejected.
					if (null != syncResponse)
						contentValues.addAll(SyncDataHelper.toContentValuesList(syncResponse));

					int size = contentValues.size();
					if (size > 0) {
						ContentValues[] values = new ContentValues[size];
						for (int i = 0; i < size; i++)
							values[i] = (ContentValues) contentValues.get(i);

						// A return of 0 counts as a failure even when rows were sent; insert
						// errors end up in the generic catch, which also sets 1.
						int count = owner.contentResolver.bulkInsert(ProviderContract.URI_HISTORY, values);

						if (0 == count)
							resultCode = 1;
					}
				} catch (IllegalArgumentException e) {
					// Raised by requireNonEmpty and checkNotCancelled, so an empty response and
					// cancellation share code 2.
					resultCode = 2;
				} catch (ParseException e) {
					resultCode = 1;
				} catch (JSONException e) {
					resultCode = 1;
				} catch (Exception e) {
					resultCode = 1;
				}
			}
		}

		return null;
	}

	private void checkNotCancelled() {

		if (cancelled || isCancelled())
			throw new IllegalArgumentException("Network not available.");
	}

	private static void requireNonEmpty(String json) {

		if (0 >= json.length())
			throw new IllegalArgumentException("Network not available.");
	}

	private void notifyListener() {

		listener.onProgress(state, resultCode);
	}
}
