/*
 * Carries out the contact operations on the legacy Contacts provider, through its People, Phones
 * and contact_methods data. loadSections queries either people or phone rows, depending on the
 * template type, and groups consecutive rows into a list of headers and a parallel list of entry
 * buckets, returned as a ListPair. importContact reads one contact's name, up to three phone
 * numbers, up to three e-mails and its first postal address into intent extras, then opens
 * EditContentActivity. insertContact packs the given arrays into an ACTION_INSERT intent for the
 * system contact editor. Contact URIs are built from the row id alone.
 */
package tw.com.telvitro.services;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;

import java.util.ArrayList;
import java.util.List;

import tw.com.telvitro.create.EditContentActivity;
import tw.com.telvitro.create.ContactEntry;
import tw.com.telvitro.create.ListPair;

/**
 * Implementation of the contact accessor class for the Android SDK versions
 * that still use the deprecated legacy {@link android.provider.Contacts} API.
 */
public class ContactAccessorSdk3_4 extends ContactAccessor {

    private static final int phoneType = 1;

    /**
     * Projection for a contact's phones sub-directory; importContact reads the number from index
     * 1.
     */
    private static final String[] phoneNumberProjection = new String[] {
            "_id", "number" };

    private final int mobileKind = 1;
    private final int homeKind = 2;

    /**
     * importContact reads kind from index 1 and data from index 2.
     */
    private final String[] contactMethodProjection = new String[] {
            "_id", "kind", "data", };

    /**
     * loadSections reads the row id from column 0 and the display name from column 1.
     */
    private static String[] peopleProjection = new String[] { "_id",
            "display_name" };

    private static String[] nameProjection = new String[] { "display_name" };

    /**
     * managedQuery ties the cursor to the activity's lifecycle; sorting by display name keeps
     * names with the same first letter next to each other, which the bucketing relies on.
     */
    private static Cursor queryPeople(final Activity activity) {
        return activity.managedQuery(Contacts.People.CONTENT_URI, peopleProjection,
                null, null, "display_name COLLATE LOCALIZED ASC");
    }

    private static final String[] basicProjection = new String[] { "_id",
            "display_name" };

    /**
     * Adds the number as column 2, which loadSections reads only in sms and tel mode.
     */
    private static final String[] phoneProjection = new String[] { "_id",
            "display_name", "number" };

    // Intent extra keys for inserting phones and e-mails
    private static String[] phoneNumberColumns = new String[] {
            "phone", "secondary_phone",
            "tertiary_phone", };
    /**
     * Both arrays have three keys; insertContact maps array index i to the key at index i and
     * ignores any values beyond the third.
     */
    private static String[] emailColumns = new String[] {
            "email", "secondary_email",
            "tertiary_email", };

    /**
     * Null and empty values are skipped, so the target screen only receives fields that have
     * content.
     */
    private static void putNonEmptyExtra(final Intent intent,
            final String columnName, final String value) {
        if ((value != null) && (value.length() > 0)) {
            intent.putExtra(columnName, value);
        }
    }

    /**
     * Only the first element of the array is used, and only when it is not empty.
     */
    private static void putFirstExtra(final Intent intent,
            final String columnName, final String[] values) {
        if ((values != null) && (values.length > 0)) {
            putNonEmptyExtra(intent, columnName, values[0]);
        }
    }

    @Override
    public final Intent createPickIntent() {
        return new Intent(Intent.ACTION_PICK, Contacts.People.CONTENT_URI);
    }

    @Override
    public final Uri buildContactUri(final long id, final String sLookupKey) {
        return ContentUris.withAppendedId(Contacts.People.CONTENT_URI, id);
    }

    @Override
    public final String getContactPhone(final ContentResolver resolver,
            final Uri contactUri) {
        // This implementation always returns null for the phone.
        return null;
    }

    @Override
    public final ListPair loadSections(final Activity activity, String templateType) {
        Cursor cursor = null;
        // contacts queries people; sms and tel query phones; email and any other type leave the
        // cursor null, so the method returns null.
        if ("template/contacts".equals(templateType)) {
            cursor = queryPeople(activity);
        } else if ("template/email".equals(templateType)) {
            cursor = null;
        } else if ("template/sms".equals(templateType)) {
            cursor = queryPhones(activity);
        } else if ("template/tel".equals(templateType)) {
            cursor = queryPhones(activity);
        } else {
            cursor = null;
        }

        if (cursor != null) {
            ArrayList<ContactEntry> arrDetail = null;
            ArrayList<String> headers = new ArrayList<String>();
            ArrayList<List<ContactEntry>> buckets = new ArrayList<List<ContactEntry>>();

            // Used as the entry name when a row's display name is null.
            final CharSequence sUnknown = activity
                    .getText(android.R.string.unknownName);
            String bucketName = "";
            String previousBucketName = "";

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                    .moveToNext()) {
                long id = cursor.getLong(0);
                bucketName = cursor.getString(1);
                if (bucketName == null) {
                    bucketName = sUnknown.toString();
                }

                String sPhone = "";
                if ("template/sms".equals(templateType)
                        || "template/tel".equals(templateType)) {
                    // Column 2 exists only in the phone projection, so it is read only for the sms
                    // and tel types.
                    sPhone = cursor.getString(2);
                }
                ContactEntry entry = new ContactEntry(id, bucketName, "",
                        sPhone, "", "");

                // In contacts mode the bucket is the upper-cased first letter
                if ("template/contacts".equals(templateType)) {
                    // Bucket letter: for example, "alice" gives "A", a first character above 0x80
                    // such as a CJK character gives "Z", and a digit or punctuation mark gives
                    // "."; in the phone modes the whole display name is the bucket, so each
                    // distinct name gets its own header.
                    bucketName = bucketName.substring(0, 1).toUpperCase();
                    char firstChar = bucketName.charAt(0);
                    if (firstChar > 0x80) {
                        bucketName = "Z";
                    } else if ((firstChar < 'A') || (firstChar > 'Z')) {
                        bucketName = ".";
                    }
                }
                // Start a new bucket when the name changes
                if (previousBucketName.compareTo(bucketName) != 0) {
                    headers.add(bucketName);
                    if (previousBucketName.length() > 0) {
                        buckets.add(arrDetail);
                        arrDetail = null;
                    }
                    previousBucketName = bucketName;
                }
                if (arrDetail == null)
                    arrDetail = new ArrayList<ContactEntry>();
                arrDetail.add(entry);
                previousBucketName = bucketName;
            }

            // Pushes the last open bucket, so headers and buckets end with the same size; an empty
            // cursor gives two empty lists.
            if (arrDetail != null && arrDetail.size() > 0)
                buckets.add(arrDetail);

            return new ListPair(headers, buckets);
        } else
            return null;
    }

    @Override
    public final void importContact(final Activity activity,
            final ContentResolver resolver, final Uri contactUri) {
        if (contactUri == null) {
            return;
        }

        final Intent intent = new Intent(activity, EditContentActivity.class);
        intent.putExtra("template_type", "template/contacts");
        Cursor c = null;
        try {
            // The query has no projection, so all columns are returned and the name is looked up
            // by column name.
            c = resolver.query(contactUri, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                final int nameColumn = c.getColumnIndex("name");
                String sName = c.getString(nameColumn);
                if ((sName != null) && (sName.length() > 0)) {
                    putNonEmptyExtra(intent, "extra_name", sName);
                }
                // c is closed here so that the later queries run without it; the finally block
                // checks isClosed so that c is not closed twice.
                c.close();

                // Find the phone numbers of this contact.
                final Cursor phones = resolver.query(Uri.withAppendedPath(
                        contactUri, "phones"),
                        phoneNumberProjection, null, null, null);
                if (phones != null) {
                    int i = 0;
                    while (phones.moveToNext()) {
                        final String number = phones.getString(1);
                        // Phones are taken in cursor order: the first becomes the mobile extra,
                        // the second home, the third work mobile, and any others are skipped.
                        if (i < phoneNumberColumns.length) {
                            switch (i) {
                            case 0:
                                putNonEmptyExtra(intent,
                                        "extra_phone_mobile", number);
                                break;
                            case 1:
                                putNonEmptyExtra(intent, "extra_phone_home",
                                        number);
                                break;
                            case 2:
                                putNonEmptyExtra(intent,
                                        "extra_phone_work_mobile", number);
                            }
                        }
                        i++;
                    }
                    phones.close();
                }

                final Uri contactMethodsUri = Uri.withAppendedPath(
                        contactUri, "contact_methods");

                final Cursor contactMethods = resolver
                        .query(contactMethodsUri, contactMethodProjection,
                                null, null, null);

                if (contactMethods != null) {
                    int i = 0, j = 0;
                    while (contactMethods.moveToNext()) {
                        final int kind = contactMethods.getInt(1);
                        final String data = contactMethods.getString(2);
                        switch (kind) {
                        case Contacts.KIND_EMAIL:
                            // i is incremented before the switch, so the first e-mail gives case 1
                            // (home), the second work, the third other, and a fourth fails the
                            // test.
                            if (i++ < emailColumns.length) {
                                switch (i) {
                                case 1:
                                    putNonEmptyExtra(intent,
                                            "extra_email_home", data);
                                    break;
                                case 2:
                                    putNonEmptyExtra(intent,
                                            "extra_email_work", data);
                                    break;
                                case 3:
                                    putNonEmptyExtra(intent,
                                            "extra_email_other", data);
                                    break;
                                }
                            }
                            break;
                        case Contacts.KIND_POSTAL:
                            // Only the first postal address is kept.
                            if (j++ == 0) {
                                putNonEmptyExtra(intent, "extra_address",
                                        data);
                            }
                        }
                    }
                    contactMethods.close();
                }
            }               
            // The editor opens even when the contact cursor is null or empty; any exception in the
            // block returns without opening it.
            activity.startActivityForResult(intent, 0);
        } catch (Exception e) {
            return;
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    @Override
    public final void insertContact(final Activity activity, final String[] sNames,
            final String[] sPhones, final String[] sEmails,
            final String[] sNotes, final String[] sAddrs, final String sOrg,
            final String sJobtitle) {
        // Create intent to insert a new contact
        final Intent intent = new Intent(Intent.ACTION_INSERT,
                Contacts.People.CONTENT_URI);

        String name = null;
        if (sNames != null) {
            // Only sNames[0] is used as the name.
            name = sNames[0];
        }
        if ((name != null) && (name.length() > 0)) {
            intent.putExtra("name", name);
        }

        // The count is capped at three and the loop walks down from the last index. For example, 5
        // phones give i = 3, so indices 2, 1 and 0 fill tertiary_phone, secondary_phone and phone.
        int i = 0;
        if (sPhones != null) {
            i = sPhones.length;
        }
        if (i > phoneNumberColumns.length) {
            i = phoneNumberColumns.length;
        }
        for (i -= 1; i >= 0; i--) {
            final String number = sPhones[i];
            putNonEmptyExtra(intent, phoneNumberColumns[i], number);
        }

        i = 0;
        if (sEmails != null) {
            i = sEmails.length;
        }
        if (i > emailColumns.length) {
            i = emailColumns.length;
        }
        for (i -= 1; i >= 0; i--) {
            final String email = sEmails[i];
            putNonEmptyExtra(intent, emailColumns[i], email);
        }

        // Notes
        putFirstExtra(intent, "notes", sNotes);
        // Address
        putFirstExtra(intent, "postal", sAddrs);
        // Company/Org
        putNonEmptyExtra(intent, "company", sOrg);
        // Title/JobTitle
        putNonEmptyExtra(intent, "job_title", sJobtitle);
        // Started without a request code, so no result comes back to the caller.
        activity.startActivity(intent);
    }

    private static Cursor emptyCursor() {
        return null;
    }

    /**
     * Sorting by display name keeps all phone rows of the same name next to each other, so they
     * fall into one bucket.
     */
    private static Cursor queryPhones(final Activity activity) {
        return activity.managedQuery(Contacts.Phones.CONTENT_URI,
                phoneProjection, null, null, "display_name"
                        + " COLLATE LOCALIZED ASC");
    }

    @Override
    public final String[] getNameColumns() {
        return nameProjection;
    }
}
