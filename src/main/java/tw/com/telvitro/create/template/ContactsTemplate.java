/*
 * Defines the contacts template as seven sections, each keyed by its mimetype: name, nickname,
 * phone, email, address, note and website. Each builder reuses a section already registered under
 * its mimetype or registers a new one with a label and weight. When its argument is positive, the
 * builder then replaces the section's field list with a fresh one. getSortedSections orders the
 * sections by weight: name and phone 10, email 15, address 25, note 110, nickname 115, website
 * 120; the three above 100 are flagged optional.
 */
package tw.com.telvitro.create.template;

import android.text.InputType;

import java.util.ArrayList;

import tw.com.quickmarklite.R;

/**
 * 通訊錄範本
 */
public final class ContactsTemplate extends Template {

	public ContactsTemplate() {
		templateType = TemplateManager.TEMPLATE_CONTACTS;
	}

	/**
	 * Zero or a negative value only ensures the section exists and keeps its fields; a positive
	 * value rebuilds them as name then phonetic name.
	 */
	private Section buildNameSection(int i) {
		Section name = getSection("mimetype/name");
		if (name == null) {
			name = addSection(new Section(
					"mimetype/name", 
					R.string.msg_Item_Name, 
					10));
		}
		if (i > 0) {
			// A new list replaces the old one, so repeated positive calls never duplicate fields.
			name.fields = new ArrayList();
			name.fields.add(new Field("name", 
					R.string.msg_Item_Name, 
					InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_CAP_WORDS
					| InputType.TYPE_TEXT_VARIATION_PERSON_NAME));
			name.fields.add(new Field("phonetic_name", 
					R.string.name_phonetic,
					InputType.TYPE_TEXT_VARIATION_PHONETIC
					| InputType.TYPE_CLASS_TEXT));
		}
		return name;
	}

	private Section buildNicknameSection(int i) {
		Section nickname = getSection("mimetype/nickname");
		if (nickname == null) {
			nickname = addSection(new Section(
					"mimetype/nickname", 
					R.string.nicknameLabelsGroup, 
					115));
			// optional is set only when the section is first created, so a section that already
			// exists keeps its own flag.
			nickname.optional = true;
		}
		if (i > 0) {
			nickname.fields = new ArrayList();
			nickname.fields.add(new Field("nickname", 
					R.string.nicknameLabelsGroup, 
					InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_CAP_WORDS
					| InputType.TYPE_TEXT_VARIATION_PERSON_NAME));
		}
		return nickname;
	}

	private Section buildPhoneSection(int i) {
		Section phone = getSection("mimetype/phone");
		if (phone == null) {
			phone = addSection(new Section(
					"mimetype/phone", 
					R.string.msg_Item_Phone, 
					10));
		}
		if (i > 0) {
			// The single "tel" field uses the phone input class; BundleFiller stores every phone
			// extra under this key.
			phone.fields = new ArrayList();
			phone.fields.add(new Field("tel", 
					R.string.msg_Item_Phone,
					InputType.TYPE_CLASS_PHONE));
		}
		return phone;
	}
	
	private Section buildEmailSection(int i) {
		Section email = getSection("mimetype/email");
		if (email == null) {
			email = addSection(new Section(
					"mimetype/email", 
					R.string.msg_Item_Email, 
					15));
		}
		if (i > 0) {
			email.fields = new ArrayList();
			email.fields.add(new Field("email", 
					R.string.msg_Item_Email, 
					InputType.TYPE_CLASS_TEXT 
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS));
		}
		return email;
	}
	
	private Section buildAddressSection(int i) {
		Section address = getSection("mimetype/address");
		if (address == null) {
			address = addSection(new Section(
					"mimetype/address", 
					R.string.msg_Item_Address, 
					25));
		}
		if (i > 0) {
			// Multi-line postal-address input; BundleFiller writes each address extra into this
			// one key.
			address.fields = new ArrayList();
			address.fields.add(new Field("address", 
					R.string.msg_Item_Address, 
					InputType.TYPE_CLASS_TEXT 
					| InputType.TYPE_TEXT_FLAG_MULTI_LINE 
					| InputType.TYPE_TEXT_FLAG_CAP_WORDS 
					| InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS));
		}
		return address;
	}
	
	private Section buildNoteSection(int i) {
		Section note = getSection("mimetype/note");
		if (note == null) {
			note = addSection(new Section(
					"mimetype/note", 
					R.string.msg_Item_Remark, 
					110));
			note.optional = true;
		}
		if (i > 0) {
			note.fields = new ArrayList();
			note.fields.add(new Field("note", 
					R.string.msg_Item_Remark, 
					InputType.TYPE_CLASS_TEXT 
					| InputType.TYPE_TEXT_FLAG_MULTI_LINE 
					| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES));
		}
		return note;
	}
	
	private Section buildWebsiteSection(int i) {
		Section website = getSection("mimetype/website");
		if (website == null) {
			website = addSection(new Section(
					"mimetype/website", 
					R.string.msg_Item_WebSite, 
					120));
			website.optional = true;
		}
		if (i > 0) {
			website.fields = new ArrayList();
			website.fields.add(new Field("url", 
					R.string.msg_Item_WebSite,
					InputType.TYPE_CLASS_TEXT 
					| InputType.TYPE_TEXT_VARIATION_URI));
		}
		return website;
	}

	/**
	 * Calls every builder with 1 and then marks the template ready, so ensureBuilt will not run
	 * this again. Name and phone share weight 10, and the stable sort keeps name first because it
	 * is added first.
	 */
	@Override
	protected void populate() {
		buildNameSection(1);
		buildNicknameSection(1);
		buildPhoneSection(1);
		buildEmailSection(1);
		buildAddressSection(1);
		buildNoteSection(1);
		buildWebsiteSection(1);
		markReady();
	}

}
