/*
 * Holds one form entry as a ContentValues map keyed by field name, plus an "_id" key. Entries made
 * through create take ids from one counter shared by all entries, which starts at -1 and counts
 * down. The getters return null when the map has been cleared or the key is absent. putString
 * recreates the map on demand, so an entry stays writable after clearValues.
 */
package tw.com.telvitro.create.template;

import android.content.ContentValues;

/**
 * <p>
 * 表單欄位內容值
 * </p>
 */
public final class Entry {
	
	/** 編號鍵值 */
	private String idKey;
	
	/** 編號值 */
	private static int nextLocalId = -1;
	
	/** 內容值 */
	private ContentValues values;
	
	/**
	 * Leaves values null; only create or putString supply a map.
	 */
	protected Entry() {
		this.idKey = "_id";
	}
	
	/**
	 * Stores the given map itself and adds "_id" to it, so the caller's ContentValues is changed.
	 * It must not be null. E.g., the first call writes -1 and the second -2.
	 */
	public static Entry create(ContentValues values) {
		Entry entry = new Entry();
		entry.values = values;
		entry.values.put(entry.idKey, nextLocalId--);
		/* 識別編號值從-1開始遞減 */
		return entry;
	}
	
	private Long getLong(String key) {
		return ((values != null && values.containsKey(key)) ? 
				values.getAsLong(key) : null);
	}

	private void setIdKey(String id) {
		idKey = id;
	}
	
	private ContentValues getValues() {
		return values;
	}
	
	private Long getIdLong() {
		return getLong(idKey);
	}
	
	private void ensureValues() {
		if (values == null) {
			values = new ContentValues();
		}
	}
	
	/**
	 * 返回mimetype
	 */
	public final String getMimeType() {
		return getString("mimetype");
	}
	
	/**
	 * 內容值
	 */
	public final String getString(String key) {
		return ((values != null && values.containsKey(key)) ? 
				values.getAsString(key) : null);
	}
	
	/**
	 * 寫入內容值
	 */
	public final void putString(String key, String value) {
		// Recreates the map if clearValues dropped it, so hasValues turns true again.
		ensureValues();
		values.put(key, value);
	}
	
	/**
	 * Narrows the stored long to int and returns -1 when the map is null or has no id.
	 */
	public final int getIdValue() {
		Long id = getLong(idKey);
		return ((id == null) ? -1 : id.intValue());
	}
	
	/**
	 * EntryStore.countEntries uses this to skip entries whose map was cleared.
	 */
	public final boolean hasValues() {
		return (values != null);
	}
	
	public final void clearValues() {
		values = null;
	}

}
