package tw.com.telvitro.actions;

import android.view.View;

import tw.com.telvitro.ui.ResultPresenter;

final class MarketClickListener implements View.OnClickListener {
  private WebShortcut web;
  private ResultPresenter owner;

  MarketClickListener(WebShortcut web, ResultPresenter owner) {
    this.web = web;
    this.owner = owner;
  }

  public final void onClick(View view) {
    if (this.web.url.trim().startsWith("market://")) {
      this.web.services.viewUrl(this.web.url);
    } else {
      if (this.web.isUrlResult) {
        this.owner.recordAddrClick(this.web.url);
      }
      this.web.services.openUri(this.web.url);
    }
  }
}
