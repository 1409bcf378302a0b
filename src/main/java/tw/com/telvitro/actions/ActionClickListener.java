package tw.com.telvitro.actions;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
  private SendAction action;

  ActionClickListener(SendAction item) {
    this.action = item;
  }

  public final void onClick(View view) {
    // Request code 0 composes a message to mmsto: plus the text, 1 sends an email, and any other
    // value sends an SMS.
    if (this.action.requestCode == 0) {
      SendAction action = this.action;
      String url = "mmsto:" + this.action.text;
      String msg = this.action.subject;
      String subject = this.action.recipient;
      action.helper.composeMessage(url, msg, subject);

    } else if (this.action.requestCode == 1) {
      this.action.helper.sendEmail(this.action.text, this.action.subject, this.action.recipient);
    } else {
      this.action.helper.sendSms(this.action.text, this.action.recipient);
    }
  }
}
