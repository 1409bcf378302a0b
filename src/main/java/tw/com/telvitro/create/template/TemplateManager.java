/*
 * Maps the template type strings to Template subclasses and returns them already built. It also
 * caches one manager, holding the application context, behind a SoftReference.
 */
package tw.com.telvitro.create.template;

import android.content.Context;

import java.lang.ref.SoftReference;

/**
 * <p>
 * 範本總管
 * </p>
 */
public final class TemplateManager {

	/** 範本類別常數值 */
	public static final String TEMPLATE_CONTACTS = "template/contacts";
	public static final String TEMPLATE_WEBSITE = "template/website";
	public static final String TEMPLATE_TEL = "template/tel";
	public static final String TEMPLATE_SMS = "template/sms";
	public static final String TEMPLATE_EMAIL = "template/email";
	public static final String TEMPLATE_FREETEXT = "template/freetext";

	/** 靜態物件 */
	private static SoftReference instance = null;

	/** 所處內容物件 */
	private Context appContext;

	private TemplateManager(Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * Synchronized so concurrent callers share one manager. If the garbage collector has cleared
	 * the soft reference, a new manager is made and cached, so the instance returned may differ
	 * between calls. Only the application context is stored, so the cached manager does not keep
	 * the passed context, such as an Activity, reachable.
	 */
	public static synchronized TemplateManager getInstance(Context context) {
		TemplateManager manager = (instance == null) ? null
				: (TemplateManager) instance.get();
		if (manager == null) {
			manager = new TemplateManager(context);
			instance = new SoftReference(manager);
		}
		return manager;
	}
	
	/**
	 * 依據範本類別常數值以產生相對應的範本
	 */
	public static Template createTemplate(String type) {
		Template template = null;
		if (TEMPLATE_CONTACTS.equals(type)) {
			template = new ContactsTemplate();
		} else if (TEMPLATE_WEBSITE.equals(type)) {
			template = new WebsiteTemplate();
		} else if (TEMPLATE_TEL.equals(type)) {
			template = new TelTemplate();
		} else if (TEMPLATE_SMS.equals(type)) {
			template = new SmsTemplate();
		} else if (TEMPLATE_EMAIL.equals(type)) {
			template = new EmailTemplate();
		} else if (TEMPLATE_FREETEXT.equals(type)) {
			template = new FreeTextTemplate();
		} else {
			/** 預設為通訊錄範本 */
			template = new ContactsTemplate();
		}
		// ensureBuilt checks readiness again under the template's lock before calling populate.
		if (!template.isReady()) {
			template.ensureBuilt();
		}
		return template;
	}

}
