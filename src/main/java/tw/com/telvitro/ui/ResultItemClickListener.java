package tw.com.telvitro.ui;

import android.view.View;

final class ResultItemClickListener implements View.OnClickListener {
	private ResultPresenter host;
	
	ResultItemClickListener(ResultPresenter presenter) {
		host = presenter;
	}

	/**
	 * The clicked view's tag must be an ResultRowHolder. The click is forwarded to that holder's own
	 * view when it has one.
	 */
	@Override
	public final void onClick(View view) {
		host.selectedItem = (ResultRowHolder) view.getTag();
		if (host.selectedItem.view != null) {
			host.selectedItem.view.performClick();
		}
	}
}
