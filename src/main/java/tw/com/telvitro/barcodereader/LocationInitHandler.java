/*
 * Handler through which another thread can ask CameraActivity to set up location updates.
 * initLocation runs on the thread whose looper the handler is bound to.
 */
package tw.com.telvitro.barcodereader;

import android.os.Handler;
import android.os.Message;

final class LocationInitHandler extends Handler {
  
  private CameraActivity activity;
  
  LocationInitHandler(CameraActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message message) {
    
    // Only what 2 is acted on, by setting up location updates; all other messages are ignored.
    switch (message.what) {
      case 2:
        activity.initLocation();
        break;
    }
  }
}
