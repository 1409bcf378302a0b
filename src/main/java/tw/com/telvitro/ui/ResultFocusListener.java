package tw.com.telvitro.ui;

import android.view.View;

import tw.com.quickmarklite.R;

final class ResultFocusListener implements View.OnFocusChangeListener {
	private ResultPresenter host;
	
	ResultFocusListener(ResultPresenter presenter) {
		host = presenter;
	}
	
	/**
	 * Gaining focus selects the tagged ResultRowHolder and highlights it. Losing focus restores the
	 * corner background but keeps the selection.
	 */
	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			host.selectedItem = (ResultRowHolder) view.getTag();
			view.setBackgroundResource(R.drawable.decode_result_list_select);
		} else {
			view.setBackgroundResource(R.drawable.decode_result_list_corner);
		}
	}
}
