/*
 * Handler that turns messages into DecodeThread calls. It must be created on the decode thread,
 * because quit stops the looper of whichever thread handles the message.
 */
package tw.com.telvitro.barcodereader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import tw.com.quickmarklite.R;

final class DecodeHandler extends Handler {
  
  private final DecodeThread decodeThread;
  
  DecodeHandler(DecodeThread decodeThread) {
    this.decodeThread = decodeThread;
  }

  @Override
  public final void handleMessage(Message message) {
    
    // decode carries a preview frame and its size; quit ends the decode thread's loop.
    switch (message.what) {
      case R.id.decode:
        // The cast fails with a ClassCastException if obj is not a byte array.
        decodeThread.decodeFrame((byte[])message.obj, message.arg1, message.arg2);
        break;
      case R.id.quit:
        // Once the looper quits, messages still in its queue are never handled.
        Looper.myLooper().quit();
        break;
    }
  }
}
