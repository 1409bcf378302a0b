/*
 * Hands one camera preview frame, with the preview width and height as arguments, to the
 * registered handler, then clears that handler so later frames are dropped.
 */
package tw.com.telvitro.barcodereader;

import android.hardware.Camera;
import android.os.Message;

final class PreviewFrameCallback implements Camera.PreviewCallback {
  
  private CameraManager cameraManager;
  
  PreviewFrameCallback(CameraManager cameraManager) {
    this.cameraManager = cameraManager;
  }

  public final void onPreviewFrame(byte[] data, Camera camera) {
    
    // Outside one-shot mode, the repeating callback is removed after its first frame.
    if (!cameraManager.useOneShotPreview) {
      camera.setPreviewCallback(null);
    }
    if (cameraManager.previewHandler != null) {
      Message message = cameraManager.previewHandler.obtainMessage(
        cameraManager.previewMessageId, 
        cameraManager.previewResolution.x, 
        cameraManager.previewResolution.y, 
        data);
      message.sendToTarget();
      cameraManager.previewHandler = null;
    }
  }
}
