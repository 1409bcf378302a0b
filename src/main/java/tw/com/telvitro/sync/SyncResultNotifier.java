/*
 * Background thread that finishes the SyncService notification after a sync in two passes and
 * reposts id 1 after each pass that runs. The first pass draws a full bar at 100%. The second
 * hides the percent and progress views and shows a result line with a matching icon.
 */
package tw.com.telvitro.sync;

import android.app.Notification;
import android.view.View;

import tw.com.quickmarklite.R;

final class SyncResultNotifier extends Thread {

  private SyncService service;
  private int result;

  SyncResultNotifier(SyncService service, int result) {
    this.service = service;
    this.result = result;
  }

  @Override
  public final void run() {
    for(int i = 0; i < 2; ++i) {
      // Pass 0 runs only when result is 0, so any other result skips the full-bar frame and goes
      // straight to the result text.
      if( (i != 0) ||  (result == 0) )
      {
    	  if(i == 0)
    	  {
    	    service.notification.icon = R.drawable.ic_notify;
    	    service.notification.contentView.setTextViewText(R.id.percent_text, "100%");
    	    service.notification.contentView.setProgressBar(R.id.status_progress, 100, 100, false);
    	  }
    	  else
    	  {
    		  // Auto-cancel lets a tap dismiss the notification once the result is shown.
    		  service.notification.flags |= Notification.FLAG_AUTO_CANCEL;
    		  service.notification.contentView.setViewVisibility(R.id.percent_text, View.GONE);
    		  service.notification.contentView.setViewVisibility(R.id.progress_area, View.GONE);
    		  service.notification.contentView.setViewVisibility(R.id.sync_result, View.VISIBLE);
    	    
    		  // 0 means success and 2 means network unavailable, and every other value shows the
    		  // failure text.
    		  if(result == 0)
    		  {
    		    service.notification.icon = R.drawable.ic_notify_succeed;
    		    service.notification.contentView.setTextViewText(R.id.sync_result, service.getText(R.string.sync_success));
    		  } 
    		  else if (result == 2)
    		  {
    			  service.notification.icon = R.drawable.ic_notify_alert;
    			  service.notification.contentView.setTextViewText(R.id.sync_result, service.getText(R.string.sync_network_unavailable));
    		  }
    		  else
    		  {
    		    service.notification.icon = R.drawable.ic_notify_fail;
    		    service.notification.contentView.setTextViewText(R.id.sync_result, service.getText(R.string.sync_failure));
    		  }
    	  }
    	  service.notificationManager.notify(1, service.notification);
      }
      
    }

  }
}
