package tw.com.telvitro.actions;

import android.view.View;

import tw.com.telvitro.ui.ResultView2;

final class CreateBarcodeClickListener implements View.OnClickListener {
  private CreateBarcodeAction item;
  private ResultView2 tool;

  CreateBarcodeClickListener(CreateBarcodeAction encodeBarcodeShortcut, ResultView2 tool) {
    this.item = encodeBarcodeShortcut;
    this.tool = tool;
  }

  public final void onClick(View view) {
    this.tool.encodeResult(this.item.fromEditor);
  }
}
