/*
 * Click handler for an IsbnAction. It records a web click for the action's code on the
 * ResultPresenter, then opens the action's isbn through the action's helper.
 */
package tw.com.telvitro.actions;

import android.view.View;

import tw.com.telvitro.ui.ResultPresenter;

final class IsbnClickListener implements View.OnClickListener {
  private IsbnAction item;
  private ResultPresenter owner;

  IsbnClickListener(IsbnAction isbnAction, ResultPresenter presenter) {
    this.item = isbnAction;
    this.owner = presenter;
  }

  public final void onClick(View view) {
    // The click is recorded before the check, so it is logged even when the ISBN is null or empty
    // and nothing opens.
    this.owner.recordWebClick(this.item.code);
    if ((this.item.isbn == null) || (this.item.isbn.length() <= 0))
      return;
    // The isbn string itself goes to openUri unchanged.
    this.item.helper.openUri(this.item.isbn);
  }
}
