/*
 * Plain holder for one history row. The constructor stores its arguments and the getters return
 * them unchanged, with no parsing or checks.
 */
package tw.com.telvitro.ui;

/**
 * One history row as HistoryTab reads it from the History table: its id, save time, shown text,
 * barcode type, type title (from the code type), raw content, icon, location and geo address.
 */
public class HistoryItem {
	/**
	 * The row id is kept as text, the form in which it is passed in.
	 */
	private String id;
	private String saveTime;
	private String display;
	private String barcodeType;
	private String serviceType;
	private String content;
	private int iconResource;
	private String location;
	private String geoAddress;

	/**
	 * Arguments are stored as given, without copies or checks, so any string may be null and the
	 * getters return exactly what was passed.
	 */
	public HistoryItem(String id, String saveTime, String display, String barcodeType,
			String codeType, String serviceType, String content, int iconResource,
			String location, String geoAddress) {
		this.id = id;
		this.saveTime = saveTime;
		this.display = display;
		this.barcodeType = barcodeType;
		this.serviceType = serviceType;
		this.content = content;
		this.iconResource = iconResource;
		this.location = location;
		this.geoAddress = geoAddress;
	}

	public String getId() {
		return id;
	}

	public String getSaveTime() {
		return saveTime;
	}

	public String getDisplay() {
		return display;
	}

	public String getBarcodeType() {
		return barcodeType;
	}

	public String getServiceType() {
		return serviceType;
	}

	public String getContent() {
		return content;
	}

	public int getIconResource() {
		return iconResource;
	}

	public String getLocation() {
		return location;
	}

	public String getGeoAddress() {
		return geoAddress;
	}
}
