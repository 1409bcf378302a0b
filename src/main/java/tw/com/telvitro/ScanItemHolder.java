/*
 * Wraps one toolbar item as the data of a scan-tab row.
 */
package tw.com.telvitro;

import tw.com.telvitro.ui.ToolbarItem;

final class ScanItemHolder {
	ToolbarItem item;
	public ScanItemHolder(ToolbarItem item) {
		this.item = item;
	}
}
