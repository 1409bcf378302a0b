/*
 * Bundles a history tab's item list with its list of checked items, both public and stored as
 * given.
 */
package tw.com.telvitro;

import java.util.List;

final class ListPair {
	private HistoryTab tab;
	public List items;
	@SuppressWarnings("rawtypes")
	public List checkedItems;
	@SuppressWarnings("unchecked")
	public ListPair(HistoryTab tab, List items, List checkedItems) {
		this.tab = tab;
		this.items = items;
		this.checkedItems = checkedItems;
	}
}
