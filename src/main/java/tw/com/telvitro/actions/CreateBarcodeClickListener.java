/*
 * Click handler that asks a ResultPresenter to encode the action's fromEditor value. The value is
 * read at click time, so later changes to that field are picked up.
 */
package tw.com.telvitro.actions;

import android.view.View;

import tw.com.telvitro.ui.ResultPresenter;

final class CreateBarcodeClickListener implements View.OnClickListener {
  private CreateBarcodeAction item;
  private ResultPresenter tool;

  CreateBarcodeClickListener(CreateBarcodeAction encodeBarcodeShortcut, ResultPresenter tool) {
    this.item = encodeBarcodeShortcut;
    this.tool = tool;
  }

  public final void onClick(View view) {
    this.tool.encodeResult(this.item.fromEditor);
  }
}
