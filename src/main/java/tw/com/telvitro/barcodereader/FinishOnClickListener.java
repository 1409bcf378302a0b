package tw.com.telvitro.barcodereader;

import android.content.DialogInterface;

/**
 * Simple listener that finishes the camera activity when a dialog button is clicked.
 * 
 */
final class FinishOnClickListener implements DialogInterface.OnClickListener {

  private CameraActivity activity;
  
  FinishOnClickListener(CameraActivity activity) {
    this.activity = activity;
  }
  
  /**
   * Any button on the dialog finishes the camera activity; which button was pressed is ignored.
   */
  public final void onClick(DialogInterface dialogInterface, int i) {
    activity.finish();
  }
}
