/*
 * Starts saving the scan on each click by calling the owning saver's lookupLocation.
 */
package tw.com.telvitro.actions;

import android.view.View;

final class ScanSaveListener implements View.OnClickListener {
  private ScanResultSaver owner;

  ScanSaveListener(ScanResultSaver owner) {
    this.owner = owner;
  }

  public final void onClick(View view) {
    this.owner.lookupLocation();
  }
}
