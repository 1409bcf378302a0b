/*
 * Background thread that advances the shared progress value of a SyncService by ten steps, capped
 * at 99. After each step it rotates the notification icon, updates the percent text and the
 * progress bar, and reposts notification 1.
 */
package tw.com.telvitro.sync;

import tw.com.quickmarklite.R;

final class SyncProgressNotifier extends Thread {

  private SyncService service;

  SyncProgressNotifier(SyncService service) {
    this.service = service;
  }

  @Override
  public final void run() {
    for(int i = 0; i < 10; ++i) {
      service.progress = service.progress + 1;
      // Capping at 99 keeps the bar short of full, and the 100% frame is drawn by
      // SyncResultNotifier.
      if(service.progress >= 100) {
    	  service.progress = 99;
      }
      
      int percent = (int)( (float)service.progress / 100.0F * 100F);

      // Cycles through four icon frames. If iconFrame overflows to a negative value, no case
      // matches and the icon stays unchanged.
      switch(service.iconFrame++ % 4) {
	      case 0:
	    	  service.notification.icon = R.drawable.ic_notify;
	          break;
	      case 1:
	    	  service.notification.icon = R.drawable.ic_notify2;
	    	  break;
	      case 2:
	    	  service.notification.icon = R.drawable.ic_notify3;
	    	  break;
	      case 3:
	    	  service.notification.icon = R.drawable.ic_notify4;
	    	  break;
      }

      service.notification.contentView.setTextViewText(R.id.percent_text, String.valueOf(percent) + "%");
      service.notification.contentView.setProgressBar(R.id.status_progress, 100, service.progress, false);
      // Reusing id 1 replaces the posted notification instead of adding a new one.
      service.notificationManager.notify(1, service.notification);
    }
  }
}
