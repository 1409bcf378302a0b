/*
 * Defines the email template as one "mimetype/text" section, weight 10, whose fields are the
 * address ("email"), the subject and the body ("text"); populate builds it and marks the template
 * ready.
 */
package tw.com.telvitro.create.template;

import android.text.InputType;

import java.util.ArrayList;

import tw.com.quickmarklite.R;

/**
 * 電子郵件
 */
public final class EmailTemplate extends Template {

	public EmailTemplate() {
		templateType = TemplateManager.TEMPLATE_EMAIL;
	}

	private Section buildTextSection(int i) {
		Section text = getSection("mimetype/text");
		if (text == null) {
			text = addSection(new Section(
					"mimetype/text", 
					R.string.msg_Title_Email, 
					10));
		}
		// Only a positive argument rebuilds the three fields in a fresh list.
		if (i > 0) {
			text.fields = new ArrayList();
			text.fields.add(new Field("email", 
					R.string.msg_Title_Email, 
					InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS));
			text.fields.add(new Field("subject", 
					R.string.msg_Item_mailSubject,
					InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_MULTI_LINE 
					| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES));
			Field field = new Field("text", 
					R.string.msg_Item_mailBody,
					InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_MULTI_LINE 
					| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			// Only the body sets a line count; the other two fields keep lines at 0.
			field.lines = 6;
			text.fields.add(field);
		}
		return text;
	}

	@Override
	protected void populate() {
		buildTextSection(1);
		markReady();
	}

}
