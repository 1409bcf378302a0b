package tw.com.telvitro.sync;

import android.content.ContentResolver;

public interface SyncStarter
{

	/**
	 * Start the synchronization with parameter as the callback
	 * 
	 * @param listener listener for the callback
	 */
	public void startFromDate(SyncListener listener, String lastSyncDate, ContentResolver cr, String syncMode);
	/**
	 * Starts a sync with no identity or content resolver. The listener still receives the finished
	 * callback.
	 */
	public void startAuto(SyncListener listener);


	/**
	 * Indicate the syncing is running or not
	 * 
	 * @return sync running or not
	 */
	public boolean isRunning();

}
