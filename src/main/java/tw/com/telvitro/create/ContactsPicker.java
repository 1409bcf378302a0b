/*
 * Lists contacts in sections for a template type taken from the intent extra template_type,
 * defaulting to contacts. handleContact acts on a chosen entry by type: contacts are imported in
 * place, email, SMS and phone open EditContentActivity with the value prefilled, and location
 * returns address, name and phone to the caller and finishes. The same ContactAccessor fills the
 * section lists at creation and in reloadContacts. A RESULT_OK from request 0 closes this picker
 * too.
 */
package tw.com.telvitro.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.com.telvitro.services.ContactAccessor;
import tw.com.telvitro.ui.SectionListView;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public class ContactsPicker extends Activity implements android.view.View.OnClickListener {

    /**
     * Default used when no extras arrive or template_type is empty.
     */
    String templateType = "template/contacts";

    private SectionListView sectionListView;

    /**
     * sectionHeaders and sectionItems are filled from a ListPair's keys and values, and are
     * refilled in place with the adapter notified rather than replaced.
     */
    private List sectionHeaders;

    private List sectionItems;

    ContactsSectionAdapter contactsAdapter;

    ContactAccessor contactAccessor = ContactAccessor.getInstance();

    /**
     * A null ListPair leaves the current lists unchanged.
     */
    private void reloadContacts() {
        ListPair contactsList = contactAccessor.loadSections(this, templateType);
        if (contactsList != null) {
            sectionHeaders.clear();
            sectionItems.clear();
            sectionHeaders.addAll(contactsList.keys);
            sectionItems.addAll(contactsList.values);
            contactsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A type that matches no branch does nothing.
     */
    void handleContact(final ContactEntry entry) {
        if ("template/contacts".equals(templateType)) {
            // The contact URI is built from both the contact id and its lookup key, and the picker
            // stays open afterward.
            contactAccessor.importContact(this, getContentResolver(),
                    contactAccessor.buildContactUri(entry.getContactId(), entry.getLookupKey()));
        } else if ("template/email".equals(templateType)) {
            Intent intent = new Intent(this, EditContentActivity.class);
            intent.putExtra("template_type", "template/email");
            UiHelper.putExtraIfNotEmpty(intent, "extra_email_home", entry.getEmail());
            startActivityForResult(intent, 0);
        } else if ("template/sms".equals(templateType)) {
            Intent intent = new Intent(this, EditContentActivity.class);
            intent.putExtra("template_type", "template/sms");
            UiHelper.putExtraIfNotEmpty(intent, "extra_phone_mobile", entry
                    .getPhoneNumber());
            startActivityForResult(intent, 0);
        } else if ("template/tel".equals(templateType)) {
            Intent intent = new Intent(this, EditContentActivity.class);
            intent.putExtra("template_type", "template/tel");
            UiHelper.putExtraIfNotEmpty(intent, "extra_phone_mobile", entry
                    .getPhoneNumber());
            startActivityForResult(intent, 0);
        } else if ("template/location".equals(templateType)) {
            Bundle extras = new Bundle();
            if (entry.getAddress() != null && entry.getAddress().length() > 0)
                extras.putString("extra_address", entry.getAddress());
            if (entry.getDisplayName() != null && entry.getDisplayName().length() > 0)
                extras.putString("extra_name", entry.getDisplayName());
            String contactPhone = contactAccessor.getContactPhone(getContentResolver(),
                    contactAccessor.buildContactUri(entry.getContactId(), entry.getLookupKey()));
            // The contact's first phone number is stored under extra_phone_main, which is the key
            // the caller receives.
            if (contactPhone != null && contactPhone.length() > 0)
                extras.putString("extra_phone_main", contactPhone);
            
            Intent intent = new Intent();
            intent.putExtras(extras);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Request 0 comes from both the manual-entry button and handleContact.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == 0) {
            finish();
        }
    }

    /**
     * The button is wired only when the type is not location, since that layout row is hidden.
     */
    public void onClick(View src) {
        switch (src.getId()) {
        case R.id.btn_newitem:
            Intent intent = new Intent(this, EditContentActivity.class);
            intent.putExtra("template_type", templateType);
            startActivityForResult(intent, 0);
            break;
        }
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_picker);
        // Without extras the default type stays. An unknown type sets no icon, and handleContact
        // ignores its entries.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            templateType = extras.getString("template_type");
            if (templateType == null || templateType.length() <= 0) {
                templateType = "template/contacts";
            }
        }
        sectionHeaders = new ArrayList();
        sectionItems = new ArrayList();

        // Location has no manual-entry path, so the whole new-item row is hidden.
        if (!"template/location".equals(templateType)) {
            findViewById(R.id.btn_newitem).setOnClickListener(this);
            ((TextView) findViewById(R.id.txt_title)).setText(R.string.manual_keyin);
        } else {
            findViewById(R.id.ltnewitem).setVisibility(View.GONE);
        }

        if ("template/contacts".equals(templateType)) {
            ((ImageView) findViewById(R.id.img_icon)).setImageResource(R.drawable.contact);
        } else if ("template/email".equals(templateType)) {
            ((ImageView) findViewById(R.id.img_icon)).setImageResource(R.drawable.email);
        } else if ("template/sms".equals(templateType)) {
            ((ImageView) findViewById(R.id.img_icon)).setImageResource(R.drawable.sms);
        } else if ("template/tel".equals(templateType)) {
            ((ImageView) findViewById(R.id.img_icon)).setImageResource(R.drawable.tel);
        } else if ("template/location".equals(templateType)) {
            ((ImageView) findViewById(R.id.img_icon)).setImageResource(R.drawable.maps);
        }

        sectionListView = (SectionListView) findViewById(android.R.id.list);
        sectionListView.setOnItemClickListener(new ContactsPickerItemListener(this));

        // Inflated against the list for layout parameters but not attached; the list takes it as
        // its section header.
        View header = LayoutInflater.from(this).inflate(R.layout.history_section_header,
                sectionListView, false);
        sectionListView.setSectionHeaderView(header);

        contactsAdapter = new ContactsSectionAdapter(this, sectionHeaders, sectionItems);
        sectionListView.setAdapter(contactsAdapter);

        // Same loading steps as reloadContacts, run once after the adapter is set.
        ListPair contactsList = contactAccessor.loadSections(this, templateType);
        if (contactsList != null) {
            sectionHeaders.clear();
            sectionItems.clear();
            sectionHeaders.addAll(contactsList.keys);
            sectionItems.addAll(contactsList.values);
            contactsAdapter.notifyDataSetChanged();
        }
    }

}
