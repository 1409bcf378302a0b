/*
 * A template section identified by its mimetype, with a label resource, a sorting weight, an
 * optional flag, a list of Fields, and default ContentValues that BundleFiller.createEntry copies
 * into every new entry.
 */
package tw.com.telvitro.create.template;

import android.content.ContentValues;

import java.util.List;

/**
 * <p>
 * 範本中的一個資料區段，以mimetype識別
 * </p>
 */
public final class Section {
	
	/** 章節識別 */
	public String mimeType;

	/** 標題 */
	public int labelResId;

	/** 顯示順序 */
	public int weight;

	/** 是否為選擇性 */
	public boolean optional;

	/** 欄位列表 */
	public List fields;

	/** 是否為啟動狀態 */
	public boolean active;

	/** 預設值 */
	public ContentValues defaults;

	public Section() {
	}

	/**
	 * Sets active to true; the no-arg constructor leaves active false and every other field at its
	 * default.
	 */
	public Section(String mimeType, int resId, int weight) {
		this.mimeType = mimeType;
		this.labelResId = resId;
		this.weight = weight;
		this.active = true;
	}

}
