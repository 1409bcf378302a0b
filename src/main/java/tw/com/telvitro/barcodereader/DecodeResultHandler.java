package tw.com.telvitro.barcodereader;

import android.os.Handler;
import android.os.Message;

final class DecodeResultHandler extends Handler {
  
  private CameraActivity activity;
  
  DecodeResultHandler(CameraActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message message) {
    
    // Only what 2 is acted on, by requesting the next autofocus; all other messages are ignored.
    switch (message.what) {
      case 2:
        activity.postAutofocus();
        break;
    }
  }
}
