/*
 * A background task whose only work is to post an AdRevealRunnable to the helper's UI thread and
 * return null.
 */
package tw.com.telvitro.ui;

import android.os.AsyncTask;

import tw.com.telvitro.ActivityHelper;

final class AdTask extends AsyncTask<Object, Void, String> {
    final ActivityHelper helper;

    AdTask(ActivityHelper helper) {
        super();
        this.helper = helper;
    }

    @Override
    protected final String doInBackground(Object... params) {
        helper.runOnUiThread(new AdRevealRunnable(this));
        return null;
    }
}
