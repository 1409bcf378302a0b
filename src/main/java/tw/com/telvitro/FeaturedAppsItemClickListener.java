package tw.com.telvitro;

import android.view.View;
import android.widget.AdapterView;

final class FeaturedAppsItemClickListener implements AdapterView.OnItemClickListener {
	private FeaturedApps apps;

	FeaturedAppsItemClickListener(final FeaturedApps tab) {
		apps = tab;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row tag must be a FeaturedAppViewHolder whose data is a NodeWrapper, or the casts
		// throw.
		final FeaturedAppViewHolder holder = (FeaturedAppViewHolder) view.getTag();
		NodeWrapper wrapper = (NodeWrapper) holder.data;
		// The lookout entry opens the lookout dialog and code 2 refreshes. Any other code is ignored.
		if (wrapper.node.getCode() == FeaturedApps.ENTRY_TYPE_LOOKOUT) {
			apps.showDialog(FeaturedApps.LOOKOUT_DIALOG_ID);
		} else if (wrapper.node.getCode() == 2) {
			apps.refresh();
		}
	}
}
