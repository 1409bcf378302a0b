/*
 * Edits a contact profile: onCreate fills each field from the launching intent's extras, showing a
 * hint where a value is null or empty, and shows or hides the second phone and second email rows
 * from two boolean extras. The add and delete buttons toggle those rows and move focus. The done
 * button reads every field, commits them and both row flags to the "QMProfileFile" preferences
 * under the same keys the extras use, and finishes with RESULT_OK. onCreate must run before any
 * click, since it binds the views and creates the editor that onClick writes through.
 */
package tw.com.telvitro.create;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;

import tw.com.quickmarklite.R;

public class EditProfile extends Activity implements View.OnClickListener {
    private EditText lastNameEdit;
    private EditText firstNameEdit;
    private EditText telEdit;
    private EditText tel2Edit;
    private EditText emailEdit;
    private EditText email2Edit;
    private EditText addressEdit;

    private ImageButton addEmailButton;
    private ImageButton deleteEmailButton;
    private ImageButton addTelButton;
    private ImageButton deleteTelButton;

    private TableRow email2Row;
    private TableRow tel2Row;

    private Button doneButton;

    private String lastName;
    private String firstName;
    private String tel;
    private String tel2;
    private String email;
    private String email2;
    private String address;

    /**
     * Tracks whether the second phone row is shown; starts false, may be set from extras, and is
     * saved on done so MyProfile uses the second phone only when this is true.
     */
    private Boolean tel2Visible = false;
    private Boolean mail2Visible = false;

    /**
     * Created in onCreate from the QMProfileFile preferences and reused by every save; it is null
     * before onCreate runs.
     */
    private SharedPreferences.Editor editor;

    // / <summary>
    // / save the profile
    // / </summary>
    private void saveProfile() {
        editor.putString("profile_last_name", lastName);
        editor.putString("profile_first_name", firstName);
        editor.putString("profile_tel", tel);
        editor.putString("profile_tel2", tel2);
        editor.putString("profile_email", email);
        editor.putString("profile_email2", email2);
        editor.putString("profile_address", address);
        editor.putBoolean("profile_tel2_visible", tel2Visible);
        editor.putBoolean("profile_mail2_visible", mail2Visible);

        editor.commit();
    }

    // / <summary>
    // / set Edittext's value or hint
    // / </summary>
    private static void setFieldTextOrHint(EditText txtField, String val,
            int hint) {
        // A null or empty value leaves the text untouched and shows the hint resource instead; for
        // example a null tel shows the phone hint, while "123" is set as the text.
        if (val == null || val.length() == 0) {
            txtField.setHint(hint);
        } else {
            txtField.setText(val);
        }
    }

    // / <summary>
    // / hide/show the second tel row
    // / </summary>
    private void setTel2Visible(Boolean val) {
        // The add button turns INVISIBLE rather than GONE, so it keeps its place in the layout
        // while the row is shown; the flag is updated in step so the state saved on done matches
        // the screen.
        if (val) {
            tel2Row.setVisibility(View.VISIBLE);
            addTelButton.setVisibility(View.INVISIBLE);
            tel2Visible = true;
        } else {
            // GONE takes the row out of the layout entirely; its text is kept and still saved on
            // done, together with the flag false.
            tel2Row.setVisibility(View.GONE);
            addTelButton.setVisibility(View.VISIBLE);
            tel2Visible = false;
        }
    }

    // / <summary>
    // / hide/show the second email row
    // / </summary>
    private void setMail2Visible(Boolean val) {
        // Mirrors setTel2Visible for the second email row and its add button.
        if (val) {
            email2Row.setVisibility(View.VISIBLE);
            addEmailButton.setVisibility(View.INVISIBLE);
            mail2Visible = true;
        } else {
            email2Row.setVisibility(View.GONE);
            addEmailButton.setVisibility(View.VISIBLE);
            mail2Visible = false;
        }
    }

    /**
     * Handles all five buttons by view id; an id not listed here does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_done:
            // Fields are read with getText, so a field showing only its hint is stored as an empty
            // string, never null.
            lastName = lastNameEdit.getText().toString();
            firstName = firstNameEdit.getText().toString();
            tel = telEdit.getText().toString();
            tel2 = tel2Edit.getText().toString();
            email = emailEdit.getText().toString();
            email2 = email2Edit.getText().toString();
            address = addressEdit.getText().toString();
            // Save to share preferences
            editor.putString("profile_last_name", lastName);
            editor.putString("profile_first_name", firstName);
            editor.putString("profile_tel", tel);
            editor.putString("profile_tel2", tel2);
            editor.putString("profile_email", email);
            editor.putString("profile_email2", email2);
            editor.putString("profile_address", address);
            editor.putBoolean("profile_tel2_visible", tel2Visible);
            editor.putBoolean("profile_mail2_visible", mail2Visible);

            // commit writes synchronously before returning, so MyProfile, which reloads from the
            // same preferences file after this activity finishes, sees the new values.
            editor.commit();

            // The result intent carries no data; the caller reads the saved values from
            // preferences instead.
            setResult(RESULT_OK, new Intent());
            finish();
            break;
        case R.id.btn_addtel:
            setTel2Visible(true);
            // Focus moves into the newly shown field; deleting a row returns focus to the first
            // field of that kind.
            tel2Edit.requestFocus();
            break;
        case R.id.btn_deletetel:
            setTel2Visible(false);
            telEdit.requestFocus();
            break;
        case R.id.btn_addemail:
            setMail2Visible(true);
            email2Edit.requestFocus();
            break;
        case R.id.btn_deletemail:
            setMail2Visible(false);
            emailEdit.requestFocus();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_myprofile);

        // The file name must match the one used in MyProfile.
        SharedPreferences preferences = getSharedPreferences(
                "QMProfileFile", MODE_PRIVATE);
        // One editor is kept for the activity's lifetime and reused by each save.
        editor = preferences.edit();

        lastNameEdit = (EditText) findViewById(R.id.last_name);
        firstNameEdit = (EditText) findViewById(R.id.first_name);

        telEdit = (EditText) findViewById(R.id.tel);
        tel2Edit = (EditText) findViewById(R.id.tel2);
        emailEdit = (EditText) findViewById(R.id.email);
        email2Edit = (EditText) findViewById(R.id.email2);
        addressEdit = (EditText) findViewById(R.id.address);

        addEmailButton = (ImageButton) findViewById(R.id.btn_addemail);
        deleteEmailButton = (ImageButton) findViewById(R.id.btn_deletemail);
        addTelButton = (ImageButton) findViewById(R.id.btn_addtel);
        deleteTelButton = (ImageButton) findViewById(R.id.btn_deletetel);

        doneButton = (Button) findViewById(R.id.btn_done);

        // This activity is the click listener for all five buttons, which are routed through
        // onClick.
        addEmailButton.setOnClickListener(this);
        deleteEmailButton.setOnClickListener(this);
        addTelButton.setOnClickListener(this);
        deleteTelButton.setOnClickListener(this);

        doneButton.setOnClickListener(this);

        email2Row = (TableRow) findViewById(R.id.row_email2);
        tel2Row = (TableRow) findViewById(R.id.row_tel2);

        // Without extras every value stays null, so all fields show hints and both extra rows stay
        // hidden.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            lastName = extras.getString("profile_last_name");
            firstName = extras.getString("profile_first_name");
            tel = extras.getString("profile_tel");
            tel2 = extras.getString("profile_tel2");
            email = extras.getString("profile_email");
            email2 = extras.getString("profile_email2");
            address = extras.getString("profile_address");
            // The current flag value is the default, so a missing key keeps false.
            tel2Visible = extras.getBoolean("profile_tel2_visible",
                    tel2Visible);
            mail2Visible = extras.getBoolean("profile_mail2_visible",
                    mail2Visible);
        }
        // Paired fields share a hint: both phone fields use the phone hint and both email fields
        // use the email hint.
        setFieldTextOrHint(lastNameEdit, lastName,
                R.string.share_profile_hint_lastname);
        setFieldTextOrHint(firstNameEdit, firstName,
                R.string.share_profile_hint_firstname);
        setFieldTextOrHint(telEdit, tel,
                R.string.share_profile_hint_tel);
        setFieldTextOrHint(tel2Edit, tel2,
                R.string.share_profile_hint_tel);
        setFieldTextOrHint(emailEdit, email,
                R.string.share_profile_hint_email);
        setFieldTextOrHint(email2Edit, email2,
                R.string.share_profile_hint_email);
        setFieldTextOrHint(addressEdit, address,
                R.string.share_profile_hint_address);

        // Both branches call the setter, so the row visibility and the add button always match the
        // flag, whatever the layout declares at first.
        if (tel2Visible) {
            setTel2Visible(true);
        } else {
            setTel2Visible(false);
        }

        if (mail2Visible) {
            setMail2Visible(true);
        } else {
            setMail2Visible(false);
        }
    }
}
