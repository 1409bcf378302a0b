package tw.com.telvitro.barcodereader;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import tw.com.telvitro.Kernel;
import tw.com.quickmarklite.R;

/**
 * This thread does all the heavy lifting of decoding the images.
 */
public final class DecodeThread extends Thread {

  // Activity reference
  final CameraActivity activity;
  // Handler to thread
  public volatile Handler handler;
  // Decoder kernel
  Kernel kernel;
  // Formats that will be scanned for
  int oneDFormats = 0;
  /**
   * Bit 2 is always set, whatever the settings say; the QR and DM flags are ORed onto it.
   */
  int extraFormats = 2;
  // Prepare to process image with inverted grayscale
  boolean invertImage = false;

  // Reads the enabled formats from the settings
  DecodeThread(CameraActivity activity) {

    this.activity = activity;
    this.kernel = activity.kernel;
    // Settings manager
    SharedPreferences prefs = PreferenceManager
      .getDefaultSharedPreferences(activity);
    // Set-up 1D formats based on settings
    if (prefs.getBoolean("settings_code128", true)) {
      // Each enabled format adds its bits by OR. A missing preference key counts as enabled.
      this.oneDFormats |= 0x10;
    }
    if (prefs.getBoolean("settings_code39", true)) {
      this.oneDFormats |= 0x20;
    }
    if (prefs.getBoolean("settings_ean13", true)) {
      this.oneDFormats |= 0xe0700;
    }
    if (prefs.getBoolean("settings_i25", true)) {
      this.oneDFormats |= 0x1000;
    }
    // Add QR and DM types if enabled
    if (prefs.getBoolean("settings_qrcode", true)) {
      extraFormats |= 1;
    }
    if (prefs.getBoolean("settings_dmcode", true)) {
      extraFormats |= 4;
    }
    this.invertImage = prefs.getBoolean("settings_invertimage", false);
  }

  // Frame decoder
  void decodeFrame(byte[] data, int width, int height) {

    int cw, ch, cx, cy;
    byte[] croppedData = null;
    String code = "";
    // Camera manager
    CameraManager cameraManager = CameraManager.getInstance();
    cameraManager.checkPreviewFormat();
    // Cropped area of displayed frame
    Rect vfRect = activity.getViewfinderRect();
    // Only left and top are clamped to 0; width and height are kept from the viewfinder rect.
    cw = vfRect.width();
    ch = vfRect.height();
    cx = vfRect.left;
    cy = vfRect.top;
    // Clamp to the view
    if (cx < 0)
      cx = 0;
    if (cy < 0)
      cy = 0;
    // When the kernel is unavailable, code stays empty and decode_failed is sent, so the capture
    // loop simply asks for another frame.
    if (Kernel.loaded) {
      // Map the viewfinder rectangle to preview coordinates and crop
      Rect scaleRect = cameraManager.toPreviewRect(new Rect(cx, cy, cx + cw, cy + ch), activity.isSquareFrame());
      ImageCrop ic = new ImageCrop(data, width, height, scaleRect.left, scaleRect.top, scaleRect.width(), scaleRect.height());
      // Try to decode normal image
      croppedData = ic.getCroppedData(); width = ic.getWidth(); height = ic.getHeight();
      // width and height now hold the cropped size. An empty result string means nothing was read.
      code = kernel.dispatch(
        croppedData, width, height, 8, 
        this.oneDFormats | this.extraFormats, 
        4, 0, "", ""
      );
      // Try to decode inverted image
      if (code.equals("") && this.invertImage) {
        // The inverted pass runs only when the first found nothing and the setting is on; it uses
        // a separate buffer, so croppedData is not altered.
        byte[] inverted = new byte[croppedData.length];
        for (int i = 0; i < croppedData.length; i++) {
          int value = ((croppedData[i] & 255) ^ 255);
          // Adjust brightness
          value -= 16;
          // Boundary checks
          if (value < 0) value = 0;
          // Save new value
          inverted[i] = (byte) (value & 255);
        }
        code = kernel.dispatch(
          inverted, width, height, 8, 
          this.oneDFormats | this.extraFormats, 
          4, 0, "", ""
        );
      }
    }
    // Processing completed, handle results
    if (code.equals(""))
      Message.obtain(
        this.activity.getHandler(), 
        R.id.decode_failed).sendToTarget();
    else
      Message.obtain(
        this.activity.getHandler(), 
        R.id.decode_succeeded, 
        code).sendToTarget();
  }

  // Returns thread handler
  final Handler getHandler() {

    while (this.handler == null) Thread.yield();
    return this.handler;
  }

  // Thread job
  @Override
  public final void run() {

    // The handler exists only after these lines run, so getHandler waits until the thread
    // has reached this point.
    Looper.prepare();
    this.handler = new DecodeHandler(this);
    Looper.loop();
  }

}
