/*
 * Holds a contact's names, phonetic names, phone numbers, nicknames, emails, URLs, addresses,
 * notes and birthdays as arrays and formats them as labelled lines, each ending in "##########". A
 * null array just skips its section. Only names, phone numbers, emails, addresses and notes have
 * public getters; the other fields are read only by formatText.
 */
package tw.com.telvitro.result;

import java.util.Date;

import tw.com.quickmarklite.R;

/**
 * Represents a contact.
 */
public final class ContactCardResult extends ParsedResult {
	
  private PersonName[] names;
  private PersonName[] phonetics;
  private String[] phoneNumbers;
  private String[] emails;
  private String[] urls;
  private String[] nicknames;
  private PostalAddress[] addresses;
  private Date[] birthdays;
  private String[] notes;

  /**
   * The parameter order differs from the field order: nicknames come before emails and URLs, and
   * notes before birthdays. Callers must pass arguments in this order.
   */
  protected ContactCardResult(PersonName[] names, PersonName[] phonetics,
                   String[] phoneNumbers, String[] nicknames, String[] emails,
                   String[] urls,
                   PostalAddress[] addresses, String[] notes,
                   Date[] birthdays
                   ) {
    super(ResultType.MECARD);
    this.names = names;
    this.phonetics = phonetics;
    this.phoneNumbers = phoneNumbers;
    this.nicknames = nicknames;
    this.addresses = addresses;
    this.urls = urls;
    this.emails = emails;
    this.notes = notes;
    this.birthdays = birthdays;
  }

  /**
   * @return phonetic names
   */
  private PersonName[] getPhonetics() {
    return phonetics;
  }

  /**
   * @return nicknames
   */
  private String[] getNicknames() {
    return nicknames;
  }

  /**
   * @return urls
   */
  private String[] getUrls() {
    return urls;
  }

  /**
   * @return birthdays
   */
  private Date[] getBirthdays() {
    return birthdays;
  }

  /**
   * @return name
   */
  public PersonName[] getNames() {
    return names;
  }

  @Override
  public String formatText() {
    String result = "";

    if (names != null) {
      for (int i = 0; i < names.length; i++) {
        String text = names[i].getFullName();
        if (!text.trim().equals("")) {
          result += R.string.msg_Name + "; " + text.trim() + "##########";
        } else {
        	break;
        }
      }
    }

    if (phonetics != null) {
      for (int i = 0; i < phonetics.length; i++) {
        String text = phonetics[i].getFullName();
        if (!text.trim().equals("")) {
          // Phonetic names are shown under the same name label as names.
          result += R.string.msg_Name + "; " + text.trim() + "##########";
        } else {
        	break;
        }
      }
    }

    if (phoneNumbers != null) {
      for (int i = 0; i < phoneNumbers.length; i++) {
        String text = phoneNumbers[i];
        if (!text.trim().equals("")) {
          result += R.string.msg_Phone + "; " + text.trim() + "##########";
        } else {
        	break;
        }
      }
    }

    if (nicknames != null) {
      for (int i = 0; i < nicknames.length; i++) {
        String text = nicknames[i];
        if (!text.trim().equals("")) {
          result += R.string.msg_Nickname + "; " + text.trim() + "##########";
        } else {
        	break;
        }
      }
    }

    if (emails != null) {
      for (int i = 0; i < emails.length; i++) {
        String text = emails[i];
        if (!text.trim().equals("")) {
          result += R.string.msg_Email + "; " + text.trim() + "##########";
        } else {
        	break;
        }
      }
    }

    if (urls != null) {
      for (int i = 0; i < urls.length; i++) {
        String text = urls[i];
        if (!text.trim().equals("")) {
          result += R.string.msg_Url + "; " + text.trim() + "##########";
        } else {
        	break;
        }
      }
    }

    if (addresses != null) {
      for (int i = 0; i < addresses.length; i++) {
        // Mode 0 of formatAddress joins country, zip, region, city and street with no separator.
        // It is called a second time to build the appended line.
        String text = addresses[i].formatAddress(0);
        if (!text.trim().equals("")) {
          result += R.string.msg_Address + "; " + addresses[i].formatAddress(0) + "##########";
        } else {
        	break;
        }
      }
    }

    if (notes != null) {
      for (int i = 0; i < notes.length; i++) {
        String text = notes[i];
        if (!text.trim().equals("")) {
          result += R.string.msg_Note + "; " + text.trim() + "##########";
        } else {
        	break;
        }
      }
    }

    if (birthdays != null) {
      for (int i = 0; i < birthdays.length; i++) {
        // Date.getMonth is zero-based and getYear counts from 1900, so both are adjusted. The
        // output is month/day/year without zero padding. Birthday entries are never skipped or cut
        // short.
        result += R.string.msg_Birthday + "; " + (birthdays[i].getMonth() + 1)+"/"+birthdays[i].getDate()+"/"+(1900 + birthdays[i].getYear()) + "##########";
      }
    }
    return result;
  }

 
  @Override
  public int getTitleResId() {
	return R.string.msg_Title_meCard;
  }

  /**
   * @return phone numbers
   */
  public String[] getPhoneNumbers() {
    return phoneNumbers;
  }

  /**
   * @return emails
   */
  public String[] getEmails() {
    return emails;
  }

  /**
   * @return addresses
   */
  public PostalAddress[] getAddresses() {
    return addresses;
  }

  /**
   * @return notes
   */
  public String[] getNotes() {
    return notes;
  }
}
