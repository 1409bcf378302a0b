/*
 * Fills an EntryStore with values from an Android Bundle, choosing the target sections from the
 * "template_type" value on the store's primary entry. For a contacts template, one name entry is
 * ensured and filled in place. Each address, phone, email, nickname, note and website extra that
 * holds a visible character then gets its own new entry in the matching section. For the website,
 * tel, SMS, email and free-text types, a single "mimetype/text" entry is ensured and every extra
 * is written into its fields.
 */
package tw.com.telvitro.create.template;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * <p>
 * 範本填塞器
 * </p>
 */
public final class BundleFiller {

	/**
	 * Returns null for a null section without touching the store. The mimetype is put first so
	 * that defaults carrying a "mimetype" key replace it. Entry.create then writes "_id" last, so
	 * an "_id" in the defaults is overwritten by the new negative id.
	 */
	public static Entry createEntry(EntryStore store, Section section) {
		if (section == null) return null;
		ContentValues child = new ContentValues();
		child.put("mimetype", section.mimeType);
		/** 覆蓋預設值 */
		if (section.defaults != null) {
			child.putAll(section.defaults);
		}
		Entry entry = Entry.create(child);
		store.add(entry);
		return entry;
	}

	/**
	 * Reads the extra as a CharSequence and adds a new entry only if the section exists and the
	 * text has at least one non-whitespace character. Repeated calls with one section, as for the
	 * four address extras, can add up to four separate entries.
	 */
	private static void putExtra(EntryStore store, Section section,
			Bundle bundle, String extra, String field) {
		CharSequence data = bundle.getCharSequence(extra);
		if (section != null && data != null && TextUtils.isGraphic(data)) {
			Entry entry = createEntry(store, section);
			entry.putString(field, data.toString());
		}
	}
	
	/**
	 * Adds one empty entry only when the store has no entry of this type that still holds values,
	 * so repeated calls do not duplicate it. A type missing from the template adds nothing.
	 */
	public static void fillSection(EntryStore store, Template template, String type) {
		Section section = template.getSection(type);
		boolean hasEntry = store.countEntries(type, true) > 0;
		if (!hasEntry && section != null) {
			createEntry(store, section);
		}
	}
	
	/**
	 * 以Bundle中的資料填充預設範本
	 */
	public static void fillFromBundle(Template template, EntryStore store, Bundle bundle) {
		/** 沒有資料就不填 */
		if (bundle == null || bundle.size() == 0) return;

		Entry entry;
		CharSequence data;
		Section section;
		
		/** 判斷是哪一種範本 */
		Entry primary = store.getPrimary();
		// The primary entry's type, not the Template argument, picks the branch; any other value
		// leaves the store unchanged.
		String templateType = primary.getString("template_type");
		if (TemplateManager.TEMPLATE_CONTACTS.equals(templateType)) {

			/** 確認有名稱項目 */
			fillSection(store, template, "mimetype/name");
			// getFirst returns the earliest name entry in the store, so an existing name entry is
			// overwritten rather than a second one added.
			entry = store.getFirst("mimetype/name");
			// 填充名稱
			data = bundle.getString("extra_name");
			// isGraphic rejects empty and whitespace-only strings, so a blank extra never replaces
			// a stored name.
			if (data != null && TextUtils.isGraphic(data)) {
				entry.putString("name", (String) data);
			}
			data = bundle.getString("extra_ponetic_name");
			if (data != null && TextUtils.isGraphic(data)) {
				entry.putString("phonetic_name", (String) data);
		    }
			
			// 填充地址
			section = template.getSection("mimetype/address");
			// Each address extra becomes its own entry in call order; e.g., "extra_address" and
			// "extra_address2" set, with the others blank, gives two address entries.
			putExtra(store, section, bundle, "extra_address", "address");
			putExtra(store, section, bundle, "extra_address1", "address");
			putExtra(store, section, bundle, "extra_address2", "address");
			putExtra(store, section, bundle, "extra_address3", "address");
			
			// 填充電話
			section = template.getSection("mimetype/phone");
			// The phone kind in the extra name is not kept: every number lands in the "tel" field
			// of a separate phone entry, ordered mobile, home, work mobile, work, other, main,
			// custom.
			putExtra(store, section, bundle, "extra_phone_mobile", "tel");
			
			putExtra(store, section, bundle, "extra_phone_home", "tel");
			putExtra(store, section, bundle, "extra_phone_work_mobile", "tel");
			
			putExtra(store, section, bundle, "extra_phone_work", "tel");
			putExtra(store, section, bundle, "extra_phone_other", "tel");
			putExtra(store, section, bundle, "extra_phone_main", "tel");
			putExtra(store, section, bundle, "extra_phone_custom", "tel");
			
			// 填充信箱
			section = template.getSection("mimetype/email");
			// As with phones, each email extra gives its own entry with only an "email" field, in
			// the order home, work, other, mobile, custom.
			putExtra(store, section, bundle, "extra_email_home", "email");
			
			putExtra(store, section, bundle, "extra_email_work", "email");
			putExtra(store, section, bundle, "extra_email_other", "email");
			putExtra(store, section, bundle, "extra_email_mobile", "email");
			putExtra(store, section, bundle, "extra_email_custom", "email");
			
			// 填充暱稱、備註、網址
			section = template.getSection("mimetype/nickname");
			// Nickname and note each read a single extra, so each adds at most one entry.
			putExtra(store, section, bundle, "extra_nickname", "nickname");
			section = template.getSection("mimetype/note");
			putExtra(store, section, bundle, "extra_note", "note");
			
			section = template.getSection("mimetype/website");
			// Seven website extras map to separate entries that differ only in order, since none
			// keeps its kind.
			putExtra(store, section, bundle, "extra_url_homepage", "url");
			putExtra(store, section, bundle, "extra_url_blog", "url");
			putExtra(store, section, bundle, "extra_url_profile", "url");
			putExtra(store, section, bundle, "extra_url_home", "url");
			putExtra(store, section, bundle, "extra_url_work", "url");
			putExtra(store, section, bundle, "extra_url_ftp", "url");
			putExtra(store, section, bundle, "extra_url_other", "url");
			
		} else if (TemplateManager.TEMPLATE_WEBSITE.equals(templateType) ||
			TemplateManager.TEMPLATE_TEL.equals(templateType) ||
			TemplateManager.TEMPLATE_SMS.equals(templateType) ||
			TemplateManager.TEMPLATE_EMAIL.equals(templateType) ||
			TemplateManager.TEMPLATE_FREETEXT.equals(templateType) ) {
			
			// Get/Create the free text entry
            fillSection(store, template, "mimetype/text");
            // For these types all values share this one entry, so a later fill overwrites the same
            // key instead of adding entries.
            entry = store.getFirst("mimetype/text");
            
            // 填充名稱
			data = bundle.getString("extra_name");
			if (data != null && TextUtils.isGraphic(data)) {
				entry.putString("name", (String) data);
			}
			
            // 填充網址
			data = bundle.getString("extra_url_homepage");
			// Only the homepage URL extra is read here; the other URL extras are ignored for these
			// types.
			if (data != null && TextUtils.isGraphic(data)) {
				entry.putString("url", (String) data);
			}
			
			// 填充電話
			data = bundle.getString("extra_phone_mobile");
			// Only the mobile number is read for these types.
			if (data != null && TextUtils.isGraphic(data)) {
				entry.putString("tel", (String) data);
			}

			// 填充信箱
			data = bundle.getString("extra_email_home");
			// Only the home email is read for these types.
			if (data != null && TextUtils.isGraphic(data)) {
				entry.putString("email", (String) data);
			}

			// 填充文字內容
			data = bundle.getString("extra_note");
			// The note extra fills "note", the key FreeTextTemplate's only field uses.
			if (data != null && TextUtils.isGraphic(data)) {
				entry.putString("note", (String) data);
			}
		}
		
	}

}
