/*
 * Runs an account sign-up request off the main thread. doInBackground parses the action from the
 * first parameter and, for action 3, calls ApiClient.registerAccount with the email, password and
 * name. onPreExecute posts a CreateProgressRunnable and onPostExecute posts a SignUpDoneRunnable
 * with the result string, each through the activity and each holding this task. The action and
 * client fields are written by the background step and stay on the task afterwards.
 */
package tw.com.telvitro;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import tw.com.telvitro.http.ApiClient;

final class SignUpTask extends AsyncTask
{
	final SignUp activity;	
	ProgressDialog dialog;
	ApiClient client;	
	int action = -1;

	SignUpTask(SignUp activity)
	{
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected final Object doInBackground(Object...params)
	{
		// params are action, email, password and name, in that order. A non-numeric action
		// throws NumberFormatException. Only action 3 sends a request; any other action returns an
		// empty string.
		action = Integer.parseInt(params[0].toString());
		client = new ApiClient();
		String result = "";
		
		switch (action)
		{
		case 3:
			String email = params[1].toString();
			String password = params[2].toString();
			String name = params[3].toString();

			result = client.registerAccount("q", "", "", email, password, name);
			break;
		}
		
		return result;
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(Result)
	 */
	@Override
	protected final void onPostExecute(Object result)
	{
		// onPostExecute already runs on the UI thread, so runOnUiThread runs the runnable at once
		// instead of queueing it.
		activity.runOnUiThread(new SignUpDoneRunnable(this, (String)result));
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
		activity.runOnUiThread(new CreateProgressRunnable(this));
	}
	
	/**
	 * Posts a SignUpDoneRunnable carrying the given result to the activity's UI thread, as
	 * onPostExecute does.
	 */
	private void showResult(String result)
	{
		activity.runOnUiThread(new SignUpDoneRunnable(this, result));
	}
	
    /**
     * Repeats the parse and request steps of doInBackground on whatever thread calls it.
     */
    private String executeRequest(Object...params)
  	{
  		action = Integer.parseInt(params[0].toString());
 		client = new ApiClient();
		String result = "";
		
		switch (action)
		{
		case 3:
			String email = params[1].toString();
			String password = params[2].toString();
			String name = params[3].toString();
			
			result = client.registerAccount("q", "", "", email, password, name);
			break;
		}
		
		return result;
	}
}
