/*
 * Holds one ToolbarItem; FeaturedAppsItemClickListener reads it from a row holder's data.
 */
package tw.com.telvitro;

import tw.com.telvitro.ui.ToolbarItem;

final class NodeWrapper {
	ToolbarItem node;
	
	public NodeWrapper(ToolbarItem node) {
		this.node = node;
	}
}
