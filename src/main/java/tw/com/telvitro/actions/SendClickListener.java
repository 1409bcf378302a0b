package tw.com.telvitro.actions;

import android.view.View;

final class SendClickListener implements View.OnClickListener {
  private EmailAction action;

  SendClickListener(EmailAction action) {
    this.action = action;
  }

  /**
   * Passes address, subject and body to sendEmail in that order.
   */
  public final void onClick(View view) {
    this.action.helper.sendEmail(this.action.address, this.action.subject, this.action.body);
  }
}
