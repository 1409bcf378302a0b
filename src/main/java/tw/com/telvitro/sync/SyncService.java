/*
 * Started Android service that runs one two-way sync and shows its progress in an ongoing
 * notification. onCreate prepares the notification with a progress bar out of MAX_PROGRESS,
 * starting at 1, that opens the history screen; it also caches the manager, resolver and context
 * that the notifier classes read. onStart launches a TwoWaySyncTask only while syncing is false,
 * and onDestroy cancels the task only while syncing is true. This class reads syncing but never
 * sets it.
 */
package tw.com.telvitro.sync;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import tw.com.quickmarklite.R;

public class SyncService extends Service {

	private static final int STATE_IDLE = 0;
	private static final int STATE_RUNNING = 1;
	private static final int STATE_DONE = 2;
	private static final int PROGRESS_START = 1;
	private static final int MAX_PROGRESS = 100;
	Notification notification;
	NotificationManager notificationManager;
	ContentResolver resolver;
	Context context;
	boolean syncing = false;
	int progress = PROGRESS_START;
	private TwoWaySyncTask fetchTask;
	int iconFrame = -1;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and works only through start requests.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		Intent importIntent = new Intent("tw.com.quickmarklite.HISTORY");
		importIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, importIntent, 0);		
		notification = new Notification(R.drawable.ic_notify, getText(R.string.sync_loading), System.currentTimeMillis());
		// The ongoing flag keeps the notification from being swiped away while the sync runs.
		notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
		notification.contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.sync_notification);
		notification.contentIntent = contentIntent;
		notification.contentView.setTextViewText(R.id.status_text, getText(R.string.sync_loading));
		notification.contentView.setProgressBar(R.id.status_progress, MAX_PROGRESS, progress, false);

		notificationManager = (NotificationManager) getApplicationContext().getSystemService(
				Context.NOTIFICATION_SERVICE);

		resolver = getApplicationContext().getContentResolver();
		
		context = getApplicationContext();
	}

	@Override
	public void onDestroy() {
		
		if(syncing){
			fetchTask.cancel(true);
		}
		
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		
		super.onStart(intent, startId);
		
		if(!syncing){
			fetchTask = new TwoWaySyncTask(this);
			fetchTask.execute(new String[0]);
		}
		
	}

	/**
	 * Each call builds a fresh notifier that reads and updates this service's shared fields.
	 */
	void advanceProgress(){
		
		new SyncProgressNotifier(this).run();
	}
	
	void onSyncFinished(int state) {
		new SyncResultNotifier(this, state).run();
	}
}
