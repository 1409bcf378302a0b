/*
 * Reads the device's contacts through the ContactsContract provider and builds contact intents
 * from them. loadSections turns a visible-contacts cursor into alphabetical or per-value sections
 * for the list screens. getContactPhone and importContact follow a contact URI into its phone,
 * email, name, address, nickname, note and website rows. importContact packs those rows into
 * extras for EditContentActivity. insertContact goes the other way, handing up to three phones and
 * three emails, plus a name, note, address, company and title, to the platform insert screen. The
 * static projections fix the column positions that loadSections reads by index.
 */
package tw.com.telvitro.services;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;
import java.util.List;

import tw.com.telvitro.create.ContactEntry;
import tw.com.telvitro.create.EditContentActivity;
import tw.com.telvitro.create.ListPair;
import tw.com.telvitro.ui.UiHelper;

/**
 * ContactAccessor based on the ContactsContract API.
 */
public class ContactAccessorSdk5 extends ContactAccessor {

  /**
   * loadSections reads columns by position, so this order (id 0, display name 1, lookup key 2)
   * must be kept; the other projections repeat it and add their data column at index 3.
   */
  private static final String[] CONTACT_PROJECTION = new String[] {
      Contacts._ID,
      Contacts.DISPLAY_NAME,
      Contacts.LOOKUP_KEY
  };

  /**
   * Returned as-is by getNameColumns.
   */
  private static final String[] NAME_PROJECTION = new String[] {
    Contacts.DISPLAY_NAME
  };

  private static final String[] EMAIL_PROJECTION = new String[] {
    Contacts._ID,
    Contacts.DISPLAY_NAME,
    Contacts.LOOKUP_KEY,
    Email.DATA,
  };

  private static final String[] PHONE_PROJECTION = new String[] {
    Contacts._ID,
    Contacts.DISPLAY_NAME,
    Contacts.LOOKUP_KEY,
    Phone.NUMBER
  };

  private static final String[] POSTAL_PROJECTION = new String[] { 
    Contacts._ID,
    Contacts.DISPLAY_NAME,
    Contacts.LOOKUP_KEY,
    StructuredPostal.FORMATTED_ADDRESS
  };

  /**
   * insertContact maps phones[i] to slot i of this array, so a fourth and any later phone are
   * dropped.
   */
  private static String[] PHONE_COLUMNS = {
    ContactsContract.Intents.Insert.PHONE, ContactsContract.Intents.Insert.SECONDARY_PHONE, ContactsContract.Intents.Insert.TERTIARY_PHONE
  };

  private static String[] EMAIL_COLUMNS = {
    ContactsContract.Intents.Insert.EMAIL, ContactsContract.Intents.Insert.SECONDARY_EMAIL, ContactsContract.Intents.Insert.TERTIARY_EMAIL
  };
  
  /**
   * managedQuery ties the cursor to the Activity's lifecycle, which is why loadSections never
   * closes it. Rows are limited to contacts in a visible group and sorted by localized display
   * name, so equal section keys arrive in runs.
   */
  private static Cursor queryContacts(Activity context) {
    return context.managedQuery(Contacts.CONTENT_URI, CONTACT_PROJECTION, "in_visible_group = '1'", null,
        "display_name COLLATE LOCALIZED ASC");
  }

  /**
   * Sets a String extra in an Intent if the value is not null or zero length.
   * 
   * @param intent the target intent
   * @param name the intent extra name
   * @param value the intent extra value
   */
  private static void putIfNotEmpty(Intent intent, String name, String value) {
    if (value != null && value.length() > 0) {
      intent.putExtra(name, value);
    }
  }

  /**
   * Sets a String extra from an array of Strings in an Intent if the array is
   * neither null nor zero-length.
   * 
   * @param intent the target intent
   * @param name the intent extra name
   * @param values the source String array
   */
  private static void putFirstIfNotEmpty(Intent intent, String name, String[] values) {
    if (values != null && values.length > 0) {
      putIfNotEmpty(intent, name, values[0]);
    }
  }

  /**
   * Email rows are data rows, so a contact with two addresses yields two rows and two entries.
   */
  private static Cursor queryEmails(Activity context) {
    return context.managedQuery(Email.CONTENT_URI, EMAIL_PROJECTION, "in_visible_group = '1'", null,
        "display_name COLLATE LOCALIZED ASC");
  }
  
  private static Cursor queryPhones(Activity context) {
    return context.managedQuery(Phone.CONTENT_URI, PHONE_PROJECTION, "in_visible_group = '1'", null,
        "display_name COLLATE LOCALIZED ASC");
  }
  
  private static Cursor queryPostalAddresses(Activity context) {
    return context.managedQuery(StructuredPostal.CONTENT_URI, POSTAL_PROJECTION, "in_visible_group = '1'", null,
        "display_name COLLATE LOCALIZED ASC");
  }

  @Override
  public final Intent createPickIntent() {
    // Lets the user choose one contact; the chosen contact's URI comes back in the result.
    return new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
  }
  
  @Override
  public final Uri buildContactUri(long id, String lookupKey) {
	  // Yields null instead of propagating when getLookupUri throws.
	  Uri uri = null;
	  try {
		  uri = Contacts.getLookupUri(id, lookupKey);
	  } catch (Exception e) {
	  }
	  return uri;
  }

  @Override
  public final String getContactPhone(ContentResolver resolver, Uri uri) {
	  if (uri == null) {
		  return null;
	  }
	  // The result is the contact's first non-empty phone number. It stays "" when
	  // the contact has no number. It is null when uri is null or when anything throws, including
	  // a null cursor or a non-numeric HAS_PHONE_NUMBER.
	  String phone = ""; 
	  Cursor cursor = null;
	  try {
		  // A null cursor here throws on moveToFirst and is turned into a null result by the catch
		  // below.
		  cursor = resolver.query(uri, null, null, null, null);
		  if (cursor.moveToFirst()) {
			  String id = cursor.getString(cursor.getColumnIndex(Contacts._ID));
			  String hasPhone = cursor.getString(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
			  if (Integer.parseInt(hasPhone) > 0) {
				  // Phone rows are scanned in provider order, and the loop stops at the first
				  // number that is neither null nor empty.
				  Cursor phones = resolver.query(Phone.CONTENT_URI, null,
						  Phone.CONTACT_ID + " = ?",
						  new String[] { id }, null);
				  while (phones.moveToNext()) {
					  String number = phones.getString(phones.getColumnIndex(Phone.NUMBER));
					  if (number != null && number.length() > 0) {
						  phone = number;
						  break;
					  }
				  }
				  phones.close();
			  }
		  }
		  // Closed here on the normal path; the finally block handles the case where an exception
		  // skipped this line.
		  cursor.close();
	  } catch (Exception e) {
		  phone = null;
	  } finally {
		  if (cursor != null && !cursor.isClosed()) {
			  cursor.close();
		  }
	  }
	  return phone;
  }

  @Override
  public final ListPair loadSections(Activity context, String type) {
    // Returns null for an unknown type. Otherwise it returns parallel lists: titles.get(i) heads
    // entryListList.get(i).
    ListPair listPair = null;
    List<String> titleList = null;
    List<List<ContactEntry>> entryListList = null;
    Cursor cursor = null;
    // SMS and phone-call templates share the same phone-number query.
    if ("template/contacts".equals(type)) {
      cursor = queryContacts(context);
    } else if ("template/email".equals(type)) {
      cursor = queryEmails(context);
    } else if ("template/sms".equals(type)) {
      cursor = queryPhones(context);
    } else if ("template/tel".equals(type)) {
      cursor = queryPhones(context);
    } else if ("template/location".equals(type)) {
      cursor = queryPostalAddresses(context);
    }
    if (cursor != null) {
      titleList = new ArrayList<String>();
      entryListList = new ArrayList<List<ContactEntry>>();
      String group = "";
      List<ContactEntry> entryList = null;
      // The platform's localized "unknown" label stands in for a missing display name.
      CharSequence unknownString = context.getText(android.R.string.unknownName);
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        // Positions 0 to 2 are id, name and lookup key in every projection used here.
        long id = cursor.getLong(0);
        String name = cursor.getString(1);
        String lookupKey = cursor.getString(2);
        String email = "";
        String phone = "";
        String address = "";
        if (name == null) {
          name = unknownString.toString();
        }
        if (lookupKey == null) {
          lookupKey = "";
        }
        // Only the template's own data column, index 3, is read; the other two detail fields stay
        // "". The contacts projection has no index 3 and never reaches these branches.
        if ("template/email".equals(type)) {
          email = cursor.getString(3);
        } else if ("template/sms".equals(type) || "template/tel".equals(type)) {
          phone = cursor.getString(3);
        } else if ("template/location".equals(type)) {
          address = cursor.getString(3);
        }
        ContactEntry entry = new ContactEntry(id, name, lookupKey, phone, email, address);
        // For contacts the section key is the name's uppercased first letter. For the other types
        // it stays the full display name, so each distinct name gets its own section.
        if ("template/contacts".equals(type)) {
          // See if we need to add a new section to the list of lists.
          name = name.substring(0, 1).toUpperCase();
          char firstCharInName = name.charAt(0);
          // Characters above 128 all fall into a "Z" section, and anything else outside A–Z, such
          // as digits, falls into ".". For example, "bob" keys to "B" and "9lives" keys to ".".
          if (firstCharInName > 128) {
            name = "Z";
          } else if (firstCharInName < 'A' || firstCharInName > 'Z') {
            name = ".";
          }
        }
        // A changed key opens a new title and flushes the previous run. For Ann, Bob, Bill the
        // titles become [A, B] and the lists [[Ann], [Bob, Bill]]. A key that reappears after a
        // different one starts another section with a repeated title.
        if (group.compareTo(name) != 0) {
          titleList.add(name);
          if (group.length() > 0) {
            entryListList.add(entryList);
            entryList = null;
          }
        }
        if (entryList == null) {
          entryList = new ArrayList<ContactEntry>();
        }
        entryList.add(entry);
        cursor.moveToNext();
        group = name;
      }
      // The loop only flushes a run when the key changes, so the final run is added here. An empty
      // cursor leaves both lists empty.
      if (entryList != null && entryList.size() > 0) {
        entryListList.add(entryList);
      }
      listPair = new ListPair(titleList, entryListList);
    }
    return listPair;
  }

  @Override
  public final void importContact(Activity activity, ContentResolver resolver, Uri uri) {
	    // Nothing happens for a null uri. Otherwise the contact's fields become string extras,
	    // added only when non-empty, and EditContentActivity is started for a result with request
	    // code 0.
	    if (uri != null) {
	      Intent intent = new Intent(activity, EditContentActivity.class);
	      intent.putExtra("template_type", "template/contacts");
	      Cursor cursor = null;
	      try {
	        cursor = resolver.query(uri, null, null, null, null);
	        // If the URI matches no row, the intent is still started, carrying only template_type.
	        if (cursor.moveToFirst()) {
	          // query id
	          String id = cursor.getString(cursor.getColumnIndex(Contacts._ID));

	          // query names
	          String[] nameWhereParams = new String[]{id, StructuredName.CONTENT_ITEM_TYPE};
	          // Only the first structured-name row is used.
	          Cursor names = resolver.query(Data.CONTENT_URI, null,
	                  Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
	                  nameWhereParams, null);
	          if (names != null) {
	        	  if (names.moveToNext()) {
	        		  String first = names.getString(names.getColumnIndex(StructuredName.GIVEN_NAME));
	        		  String last = names.getString(names.getColumnIndex(StructuredName.FAMILY_NAME));
	        		  // Given and family names are joined as "first,last" only when the family
	        		  // name is printable. For example, "Ann" and "Lee" give "Ann,Lee", while a
	        		  // blank family name leaves just "Ann" and a missing given name just "Lee".
	        		  String name = UiHelper.isPrintable(last) ? (first != null ? first + "," : "") + last : first; 
	        		  putIfNotEmpty(intent, "extra_name", name);
	        		  first = names.getString(names.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME));
	        		  last = names.getString(names.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME));
	        		  name = UiHelper.isPrintable(last) ? (first != null ? first + "," : "") + last : first; 
	        		  putIfNotEmpty(intent, "extra_ponetic_name", name);
	        	  }
	              names.close();
	          }

	          // query phones
	          if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER))) > 0) {
	            Cursor phones = resolver.query(Phone.CONTENT_URI, null,
	                    Phone.CONTACT_ID + " = ?",
	                    new String[]{id}, null);
	            // Each phone type maps to one extra, so a later number of the same type replaces
	            // an earlier one. Types not listed in the switch are ignored.
	            while (phones.moveToNext()) {
	              int type = phones.getInt(phones.getColumnIndex(Phone.TYPE));
	              String number = phones.getString(phones.getColumnIndex(Phone.NUMBER));
	              switch (type) {
	                case Phone.TYPE_HOME:
	                  putIfNotEmpty(intent, "extra_phone_home", number);
	                  break;
	                case Phone.TYPE_WORK:
	                  putIfNotEmpty(intent, "extra_phone_work", number);
	                  break;
	                case Phone.TYPE_MOBILE:
	                  putIfNotEmpty(intent, "extra_phone_mobile", number);
	                  break;
	                case Phone.TYPE_OTHER:
		                  putIfNotEmpty(intent, "extra_phone_other", number);
		                  break;
	                case Phone.TYPE_CUSTOM:
		                  putIfNotEmpty(intent, "extra_phone_custom", number);
		                  break;
	                case Phone.TYPE_MAIN:
		                  putIfNotEmpty(intent, "extra_phone_main", number);
		                  break;
	                case Phone.TYPE_WORK_MOBILE:
		                  putIfNotEmpty(intent, "extra_phone_work_mobile", number);
		                  break;
	              }
	            }
	            phones.close();
	          }

	          // query emails
	          Cursor emails = resolver.query(Email.CONTENT_URI, null,
	                  Email.CONTACT_ID + " = ?",
	                  new String[]{id}, null);
	          // Emails are queried without a has-email check. A missing row just leaves the loop
	          // body unrun.
	          while (emails.moveToNext()) {
	            String email = emails.getString(emails.getColumnIndex(Email.DATA));
	            int type = emails.getInt(emails.getColumnIndex(Email.TYPE));
	            switch (type) {
	              case Email.TYPE_HOME:
	                putIfNotEmpty(intent, "extra_email_home", email);
	                break;
	              case Email.TYPE_WORK:
		                putIfNotEmpty(intent, "extra_email_work", email);
		                break;
	              case Email.TYPE_OTHER:
		                putIfNotEmpty(intent, "extra_email_other", email);
		                break;
	              case Email.TYPE_MOBILE:
		                putIfNotEmpty(intent, "extra_email_mobile", email);
		                break;
	              case Email.TYPE_CUSTOM:
		                putIfNotEmpty(intent, "extra_email_custom", email);
		                break;
	            }
	          }
	          emails.close(); 

	          // query addresses
	          String[] addressWhereParams = new String[]{id, StructuredPostal.CONTENT_ITEM_TYPE};
	          Cursor addresses = resolver.query(Data.CONTENT_URI, null,
	        		  Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
	                  addressWhereParams, null);
	          // Each postal row is flattened into one comma-separated string. As with phones, a
	          // later row of the same type overwrites the extra, and unlisted types are ignored.
	          while (addresses.moveToNext()) {
	            int type = addresses.getInt(addresses.getColumnIndex(StructuredPostal.TYPE));
	            String address = addresses.getString(addresses.getColumnIndex(StructuredPostal.STREET));
	            String city = addresses.getString(addresses.getColumnIndex(StructuredPostal.CITY));
	            String state = addresses.getString(addresses.getColumnIndex(StructuredPostal.REGION));
	            String country = addresses.getString(addresses.getColumnIndex(StructuredPostal.COUNTRY));
	            String zip = addresses.getString(addresses.getColumnIndex(StructuredPostal.POSTCODE));
	            String neighborhood = addresses.getString(addresses.getColumnIndex(StructuredPostal.NEIGHBORHOOD));
	            String poBox = addresses.getString(addresses.getColumnIndex(StructuredPostal.POBOX));
	            if (address == null) { address = ""; }
	            if (city == null) { city = ""; }
	            if (state == null) { state = ""; }
	            if (country == null) { country = ""; }
	            if (zip == null) { zip = ""; }
	            if (neighborhood == null) { neighborhood = ""; }
	            if (poBox == null) { poBox = ""; }
	            // Rows whose parts are all non-printable are skipped, so no extra holds only
	            // commas.
	            if (!UiHelper.isPrintable(address) && !UiHelper.isPrintable(city) && !UiHelper.isPrintable(state) && !UiHelper.isPrintable(zip) && !UiHelper.isPrintable(country) && !UiHelper.isPrintable(neighborhood) && !UiHelper.isPrintable(poBox)) {
	            	continue;
	            }
	            // Empty parts keep their commas so positions stay fixed. For example, street "1
	            // Main St" and city "Springfield" with nothing else give ",,1 Main
	            // St,Springfield,,,".
	            address =  poBox + "," + neighborhood + "," + address + "," + city + "," + state + "," + zip + "," + country; 
	            switch (type) {
	            case StructuredPostal.TYPE_HOME:
	                putIfNotEmpty(intent, "extra_address", address);
	                break;
	            case StructuredPostal.TYPE_WORK:
	                putIfNotEmpty(intent, "extra_address1", address);
	                break;
	            case StructuredPostal.TYPE_OTHER:
	                putIfNotEmpty(intent, "extra_address3", address);
	                break;
	            case StructuredPostal.TYPE_CUSTOM:
	                putIfNotEmpty(intent, "extra_address2", address);
                	break;
	            }
	          }
	          addresses.close();

	          // query nickname
	          String[] nicknameWhereParams = new String[]{id,
	          Nickname.CONTENT_ITEM_TYPE};
	          Cursor nickname = resolver.query(Data.CONTENT_URI, null,
	                  Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
	                  nicknameWhereParams, null);
	          // Only the first nickname row is used.
	          if (nickname.moveToFirst()) {
	              putIfNotEmpty(intent, "extra_nickname", nickname.getString(nickname.getColumnIndex(Nickname.NAME)));
	          }
	          nickname.close();

	          // query note
	          String[] noteWhereParams = new String[]{id, Note.CONTENT_ITEM_TYPE };
			  Cursor noteCursor = resolver.query(Data.CONTENT_URI, null, Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?", noteWhereParams, null);
			  if (noteCursor != null) {
			      if (noteCursor.moveToFirst()) {
			          putIfNotEmpty(intent, "extra_note", noteCursor.getString(noteCursor.getColumnIndex(Note.NOTE)));
			      }
			      noteCursor.close();
			  }
	          
	          // query website
	          String[] webUrlWhereParams = new String[]{id, Website.CONTENT_ITEM_TYPE};
						// Website rows fill the seven url extras by row position, not by
						// Website.TYPE. The third row goes to extra_url_profile whatever its type,
						// and rows past the seventh are not read.
						Cursor webUrlCursor = resolver.query(Data.CONTENT_URI, null,
								Data.CONTACT_ID + " = ?  and " + Data.MIMETYPE + " = ? ", webUrlWhereParams,null);
						if (webUrlCursor != null) {
							int numOfUrlType = 0;
							while (webUrlCursor.moveToNext() && numOfUrlType < 7) {
								String url = webUrlCursor.getString(webUrlCursor.getColumnIndex(Website.URL));
								switch (numOfUrlType) {
								case 0:
									putIfNotEmpty(intent, "extra_url_homepage", url);
									break;
								case 1:
									putIfNotEmpty(intent, "extra_url_blog", url);
									break;
								case 2:
									putIfNotEmpty(intent, "extra_url_profile", url);
									break;
								case 3:
									putIfNotEmpty(intent, "extra_url_home", url);
									break;
								case 4:
									putIfNotEmpty(intent, "extra_url_work", url);
									break;
								case 5:
									putIfNotEmpty(intent, "extra_url_ftp", url);
									break;
								case 6:
									putIfNotEmpty(intent, "extra_url_other", url);
									break;
								}
								// The slot advances even when the URL is empty, so an empty row
								// leaves its slot unset and does not shift later rows.
								numOfUrlType++;
							}
							webUrlCursor.close();
						}
		      }
	        cursor.close();
	        // Started only if every query above completed. Any exception is swallowed by the empty
	        // catch, and then no activity starts.
	        activity.startActivityForResult(intent, 0);
	      } catch (Exception e) {
	      } finally {
	        if (cursor != null && !cursor.isClosed()) {
	          cursor.close();
	        }
	      }    
	    }
	  }

  @Override
  public final void insertContact(Activity context,
      String[] names,
      String[] phones,
      String[] emails,
      String[] notes,
      String[] addresses,
      String organization,
      String title) {
    // The platform insert screen prefills from these extras and lets the user save. Empty values
    // are never added.
    Intent intent = new Intent(Intent.ACTION_INSERT, Contacts.CONTENT_URI);
    putIfNotEmpty(intent, ContactsContract.Intents.Insert.NAME, names != null ? names[0] : null);
    // The count is capped at the three insert slots. With four phones, min(4, 3) = 3, so phones[3]
    // is dropped.
    int count = Math.min(phones != null ? phones.length : 0, PHONE_COLUMNS.length);
    for (int i = 0; i < count; i++) {
      putIfNotEmpty(intent, PHONE_COLUMNS[i], phones[i]);
    }
    count = Math.min(emails != null ? emails.length : 0, EMAIL_COLUMNS.length);
    for (int i = 0; i < count; i++) {
      putIfNotEmpty(intent, EMAIL_COLUMNS[i], emails[i]);
    }
    // Only the first note and the first address are passed on.
    putFirstIfNotEmpty(intent, ContactsContract.Intents.Insert.NOTES, notes);
    putFirstIfNotEmpty(intent, ContactsContract.Intents.Insert.POSTAL, addresses);
    putIfNotEmpty(intent, ContactsContract.Intents.Insert.COMPANY, organization);
    putIfNotEmpty(intent, ContactsContract.Intents.Insert.JOB_TITLE, title);
    context.startActivity(intent);
  }

  @Override
  public final String[] getNameColumns() {
    // The shared static array is returned, not a copy.
    return NAME_PROJECTION;
  }
}
