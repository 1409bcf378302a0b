/*
 * Forwards one camera auto-focus result, as the registered message delayed by 1500 ms, to the
 * handler stored on the camera manager, then clears that handler.
 */
package tw.com.telvitro.barcodereader;

import android.hardware.Camera;
import android.os.Message;

final class AutoFocusResultCallback implements Camera.AutoFocusCallback {
  
  private CameraManager cameraManager;
  
  AutoFocusResultCallback(CameraManager cameraManager) {
    this.cameraManager = cameraManager;
  }

  public final void onAutoFocus(boolean success, Camera camera) {
    
    if (cameraManager.autoFocusHandler != null) {
      Message message = cameraManager.autoFocusHandler.obtainMessage(
        cameraManager.autoFocusMessage, success);
      cameraManager.autoFocusHandler.sendMessageDelayed(message, 1500);
      // Clearing it means later focus callbacks post nothing until a handler is registered again.
      cameraManager.autoFocusHandler = null;
    }
  }
}
