/*
 * Defines the free-text template as a single "mimetype/text" section, weight 10, holding one
 * six-line "note" field; populate builds it and marks the template ready.
 */
package tw.com.telvitro.create.template;

import android.text.InputType;

import java.util.ArrayList;

import tw.com.quickmarklite.R;

/**
 * 文字訊息分享
 */
public final class FreeTextTemplate extends Template {

	public FreeTextTemplate() {
		templateType = TemplateManager.TEMPLATE_FREETEXT;
	}

	/**
	 * Zero or a negative argument only ensures the section exists; a positive one rebuilds its
	 * field list.
	 */
	private Section buildFreeTextSection(int i) {
		Section text = getSection("mimetype/text");
		if (text == null) {
			text = addSection(new Section(
					"mimetype/text", 
					R.string.share_free_text_title, 
					10));
		}
		if (i > 0) {
			text.fields = new ArrayList();
			Field field = new Field("note", 
					R.string.share_free_text_title,
					InputType.TYPE_CLASS_TEXT 
					| InputType.TYPE_TEXT_FLAG_MULTI_LINE 
					| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			// Six lines give the text room; the "note" key matches what BundleFiller fills from
			// "extra_note".
			field.lines = 6;
			text.fields.add(field);
		}
		return text;
	}

	@Override
	protected void populate() {
		buildFreeTextSection(1);
		markReady();
	}

}
