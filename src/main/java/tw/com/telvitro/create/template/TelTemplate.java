/*
 * Defines the phone template as one "mimetype/text" section, weight 10, with a single "tel" field
 * using the phone input class; populate builds it and marks the template ready.
 */
package tw.com.telvitro.create.template;

import android.text.InputType;

import java.util.ArrayList;

import tw.com.quickmarklite.R;

/**
 * 電話號碼
 */
public final class TelTemplate extends Template {

	public TelTemplate() {
		templateType = TemplateManager.TEMPLATE_TEL;
	}

	/**
	 * Zero or a negative argument only ensures the section exists; a positive one replaces its
	 * field list.
	 */
	private Section buildTelSection(int i) {
		Section tel = getSection("mimetype/text");
		if (tel == null) {
			tel = addSection(new Section(
					"mimetype/text",
					R.string.msg_Item_Phone,
					10));
		}
		if (i > 0) {
			tel.fields = new ArrayList();
			tel.fields.add(new Field(
					"tel", 
					R.string.msg_Item_Phone,
					InputType.TYPE_CLASS_PHONE));
		}
		return tel;
	}

	@Override
	protected void populate() {
		buildTelSection(1);
		markReady();
	}

}
