/*
 * Defines the website template as one "mimetype/text" section, weight 10, with a "name" field and
 * a five-line "url" field; populate builds it and marks the template ready. BundleFiller fills
 * these two keys from "extra_name" and "extra_url_homepage".
 */
package tw.com.telvitro.create.template;

import android.text.InputType;

import java.util.ArrayList;

import tw.com.quickmarklite.R;

/**
 * 網址
 */
public final class WebsiteTemplate extends Template {

	public WebsiteTemplate() {
		templateType = TemplateManager.TEMPLATE_WEBSITE;
	}

	/**
	 * Zero or a negative argument only ensures the section exists; a positive one rebuilds both
	 * fields.
	 */
	private Section buildUrlSection(int i) {
		Section text = getSection("mimetype/text");
		if (text == null) {
			text = addSection(new Section(
					"mimetype/text", 
					R.string.msg_Item_WebSite, 
					10));
		}
		if (i > 0) {
			text.fields = new ArrayList();
			text.fields.add(new Field("name", 
					R.string.msg_Item_Name,
					InputType.TYPE_CLASS_TEXT 
					| InputType.TYPE_TEXT_FLAG_CAP_WORDS
					| InputType.TYPE_TEXT_VARIATION_PERSON_NAME));
			Field field = new Field("url", 
					R.string.msg_Item_WebSite,
					InputType.TYPE_CLASS_TEXT 
					| InputType.TYPE_TEXT_VARIATION_URI);
			field.lines = 5;
			text.fields.add(field);
		}
		return text;
	}

	@Override
	protected void populate() {
		buildUrlSection(1);
		markReady();
	}

}
