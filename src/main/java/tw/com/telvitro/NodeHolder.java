/*
 * Wraps one ToolbarItem; its only constructor is private.
 */
package tw.com.telvitro;

import tw.com.telvitro.ui.ToolbarItem;

final class NodeHolder {
	ToolbarItem node;
	
	private NodeHolder(ToolbarItem item) {
		this.node = item;
	}
}
