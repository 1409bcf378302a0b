/*
 * Gathers the string keys and keyboard input types used when building content. These include QR
 * field names, intent extra names, template type names and mimetype names. The same literals
 * appear elsewhere: the bookmark picker puts template_type, extra_name and extra_url_homepage on
 * its editor intent. The contacts adapter compares the picker's type against the template/...
 * names.
 */
package tw.com.telvitro.create;

import android.text.InputType;

public final class QrContentKeys {
	 //QR-related Key
	private static String noteKey = "note";
	private static String urlKey = "url";
	private static String nicknameKey = "nickname";
	private static String subjectKey = "subject";
	private static String textKey = "text";
	private static String latKey = "lat";
	private static String lngKey = "lng";
	private static String startDateKey = "startdate";
	private static String endDateKey = "enddate";
	private static String locationKey = "location";
	private static String descriptionKey = "description";
	
	//UI-related Key
	private static  int phoneInputType = InputType.TYPE_CLASS_PHONE; // 3
	/**
	 * Each input type ORs one class with variation or flag bits; here TYPE_CLASS_TEXT (1) plus
	 * TYPE_TEXT_VARIATION_EMAIL_ADDRESS (0x20) gives 33.
	 */
	private static  int emailInputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT; //33
	private static  int nameInputType = InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_CLASS_TEXT; //8289
	private static  int phoneticInputType = InputType.TYPE_TEXT_VARIATION_PHONETIC | InputType.TYPE_CLASS_TEXT;//193
	private static  int capWordsInputType = InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_CLASS_TEXT;//8193
	/**
	 * The multi-line and sentence-capital flags sit above the class and variation bits, so they
	 * add without overlapping: 1 + 0x20000 + 0x4000 = 147457.
	 */
	private static  int multilineInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;//147457
	private static  int uriInputType = InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_CLASS_TEXT;//17
	/**
	 * This is the only type that joins a variation with two flags. Worked out, it is 1 + 0x70 +
	 * 0x2000 + 0x20000 = 139377, which lets an address span lines with each word capitalized.
	 */
	private static  int addressInputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_CLASS_TEXT;//139377

	// extra keys
	private static String extraName = "extra_name";
	/**
	 * These extra names only work while they match the literals written on or read from intents,
	 * so changing a string here must be matched wherever that string is used.
	 */
	private static String extraPhoneticName = "extra_ponetic_name";
	private static String extraPhoneMobile = "extra_phone_mobile";
	private static String extraPhoneHome = "extra_phone_home";
	private static String extraPhoneWorkMobile = "extra_phone_work_mobile";
	private static String extraPhoneWork = "extra_phone_work";
	
	private static String extraPhoneOther = "extra_phone_other";
	/**
	 * This extra carries one of the template/... names below; the bookmark picker sets it to
	 * template/website.
	 */
	private static String templateTypeKey = "template_type";
	
	private static String extraPhoneMain = "extra_phone_main";
	private static String extraPhoneCustom = "extra_phone_custom";
	private static String extraEmailHome = "extra_email_home";
	private static String extraEmailWork = "extra_email_work";
	private static String extraEmailOther = "extra_email_other";
	private static String extraEmailMobile = "extra_email_mobile";
	private static String extraEmailCustom = "extra_email_custom";
	private static String extraAddress = "extra_address";
	private static String extraAddress1 = "extra_address1";
	private static String extraAddress2 = "extra_address2";
	private static String extraAddress3 = "extra_address3";
	private static String extraNote =  "extra_note";
	private static String extraNickname =  "extra_nickname";
	private static String extraUrlHomepage = "extra_url_homepage";
	private static String extraUrlBlog = "extra_url_blog";
	private static String extraUrlProfile = "extra_url_profile";
	private static String extraUrlHome = "extra_url_home";
	private static String extraUrlWork = "extra_url_work";
	private static String extraUrlFtp = "extra_url_ftp";
	private static String extraUrlOther = "extra_url_other";
	
	
	//Template-Type key
	private static String contactsTemplate = "template/contacts";
	/**
	 * These names choose which kind of content is edited or picked. ContactsSectionAdapter checks
	 * the contacts, email, sms, tel and location names to decide which contact field each row
	 * shows.
	 */
	private static String applicationsTemplate = "template/applications"; 
	private static String websiteTemplate = "template/website"; 
	private static String telTemplate = "template/tel"; 
	private static String smsTemplate = "template/sms"; 
	private static String emailTemplate = "template/email"; 
	private static String locationTemplate = "template/location"; 
	private static String calendarTemplate = "template/calendar"; 
	private static String clipboardTemplate = "template/clipboard";
	private static String freeTextTemplate = "template/freetext";
	private static String profileTemplate = "template/myprofile";

	// mimetype keys
	private static String mimetypeKey = "mimetype";
	private static String nameMimetype = "mimetype/name";
	private static String phoneMimetype = "mimetype/phone";
	private static String emailMimetype = "mimetype/email";
	private static String noteMimetype = "mimetype/note";
	private static String addressMimetype = "mimetype/address";
	private static String websiteMimetype = "mimetype/website";
	private static String nicknameMimetype = "mimetype/nickname";
	private static String textMimetype = "mimetype/text";
	

	//QR-related key
	private static String nameKey = "name";
	private static String phoneticNameKey = "phonetic_name";
	private static String telKey = "tel";
	private static String emailKey = "email";
	private static String addressKey = "address";
}
