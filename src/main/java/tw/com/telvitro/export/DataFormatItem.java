package tw.com.telvitro.export;

/**
 * itemKey names an order slot, propertyId the field stored in a slot, and displayName the key of
 * its checked state.
 */
public final class DataFormatItem {
	/**
	 * Item key
	 */
	public String itemKey;
	/**
	 * Property id
	 */
	public String propertyId;
	/**
	 * Item name
	 */
	public String displayName;
	/**
	 * Item's title string resource id
	 */
	public int titleResId;
	/**
	 * Always true from the constructor; it is the checked state used when none has been saved.
	 */
	public boolean enabled;
	
	public DataFormatItem(String itemKey, String propertyId, String displayName, int titleResId) {
		this.itemKey = itemKey;
		this.propertyId = propertyId;
		this.displayName = displayName;
		this.titleResId = titleResId;
		this.enabled = true;
	}

}
