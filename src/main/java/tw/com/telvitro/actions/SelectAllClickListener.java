/*
 * Selects all text in the edit field of the shortcut's toolbar controller whenever the view is
 * clicked.
 */
package tw.com.telvitro.actions;

import android.view.View;

final class SelectAllClickListener implements View.OnClickListener {
  private SelectAllShortcut owner;

  SelectAllClickListener(SelectAllShortcut selectAll) {
    this.owner = selectAll;
  }

  public final void onClick(View view) {
    this.owner.selectable.editText.selectAll();
  }
}
