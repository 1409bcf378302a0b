/*
 * Click listener that turns the activity's flash light on each time the view it is attached to is
 * clicked.
 */
package tw.com.telvitro.barcodereader;

import android.view.View;

final class EnableFlagClickListener implements View.OnClickListener {
  
  private CameraActivity activity;
  
  EnableFlagClickListener(CameraActivity activity) {
    this.activity = activity;
  }
  
  public final void onClick(View view) {
    activity.flashLight(true);
  }
}
