/*
 * Keeps the entries of one form: a primary entry given at construction and, per mimetype, a list
 * of entries in the order add received them. Entries are filed under the mimetype they hold when
 * added. Lookups never create lists, so hasMimeType becomes true for a type only after its first
 * add.
 */
package tw.com.telvitro.create.template;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * <p>
 * 範本表單資料(欄位資料)貯存區
 * </p>
 */
public final class EntryStore {
	
	/**
	 * Stays null when the no-arg constructor is used.
	 */
	private Entry primary;
	
	/**
	 * Maps each mimetype to an ArrayList of Entry in insertion order. A list exists only after
	 * add files an entry of that type.
	 */
	private HashMap entriesByMime = new HashMap();
	
	public EntryStore() {
	}
	
	public EntryStore(Entry primary) {
		this.primary = primary;
	}
	
	/**
	 * 返回指定類型的資料數量；countValues為true時只計算仍有內容值者
	 */
	public int countEntries(String mimeString, boolean countValues) {
		// create is false, so counting a type never added returns 0 without storing an empty list.
		ArrayList list = getOrCreateList(mimeString, false);
		int count = 0;
		if (list != null) {
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				Entry entry = (Entry)iterator.next();
				if (!countValues || entry.hasValues()) {
					count++;
				}
			}
		}
		return count;
	}
	
	/**
	 * 返回所有資料項的數量
	 */
	private int countAll(boolean countValues) {
		int count = 0;
		for (Iterator iterator = entriesByMime.keySet().iterator(); iterator.hasNext();) {
			String mime = (String)iterator.next();
			count += countEntries(mime, countValues);
		}
		return count;
	}
	
	/**
	 * 返回主要資料
	 */
	public Entry getPrimary() {
		return primary;
	}
	
	/**
	 * Returns null when the type has no entries, including types never added.
	 */
	public Entry getFirst(String mimeString) {
		ArrayList list = getOrCreateList(mimeString, false);
		return ((list != null && list.size() > 0) ? (Entry)list.get(0) : null);
	}
	
	/**
	 * The mimetype is read once here; changing it on the entry later does not move it to another
	 * list.
	 */
	public Entry add(Entry entry) {
		String mimeString = entry.getMimeType();
		ArrayList list = getOrCreateList(mimeString, true);
		list.add(entry);
		return entry;
	}
	
	/**
	 * With create false, returns null for an unknown type; callers in this class check for that
	 * before use.
	 */
	private ArrayList getOrCreateList(String mimeString, boolean create) {
		ArrayList list = (ArrayList)entriesByMime.get(mimeString);
		if (list == null && create) {
			list = new ArrayList();
			entriesByMime.put(mimeString, list);
		}
		return list;
	}
	
	/**
	 * May return null, and otherwise returns the stored list itself, so changes to it change the
	 * store.
	 */
	public ArrayList getList(String mimeString) {
		return getOrCreateList(mimeString, false);
	}
	
	public boolean hasMimeType(String mimeString) {
		return (entriesByMime.containsKey(mimeString));
	}
	
	private void clearAll() {
		primary.clearValues();
		for (Iterator iterator = entriesByMime.values().iterator(); iterator.hasNext();) {
			ArrayList entries = (ArrayList)iterator.next();
			for (Iterator entryIterator = entries.iterator(); entryIterator.hasNext();) {
				((Entry)entryIterator.next()).clearValues();
			}
		}
	}
	
	/**
	 * 返回指定類型的第二筆資料
	 */
	private Entry getSecondary(String mimeString) {
		ArrayList list = getOrCreateList(mimeString, false);
		return ((list != null && list.size() > 1) ? (Entry)list.get(1) : null);
	}

}
