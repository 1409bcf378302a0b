/*
 * Backs the sectioned history list. Items arrive as one list per section with titles at matching
 * indexes, and a flat position maps to a section and an item by walking the sections and summing
 * their sizes. createView binds each row and keeps a check state per position, which
 * HistoryChangeObserver resets. When scrolling stops at the end of the list, the content provider
 * is queried for total and unsynced counts to decide whether to show a more footer; pressing it
 * swaps in a loading footer and asks the SyncStarter for older records, and onSyncFinished removes
 * the footers. Icon taps open a quick-action menu for delete, encode and share.
 */
package tw.com.telvitro;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tw.com.telvitro.provider.ProviderContract;
import tw.com.telvitro.quickaction.QuickAction;
import tw.com.telvitro.sync.SyncListener;
import tw.com.telvitro.sync.SyncStarter;
import tw.com.telvitro.ui.HistoryItem;
import tw.com.telvitro.ui.SectionListAdapter;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

final class HistoryAdapter extends SectionListAdapter implements View.OnClickListener, SyncListener {
	private LayoutInflater inflater;
	/**
	 * Package-visible because the quick-action listeners reach the activity through it.
	 */
	HistoryTab historyTab;
	private ContentResolver contentResolver;
	private SyncStarter syncManager;
	private TextView countText;
	private View moreFooter;
	private Button moreButton;
	private String countFormat;
	private View loadingFooter;
	private ListView listView;
	private boolean moreFooterShown;
	/**
	 * Check state per list position, grown in createView as rows are first bound.
	 */
	List checkStates;
	/**
	 * One List of HistoryItem per section, in display order; sectionTitles holds the matching
	 * title at the same index.
	 */
	private List sections;
	private List sectionTitles;

	/**
	 * Both footers are inflated once here and are only added to or removed from listView later.
	 */
	public HistoryAdapter(final HistoryTab activity, final ListView parentList,
			final Context context, final List titles, final List groupedItems,
			final SyncStarter sync) {
		this.historyTab = activity;
		this.listView = parentList;
		this.syncManager = sync;
		this.sectionTitles = titles;
		this.sections = groupedItems;
		this.contentResolver = context.getContentResolver();
		inflater = this.historyTab.getLayoutInflater();
		checkStates = new ArrayList();
		// Footer
		moreFooter = LayoutInflater.from(context).inflate(R.layout.more, null);
		loadingFooter = LayoutInflater.from(context).inflate(R.layout.loading,
				null);
		moreButton = (Button) moreFooter.findViewById(R.id.btn_more);
		countText = (TextView) moreFooter.findViewById(R.id.counttext);
		moreButton.setOnClickListener(this);
		// The format takes two string arguments: the loaded count, then the total.
		countFormat = context.getText(R.string.history_rec_count)
				.toString();
		moreFooterShown = false;
	}

	/**
	 * Fills the footer text and attaches the more footer; its only caller is onScrollStateChanged,
	 * after the guards there have passed.
	 */
	private void showCountText(final int count, final int total) {
		this.countText.setText(String.format(countFormat,
				String.valueOf(count), String.valueOf(total)));
		setMoreFooterShown(true);
	}

	private void setMoreFooterShown(final boolean shown) {
		if (shown) {
			// moreFooterShown stays true while the more footer is shown, which stops
			// onScrollStateChanged from adding it again.
			moreFooterShown = true;
			listView.addFooterView(moreFooter, null, false);
		} else {
			moreFooterShown = false;
			listView.removeFooterView(moreFooter);
		}
	}

	/**
	 * Get the section titles.
	 * 
	 * @return Array of section titles.
	 */
	private String[] getSectionTitles() {
		// One title per section, read from sectionTitles by index.
		final String[] titles = new String[sections.size()];
		for (int i = 0; i < sections.size(); i++) {
			titles[i] = getSectionTitle(i);
		}
		return titles;
	}

	/**
	 * Reads the stored total record count for the current data source from the common-data table.
	 * The first column of the last row wins, and the result is zero when there are no rows or the
	 * query throws.
	 */
	private int queryTotalCount() {
		Cursor cursor = null;
		int result = 0;
		try {
			// Total count of created or scanned records, by data source.
			if (historyTab.dataSource.equals("c")) {
				cursor = contentResolver.query(ProviderContract.URI_COMMON_DATA,
						new String[] { "PROPID_CREATE" }, null, null,
						null);
			} else {
				cursor = contentResolver.query(ProviderContract.URI_COMMON_DATA,
						new String[] { "PROPID_SCAN" }, null, null, null);
			}
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					result = cursor.getInt(0);
					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			result = 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	private void setLoadingFooterShown(final boolean shown) {
		if (shown) {
			listView.addFooterView(loadingFooter, null, false);
		} else {
			listView.removeFooterView(loadingFooter);
		}
	}

	/**
	 * Net count of local changes not yet synced for this data source; onScrollStateChanged uses it
	 * to adjust the total.
	 */
	private int queryPendingCount() {
		Cursor cursor = null;
		int count = 0;
		try {
			// Local records not yet synced: created ones add, deleted ones subtract.
			cursor = contentResolver.query(ProviderContract.URI_HISTORY,
					new String[] { "PROPID_LOCALSTATUS" },
					"PROPID_DATASRC=? and (((PROPID_LOCALSTATUS= ? or PROPID_LOCALSTATUS= ?) and PROPID_CODEID ='') or (PROPID_LOCALSTATUS= ? and PROPID_CODEID <> ''))",
					new String[] {
			historyTab.dataSource,
			Integer.valueOf(1).toString(),
			Integer.valueOf(2).toString(),
			Integer.valueOf(3).toString() }, null);
			// The selection keeps statuses 1 and 2 only where PROPID_CODEID is empty, and status 3
			// only where it is not. For example, two status-1 rows and one status-3 row give 1.
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					int status = cursor.getInt(0);
					if (status == 1
							|| status == 2) {
						count = count + 1;
					} else if (status == 3) {
						count = count - 1;
					}
					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			count = 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Returns the items of the section by section index.
	 * 
	 * @param section
	 *            Section index.
	 * @return The section items.
	 */
	private List getSectionItems(final int section) {
		// An index at or past the section count gives a new empty list, so callers see size zero;
		// section must not be negative.
		List list = null;
		if (section < sections.size()) {
			list = (List) sections.get(section);
		} else {
			list = new ArrayList();
		}
		return list;
	}

	/**
	 * Returns the title of the section by section index.
	 * 
	 * @param section
	 *            Section index.
	 * @return The section title.
	 */
	private String getSectionTitle(int section) {
		// An index past the last section gives an empty title.
		String title = "";
		if (section < sections.size()) {
			title = (String) sectionTitles.get(section);
		}
		return title;
	}

	@Override
	public final View createView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ItemViewHolder holder = null;
		// A recycled convertView keeps its tagged ItemViewHolder; otherwise the row is inflated
		// and the holder is built and tagged once.
		if (convertView == null) {
			view = inflater.inflate(R.layout.history_list_item, parent, false);
			holder = new ItemViewHolder(this);
			holder.badgeText = (TextView) view.findViewById(R.id.header);
			holder.titleText = (TextView) view.findViewById(R.id.history_display);
			holder.subtitleText = (TextView) view
					.findViewById(R.id.history_servicetype);
			holder.dateText = (TextView) view.findViewById(R.id.history_savetime);
			holder.iconImage = (ImageView) view.findViewById(R.id.history_icon);
			holder.statusText = (TextView) view.findViewById(R.id.history_geoaddr);
			holder.container = (RelativeLayout) view
					.findViewById(R.id.history_geolayout);
			holder.checkBox = (CheckBox) view.findViewById(R.id.cb);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ItemViewHolder) view.getTag();
		}
		// getItem returns null for a position outside every section, so position must be below
		// getCount().
		HistoryItem item = this.getItem(position);
		holder.titleText.setText(item.getDisplay());
		holder.subtitleText.setText(item.getServiceType());
		holder.dateText.setText(UiHelper.convertDate(item.getSaveTime()));
		holder.iconImage.setImageResource(item.getIconResource());
		// The adapter is the icon's click listener, and onClick dispatches on the view id.
		holder.iconImage.setOnClickListener(this);
		holder.iconImage.setTag(item);
		// The geo address falls back to the raw location, and "0.0,0.0" or a null location counts
		// as no location, which hides the container.
		String geoaddr = item.getGeoAddress();
		if (geoaddr == null || geoaddr.length() <= 0) {
			geoaddr = item.getLocation();
		}
		if (geoaddr == null || geoaddr.equals("0.0,0.0")) {
			geoaddr = "";
		}
		if (geoaddr.length() > 0) {
			holder.statusText.setText(geoaddr);
			holder.container.setVisibility(View.VISIBLE);
		} else {
			holder.statusText.setText("");
			holder.container.setVisibility(View.GONE);
		}
		// A position past the stored states gets new unchecked states appended up to it, so each
		// state stays at its own position. The state is applied to the reused checkbox either way.
		if (checkStates.size() < position + 1) {
			// For example, with three stored states and position 5, this loop adds states at 3 and
			// 4, and the new state then lands at index 5.
			while (checkStates.size() < position) {
				checkStates.add(new CheckableHistoryItem(historyTab));
			}
			CheckableHistoryItem checkState = new CheckableHistoryItem(
					historyTab);
			checkStates.add(checkState);
			holder.checkBox.setChecked(checkState.checked);
			holder.checkBox.setOnClickListener(checkState.clickListener);
		} else {
			CheckableHistoryItem checkState = (CheckableHistoryItem) checkStates
					.get(position);
			holder.checkBox.setChecked(checkState.checked);
			holder.checkBox.setOnClickListener(checkState.clickListener);
		}
		// Only the first row of a section shows the badge, with the title and item count. Sections
		// of sizes 3 and 4 put badges at positions 0 and 3.
		final int section = getSectionForPosition(position);
		boolean headerRequired = (getPositionForSection(section) == position);
		if (headerRequired) {
			holder.badgeText.setVisibility(View.VISIBLE);
			holder.badgeText.setText(getSectionTitle(section) + "  ("
					+ String.valueOf(getSectionItems(section).size()) + ")");
		} else {
			holder.badgeText.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public final void onSyncFinished(final int responseStatus) {
		// Status 3 removes the more and loading footers. Statuses 1 and 2 remove the loading footer
		// and show a failure toast, and any other status only removes the loading footer.
		switch (responseStatus) {
		case 3:
			setMoreFooterShown(false);
			setLoadingFooterShown(false);
			break;
		case 1:
		case 2:
			setLoadingFooterShown(false);
			Toast.makeText(historyTab.getApplicationContext(),
					R.string.history_loadmore_faile, Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			setLoadingFooterShown(false);
			break;
		}
	}

	@Override
	public final void updateView(View v, int position, final int alpha) {
		TextView header = (TextView) v;
		header.setText(getSectionTitle(getSectionForPosition(position)) + "  ("
				+ String.valueOf(getSectionItems(getSectionForPosition(position)).size())
				+ ")");
		header.setBackgroundColor(alpha << 24 | 0xE5E5E5);
		header.setTextColor(alpha << 24 | 0x000000);
	}

	@Override
	protected final void setHeaderState(View view, int position, boolean show) {
		if (show) {
			view.findViewById(R.id.header).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.header)).setText(getSectionTitle(
					getSectionForPosition(position)));
		} else {
			view.findViewById(R.id.header).setVisibility(View.GONE);
		}
	}

	@Override
	public final HistoryItem getItem(final int position) {
		HistoryItem history = null;
		int start = 0;
		for (int i = 0; i < sections.size(); i++) {
			List items = getSectionItems(i);
			if (position >= start && position < start + items.size()) {
				history = (HistoryItem) items.get(position - start);
				break;
			}
			start += items.size();
		}
		return history;
	}

	@Override
	public final int getCount() {
		int itemcount = 0;
		for (int i = 0; i < sections.size(); i++) {
			List items = getSectionItems(i);
			itemcount += items.size();
		}
		return itemcount;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getPositionForSection(int section) {
		int position = 0;
		if (section < 0) {
			section = 0;
		}
		if (section >= sections.size()) {
			section = sections.size() - 1;
		}
		for (int i = 0; i < sections.size(); i++) {
			if (section == i) {
				break;
			}
			position += getSectionItems(i).size();
		}
		return position;
	}

	@Override
	public final int getSectionForPosition(final int position) {
		int start = 0;
		int section = -1;
		for (int i = 0; i < sections.size(); i++) {
			List items = getSectionItems(i);
			if (position >= start && position < start + items.size()) {
				section = i;
				break;
			}
			start += items.size();
		}
		return section;
	}

	@Override
	public final Object[] getSections() {
		return getSectionTitles();
	}

	@Override
	public final void onClick(View v) {
		final int viewId = v.getId();
		// The more footer is swapped for the loading footer, then sync starts from the save time
		// of the last loaded item. If the list is empty or that time is empty, no sync starts here
		// and the loading footer stays until another sync ends.
		if (viewId == R.id.btn_more) {
			setMoreFooterShown(false);
			setLoadingFooterShown(true);
			int count = getCount();
			if (count > 0) {
				final HistoryItem viewItem = getItem(count - 1);
				final String requestDate = viewItem.getSaveTime();
				if (requestDate.length() > 0) {
					syncManager.startFromDate(this, requestDate,
							contentResolver, historyTab.dataSource);
				}
			}
		} else if (viewId == R.id.history_icon) {
			// The tag is the HistoryItem set on the icon in createView.
			HistoryItem item = (HistoryItem) v.getTag();
			// The three shared menu items from HistoryTab get fresh listeners bound to this item
			// and this menu on every tap, so the most recently opened menu owns them.
			final QuickAction quickMenu = new QuickAction(v);
			quickMenu.addItem(historyTab.deleteMenuItem);
			historyTab.deleteMenuItem.setClickListener(new ConfirmDeleteClickListener(
					this, item, quickMenu));
			quickMenu.addItem(historyTab.createBarcodeMenuItem);
			historyTab.createBarcodeMenuItem
					.setClickListener(new EncodeHistoryClickListener(this, item,
							quickMenu));
			quickMenu.addItem(historyTab.shareMenuItem);
			historyTab.shareMenuItem.setClickListener(new ShareHistoryClickListener(
					this, item, quickMenu));
			quickMenu.resetAnimationMode();
			quickMenu.show();
		}
	}

	@Override
	public final void onScrollStateChanged(final AbsListView view,
			final int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// The end of the list is checked only when scrolling comes to rest and the tab is not
			// in search mode.
			if (historyTab.mode != historyTab.MODE_SEARCH) {
				int firstVisible = listView.getFirstVisiblePosition();
				int visibleCount = listView.getChildCount();
				int itemCount = getCount();
				// The end counts as reached when the first visible position plus the child count
				// reaches getCount. An attached more footer or a running sync skips the count
				// queries.
				if ((firstVisible + visibleCount) >= itemCount && !moreFooterShown) {
					if (!syncManager.isRunning()) {
						final int totalCount = queryTotalCount();
						int pendingCount = queryPendingCount();
						final int recordLimit = TelviTroApplication.getInstance()
								.getMaxBarcodeCount();
						// Example: total 50, loaded 20 and pending 2 give diffCount 32. The shown
						// total becomes 52, capped at the getMaxBarcodeCount() value, which also bounds
						// itemCount.
						int diffCount = (totalCount - itemCount)
								+ pendingCount;
						// The footer is offered only when records remain beyond those loaded and
						// the loaded count is still under the limit.
						if (diffCount > 0 && itemCount < recordLimit) {
							pendingCount = (totalCount + pendingCount);
							if (pendingCount > recordLimit) {
								pendingCount = recordLimit;
							}
							showCountText(itemCount, pendingCount);
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
