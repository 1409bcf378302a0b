/*
 * Defines the SMS template as one "mimetype/text" section, weight 10 and labelled with the phone
 * string, holding a "tel" field and a three-line "text" body. BundleFiller fills "tel" on this
 * type's shared entry but writes no "text" key.
 */
package tw.com.telvitro.create.template;

import android.text.InputType;

import java.util.ArrayList;

import tw.com.quickmarklite.R;

/**
 * 簡訊
 */
public final class SmsTemplate extends Template {

	public SmsTemplate() {
		templateType = TemplateManager.TEMPLATE_SMS;
	}

	/**
	 * Zero or a negative argument only ensures the section exists; a positive one rebuilds both
	 * fields in a fresh list.
	 */
	private Section buildSmsSection(int i) {
		Section sms = getSection("mimetype/text");
		if (sms == null) {
			sms = addSection(new Section(
					"mimetype/text", 
					R.string.msg_Item_Phone, 
					10));
		}
		if (i > 0) {
			sms.fields = new ArrayList();
			sms.fields.add(new Field("tel", 
					R.string.msg_Item_Phone,
					InputType.TYPE_CLASS_PHONE));
			Field field = new Field("text", 
					R.string.msg_Item_Context,
					InputType.TYPE_CLASS_TEXT 
					| InputType.TYPE_TEXT_FLAG_MULTI_LINE 
					| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			// The body field asks for three lines; the "tel" field leaves lines at 0.
			field.lines = 3;
			sms.fields.add(field);
		}
		return sms;
	}

	@Override
	protected void populate() {
		buildSmsSection(1);
		markReady();
	}

}
