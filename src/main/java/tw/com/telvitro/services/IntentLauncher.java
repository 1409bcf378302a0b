/*
 * Turns scanned or decoded content into platform intents: dialing, SMS, MMS, email, maps, web and
 * browser views, calendar events and bookmarks. Every launch except bookmark saving, contact
 * insertion and openUri's first attempt goes through startIntent, which turns a missing handler
 * into an alert dialog instead of a crash. The Activity passed to the constructor is the launch
 * context for all of them. Contact creation is delegated to the ContactAccessor obtained once at
 * construction.
 */
package tw.com.telvitro.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;

import java.net.URLEncoder;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

/**
 * Launches capability-specific Android Intents. 
 */
public final class IntentLauncher {
  /**
   * Launch context for every intent and the owner of the failure dialog.
   */
  private Activity activity = null;
  private final ContactAccessor contactAccessor;
  
  public IntentLauncher(Activity activity) {
    this.activity = activity;
    this.contactAccessor = ContactAccessor.getInstance();
  }
  
  /**
   * A null intent is ignored. If no app can handle the intent, the user sees a dialog with an OK
   * button and no follow-up action.
   */
  private final void startIntent(Intent intent) {
    if (intent != null) {
      try {
        activity.startActivity(intent);
      } catch (ActivityNotFoundException e) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
      	dialog.setTitle(R.string.app_name);
        dialog.setMessage(R.string.msg_intent_failed);
    	dialog.setPositiveButton(R.string.share_free_text_ok, null);
        dialog.show();
      }
    }    
  }
  
  private static void putExtraIfNotEmpty(Intent intent, String key, String value) {
  if (value != null && value.length() > 0) {
    intent.putExtra(key, value);
  }
}

/**
 * Returns epoch milliseconds, or 0 when the text is null, of another length, or unparsable. An
 * 8-character text is read as yyyyMMdd at local midnight. Text of 15 or more characters has its
 * first 15 read as yyyyMMdd'T'HHmmss in the default zone.
 */
private static long parseDateMillis(String dateText) {
  long milliseconds = 0L;
  if (dateText != null) {
    if (dateText.length() == 8) {
      Date date = new SimpleDateFormat("yyyyMMdd").parse(dateText, new ParsePosition(0));
      if (date != null) {
        milliseconds = date.getTime();
      }
    } else if (dateText.length() >= 15) {
      Date date = new SimpleDateFormat("yyyyMMdd'T'HHmmss").parse(dateText.substring(0, 15), new ParsePosition(0));
      if (date != null) {
        milliseconds = date.getTime();
        // A trailing 'Z' marks UTC. The local zone and DST offsets are added; in a zone eight
        // hours ahead of UTC, 8 hours are added. The 'Z' is honored only when the text is exactly
        // 16 characters.
        if (dateText.length() == 16 && dateText.charAt(15) == 'Z') {
          GregorianCalendar cal = new GregorianCalendar();
          milliseconds += cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        }
      }
    }
  }
  return milliseconds;
}

  /**
   * The uri must already carry its scheme; compose_mode asks the messaging app to open its editor.
   */
  private void sendSmsWithUri(String uri, String body) {
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
    putExtraIfNotEmpty(intent, "sms_body", body);
    intent.putExtra("compose_mode", true);
    startIntent(intent);
  }

  private void sendEmailWithUri(String uri, String subject, String body) {
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
    putExtraIfNotEmpty(intent, "subject", subject);
    putExtraIfNotEmpty(intent, "body", body);
    startIntent(intent);
  }

  private void dialUri(String uri) {
    startIntent(new Intent(Intent.ACTION_DIAL, Uri.parse(uri)));
  }

  /**
   * The coordinates are repeated as the query and as a label. For example, "geo:1,2" becomes
   * "geo:1,2?q=1,2 (1,2)".
   */
  private void showLocationQuery(String location) {
    StringBuilder buffer = new StringBuilder();
    buffer.append(location).append("?q=").append(location.replace("geo:", "")).append(" (").append(location.replace("geo:", "")).append(")");
    startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(buffer.toString())));
  }

  private void searchProducts(String query) {
    Uri uri = Uri.parse("http://www.google.com/products?q=" + query);
    startIntent(new Intent(Intent.ACTION_VIEW, uri));
  }

  private void searchBooksByIsbn(String isbn) {
    Uri uri = Uri.parse("http://books.google.com/books?q=isbn:" + isbn);
    startIntent(new Intent(Intent.ACTION_VIEW, uri));
  }

  private void searchYouTube(String query) {
    Intent intent = new Intent(Intent.ACTION_SEARCH);
    intent.setClassName("com.google.android.youtube",
        "com.google.android.youtube.QueryActivity");
    // Keeps the text after the last "v=". Without "v=", lastIndexOf gives -1 and only the first
    // character is dropped, so "abc" becomes "bc".
    int pos = query.lastIndexOf("v=");
    intent.putExtra("query", query.substring(pos + 2));
    startIntent(intent);
  }

  private void playYouTubeVideo(String id) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(id));
    intent.setClassName("com.google.android.youtube",
        "com.google.android.youtube.YouTubePlayer");
    startIntent(intent);
  }

  /**
   * Asks Maps for driving directions to the given point.
   */
  public final void navigateToCoordinates(double lat, double lng) {
    // Coordinates use Java's default double formatting, so 1.5 and 2.0 give "daddr=1.5,2.0".
    startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(
        "http://maps.google.com/maps?f=d&daddr=" + lat + ',' + lng)));
  }

  public final void dialPhone(String number) {
    startIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
  }

  public final void sendSms(String phoneNumber, String body) {
    StringBuilder uriString = new StringBuilder();
    uriString.append("smsto:");
    uriString.append(phoneNumber);
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uriString.toString()));
    putExtraIfNotEmpty(intent, "sms_body", body);
    intent.putExtra("compose_mode", true);
    startIntent(intent);
  }

  public final void sendEmail(String address, String subject, String body) {
    StringBuilder uriString = new StringBuilder();
    uriString.append("mailto:");
    uriString.append(address);
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uriString.toString()));
    putExtraIfNotEmpty(intent, "subject", subject);
    putExtraIfNotEmpty(intent, "body", body);
    startIntent(intent);
  }

  public final void searchWeb(String text, String formatCode, String typeCode, String itemCode) {
	  // Only text is URL-encoded, and it stays as given if encoding throws. The three codes are
	  // appended verbatim, ahead of it.
	  try {
		  text = URLEncoder.encode(text, "UTF-8");
	  } catch (Exception e) {
	  }
	  // The query is the three codes followed by the encoded text. For example, codes "A", "B",
	  // "C" and text "a b" give "q=ABCa+b".
	  StringBuilder uri = new StringBuilder();
	  uri.append("http://search.example/");
	  uri.append("search/?q=");
	  uri.append(formatCode);
	  uri.append(typeCode);
	  uri.append(itemCode);
	  uri.append(text);
	  uri.append("&d=htc_android");
	  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
	  intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
	  startIntent(intent);
  }

  public final void addCalendarEvent(String summary, String start, String end, String location, String description) {
    Intent intent = new Intent(Intent.ACTION_EDIT);
    intent.setType("vnd.android.cursor.item/event");
    long startMilliseconds = parseDateMillis(start);
    long endMilliseconds = parseDateMillis(end);
    // A parse failure is signaled by 0, so the event editor opens only when both times parsed.
    if (startMilliseconds != 0 && endMilliseconds != 0) {
      intent.putExtra("beginTime", startMilliseconds);
      // A date-only start, 8 characters long, marks the event as all-day.
      if (start.length() == 8) {
        intent.putExtra("allDay", true);
      }
      intent.putExtra("endTime", endMilliseconds);
      intent.putExtra("title", summary);
      intent.putExtra("eventLocation", location);
      intent.putExtra("description", description);
      startIntent(intent);
    }
  }

  public final void addContact(String[] names,
      String[] phones,
      String[] emails,
      String[] notes,
      String[] addresses,
      String organization,
      String title) {
    contactAccessor.insertContact(activity, names, phones, emails, notes, addresses, organization, title);
  }

  public final void openUri(String uri) {
    // Delegate the Intent to the installed web browser by specifying no class name.
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    try {
      activity.startActivity(intent);
    } catch (ActivityNotFoundException e1) {
      // Fall back to the built-in browser.
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
      intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
      // If the built-in browser is missing too, startIntent shows the failure dialog.
      startIntent(intent);
    }
  }
  
    /**
     * Newlines are normalized, the optional title is added in parentheses, and the whole query is
     * URI-encoded. For example, "Main St" with title "Home" queries "Main St (Home)".
     */
    public final void showAddress(String address, String title) {
    StringBuilder query = new StringBuilder();
    String normalizedAddress = UiHelper.normalizeNewlines(address);
    if (title == null || title.length() == 0) {
      query.append(normalizedAddress);
    } else {
      query.append(normalizedAddress).append(" (").append(title).append(")");
    }
    startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(query.toString()))));
  }
  
  public final void sendMms(String phoneNumber, String subject, String body) {
    StringBuilder uriString = new StringBuilder();
    uriString.append("mmsto:");
    uriString.append(phoneNumber);
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uriString.toString()));

    if (subject != null && subject.length() != 0) {
      putExtraIfNotEmpty(intent, "subject", subject);
    }
    putExtraIfNotEmpty(intent, "sms_body", body);
    intent.putExtra("compose_mode", true);
    startIntent(intent);
  }

  public final void viewUrl(String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    startIntent(intent);
  }
  
  /**
   * Hands the title and url to the platform Browser bookmark helper; no intent or dialog is
   * involved.
   */
  public final void saveBookmark(String title, String url) {
    Browser.saveBookmark(activity, title, url);
  }
  
  /**
   * recipient is a complete URI, scheme included, unlike sendSms and sendMms, which prepend
   * theirs.
   */
  public final void composeMessage(String recipient, String subject, String message) {
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(recipient));

    if (subject != null && subject.length() != 0) {
      putExtraIfNotEmpty(intent, "subject", subject);
    }
    putExtraIfNotEmpty(intent, "sms_body", message);
    intent.putExtra("compose_mode", true);
    startIntent(intent);
  }
  
}
