package tw.com.telvitro.services;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import tw.com.telvitro.create.ListPair;

/**
 * Singleton implementation of an interface to the contacts content provider
 * API. The implementation class is chosen by the SDK level: below SDK 5 the
 * legacy contacts API implementation is loaded.
 */
public abstract class ContactAccessor 
{
  private static ContactAccessor instance;

  /**
   * The instance is created lazily on first call, without synchronization, and the same instance
   * is returned afterwards.
   */
  public static ContactAccessor getInstance() 
  {
    if (instance == null) {
      String className;
      // Build.VERSION.SDK is a string, so it is parsed; levels 3 and 4 use the legacy API, 5 and
      // above the newer one.
      if (Integer.parseInt(Build.VERSION.SDK) < 5) {
        className = "tw.com.telvitro.services.ContactAccessorSdk3_4";
      } else {
        className = "tw.com.telvitro.services.ContactAccessorSdk5";
      }

      // Find the required class by name and instantiate it.
      Class<? extends ContactAccessor> clazz;
      try {
        // Classes are found by name at runtime, so renaming or moving either implementation fails
        // here, not at compile time.
        clazz = Class.forName(className).asSubclass(ContactAccessor.class);
        instance = clazz.newInstance();
      } catch (Exception e) {
        // Any reflection failure, such as a missing class, a wrong supertype or no public no-arg
        // constructor, surfaces as an unchecked IllegalStateException.
        throw new IllegalStateException(e);
      }
    }
    return instance;
  }

  public abstract ListPair loadSections(Activity activity, String templateType);
  public abstract void importContact(Activity activity, ContentResolver resolver, Uri contentUri);
  public abstract Intent createPickIntent();
  public abstract Uri buildContactUri(long id, String lookupKey);
  public abstract String getContactPhone(ContentResolver resolver, Uri contactUri);
  public abstract void insertContact(Activity activity, String[] names, String[] phones, String[] emails,
    String[] notes, String[] addresses, String organization, String title);
  public abstract String[] getNameColumns();
  
}
