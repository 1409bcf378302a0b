package tw.com.telvitro.actions;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
  private SendAction action;

  ActionClickListener(SendAction item) {
    this.action = item;
  }

  public final void onClick(View view) {
    // Request code 0 composes a message to mmsto: plus the recipient, 1 sends an email, and any other
    // value sends an SMS.
    if (this.action.requestCode == 0) {
      this.action.helper.composeMessage("mmsto:" + this.action.recipient, this.action.subject, this.action.body);

    } else if (this.action.requestCode == 1) {
      this.action.helper.sendEmail(this.action.recipient, this.action.subject, this.action.body);
    } else {
      this.action.helper.sendSms(this.action.recipient, this.action.body);
    }
  }
}
