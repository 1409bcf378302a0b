/*
 * Bundles a list of keys with a list of values in public fields.
 */
package tw.com.telvitro.create;

import java.util.List;

public final class ListPair {

	public List keys;
	public List values;
	
	public ListPair(List keys, List values) {
		this.keys = keys;
		this.values = values;
	}
}
