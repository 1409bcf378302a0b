/*
 * Click listener that turns the activity's flash light off each time the view it is attached to is
 * clicked.
 */
package tw.com.telvitro.barcodereader;

import android.view.View;

final class DisableFlagClickListener implements View.OnClickListener {
  
  private CameraActivity activity;
  
  DisableFlagClickListener(CameraActivity activity) {
    this.activity = activity;
  }
  
  public final void onClick(View view) {
    activity.flashLight(false);
  }
}
