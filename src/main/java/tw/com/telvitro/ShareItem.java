/*
 * Wraps one toolbar item as an entry of the share tab's adapter.
 */
package tw.com.telvitro;

import tw.com.telvitro.ui.ToolbarItem;

final class ShareItem {
	ToolbarItem item;
	
	public ShareItem(ToolbarItem item) {
		this.item = item;
	}
}
