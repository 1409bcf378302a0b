/*
 * Drives the scan loop on the UI thread. It starts a decode thread, asks the camera to send
 * preview frames to that thread and auto-focus results back here, then reacts to the decode
 * outcomes. The state field gates restarts: preview and focus are re-armed only from SUCCESS, and
 * focus repeats only while in PREVIEW. A failed decode requests the next frame at once, and a
 * successful one hands its text to the activity. quitSynchronously stops the preview, ends the
 * decode thread and drops pending decode results.
 */
package tw.com.telvitro.barcodereader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import tw.com.quickmarklite.R;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 * 
 */
public final class CaptureHandler extends Handler {
  
  private CameraActivity activity;
  private final DecodeThread decodeThread;
  private DecoderState state;
  
  CaptureHandler(CameraActivity activity) {
    
    this.activity = activity;
    
    decodeThread = new DecodeThread(activity);
    decodeThread.start();
    // Starting at SUCCESS makes restartPreviewIfSuccess take its restart path on construction.
    state = DecoderState.SUCCESS;
    // Start ourselves capturing previews and decoding.
    CameraManager.getInstance().startPreview();
    restartPreviewIfSuccess();
  }
  
  private void requestPreviewAndAutoFocus() {
    
    CameraManager.getInstance().requestPreviewFrame(
                    this.decodeThread.getHandler());
    CameraManager.getInstance().requestAutoFocus(this);
  }
  
  /**
   * A state other than SUCCESS leaves the loop alone.
   */
  private void restartPreviewIfSuccess() {
    if (state == DecoderState.SUCCESS) {
      state = DecoderState.PREVIEW;
      requestPreviewAndAutoFocus();
      activity.invalidateViewfinder();
    }
  }
  
  public final void quitSynchronously() {
    
    // Setting DONE first keeps the auto-focus branch from re-arming focus during shutdown.
    state = DecoderState.DONE;
    CameraManager.getInstance().stopPreview();
    Message quit = Message.obtain(decodeThread.getHandler(), 
                                  R.id.quit);
    quit.sendToTarget();
    try {
      // Blocks until the decode thread's looper exits after handling the quit message. An
      // interrupt is ignored.
      decodeThread.join();
    } catch (InterruptedException ie) {
      ;
    }
    // Be absolutely sure we don't send any queued up messages
    removeMessages(R.id.decode_succeeded);
    removeMessages(R.id.decode_failed);
  }

  @Override
  public final void handleMessage(Message message) {
    
    switch (message.what) {
      case R.id.auto_focus:
        // When one auto focus pass finishes, start another.
        if (state == DecoderState.PREVIEW) {
          CameraManager.getInstance().requestAutoFocus(this);
        }
        break;
      case R.id.decode_succeeded:
        // Leaving PREVIEW stops the auto-focus loop, and no new frame is requested, so scanning
        // pauses here.
        state = DecoderState.SUCCESS;
        this.activity.handleScanResult((String)message.obj, true);
        break;
      case R.id.decode_failed:
        // We're decoding as fast as possible, so when one decode fails, start another.
        state = DecoderState.PREVIEW;
        CameraManager.getInstance().requestPreviewFrame(
                        this.decodeThread.getHandler());
        break;
      case R.id.return_scan_result:
        activity.setResult(Activity.RESULT_OK, (Intent)message.obj);
        activity.finish();
        break;
      case R.id.launch_product_query:
        String url = (String) message.obj;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        activity.startActivity(intent);
        break;
      case R.id.restart_preview:
        CameraManager.getInstance().requestPreviewFrame(
                        this.decodeThread.getHandler());
        CameraManager.getInstance().requestAutoFocus(this);
        break;
    }
  }

}
