/*
 * Shows the saved profile and renders it as a QR code (encode mode 1) and a mode-0 code. Fields,
 * second-row flags and code type come from the "QMProfileFile" preferences; if every main field is
 * empty, EditProfile is launched, and on its return the file is reloaded and either shown and
 * re-rendered or, if still empty, the activity finishes. buildCodeText turns the fields into a
 * MECARD or MEMORY payload and rebuilds shareText for file names and the share subject. The menu
 * opens the editor, saves or shares the visible page's code as a PNG, or switches and persists the
 * charset.
 */
package tw.com.telvitro.create;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import tw.com.telvitro.Kernel;
import tw.com.telvitro.encode.BarcodeEncoder;
import tw.com.telvitro.ui.PanelSwitcher;
import tw.com.quickmarklite.R;

/**
 * showMyProfile implementation
 */
public class MyProfile extends Activity {
    // code type
    private static final int CODE_TYPE_MECARD = 0;
    /**
     * MEMORY and MEMORY_2 share one case in buildCodeText and so produce identical payloads.
     */
    private static final int CODE_TYPE_MEMORY = 1;
    private static final int CODE_TYPE_MEMORY_2 = 2;
    private static final int DEFAULT_CODE_TYPE = CODE_TYPE_MEMORY;

    private static int pendingCount;
    /**
     * Passed as both size arguments of every encode call in this class.
     */
    private static final int CODE_SIZE = 240;
    private static int unusedCount;
    private static int DEFAULT_ENCODE_MODE = 1;

    private TextView firstNameText;
    private TextView lastNameText;
    private TextView telText;
    private TextView tel2Text;
    private TextView mailText;
    private TextView mail2Text;
    private TextView addressText;

    private ImageView qrImage;
    private ImageView qmImage;

    private TextView qrEmptyText;
    private TextView qmEmptyText;

    private PanelSwitcher panelSwitcher;

    private BarcodeEncoder encoder;

    private String firstName;
    private String lastName;
    private String tel;
    private String tel2;
    private String email;
    private String email2;
    private String address;

    /**
     * Boxed flags set only by loadProfile; showProfile and buildCodeText unbox them, so
     * loadProfile must run first, as onCreate ensures.
     */
    private Boolean tel2Visible;
    private Boolean mail2Visible;

    private TableRow tel2Row;
    private TableRow mail2Row;

    /**
     * Read from "profile_codetype" with CODE_TYPE_MECARD as default; a stored value other than 0,
     * 1 or 2 matches no case in buildCodeText and yields an empty payload.
     */
    private int codeType;

    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    /**
     * Replaced in onCreate by the "color" entry of the default shared preferences and passed as
     * the colour argument of every encode.
     */
    private int barcodeColor = Color.BLACK;

    // / <summary>
    // / Menu item and sub menu item
    // / </summary>
    private final int menuEditId = Menu.FIRST;
    /**
     * The menu ids are final fields with constant initializers, which makes them constant
     * expressions usable as case labels in onOptionsItemSelected; menuCharsetId only opens the
     * submenu and has no case there.
     */
    private final int menuSendId = Menu.FIRST + 1;
    private final int menuSaveId = Menu.FIRST + 2;
    private final int menuCharsetId = Menu.FIRST + 3;
    private final int menuUtf8Id = Menu.FIRST + 4;
    private final int menuShiftJisId = Menu.FIRST + 5;

    private TextView charsetText;

    /**
     * Replaced in onCreate by a locale-based default or the stored "profile_encoder_charset", and
     * later by the charset menu items.
     */
    private String charset = "UTF-8";
    /**
     * Readable profile text, reset and rebuilt by each buildCodeText call; empty until the first
     * call.
     */
    private String shareText = "";

    // / <summary>
    // / load the profile from share preference
    // / </summary>
    private void loadProfile() {
        // Absent keys default to "", so isProfileEmpty and buildCodeText can call length and
        // equals without null checks.
        firstName = preferences.getString("profile_first_name", "");
        lastName = preferences.getString("profile_last_name", "");
        tel = preferences.getString("profile_tel", "");
        tel2 = preferences.getString("profile_tel2", "");
        email = preferences.getString("profile_email", "");
        email2 = preferences.getString("profile_email2", "");
        address = preferences.getString("profile_address", "");
        tel2Visible = preferences.getBoolean("profile_tel2_visible", false);
        mail2Visible = preferences.getBoolean("profile_mail2_visible", false);
        // Defaults to MECARD when no code type has been stored; onDestroy writes the value back.
        codeType = preferences.getInt("profile_codetype", CODE_TYPE_MECARD);
    }

    // / <summary>
    // / persist code type
    // / </summary>
    private void saveCodeType() {
        preferencesEditor.putInt("profile_codetype", codeType);

        preferencesEditor.commit();
    }

    // / <summary>
    // / are all field of profile contain empty string.
    // / </summary>
    // / <returns>true if all profile field are empty, otherwise false.</returns>
    private boolean isProfileEmpty() {
        // Only first name, last name, first phone, first email and address count; for example a
        // profile holding just a second phone is still empty, so onCreate opens the editor.
        boolean isEmpty = true;

        isEmpty = (firstName.length() > 0) ? false : isEmpty;
        isEmpty = (lastName.length() > 0) ? false : isEmpty;
        isEmpty = (tel.length() > 0) ? false : isEmpty;
        isEmpty = (email.length() > 0) ? false : isEmpty;
        isEmpty = (address.length() > 0) ? false : isEmpty;

        return isEmpty;
    }

    /**
     * Opens the profile editor with the current profile.
     */
    private void openEditor() {
        // Keys match those EditProfile reads from its extras, so the editor opens pre-filled.
        Bundle profile = new Bundle();
        profile.putString("profile_first_name", firstName);
        profile.putString("profile_last_name", lastName);
        profile.putString("profile_tel", tel);
        profile.putString("profile_tel2", tel2);
        profile.putString("profile_email", email);
        profile.putString("profile_email2", email2);
        profile.putString("profile_address", address);

        profile.putBoolean("profile_tel2_visible", tel2Visible);
        profile.putBoolean("profile_mail2_visible", mail2Visible);
        profile.putInt("profile_codetype", codeType);

        Intent editorIntent = new Intent();
        editorIntent.setClassName(this, EditProfile.class.getName());
        editorIntent.putExtras(profile);
        // Request code 1 is the one onActivityResult handles by reloading.
        startActivityForResult(editorIntent, 1);
    }

    // / <summary>
    // / display my profile
    // / </summary>
    private void showProfile() {
        firstNameText.setText(firstName);
        lastNameText.setText(lastName);
        telText.setText(tel);
        tel2Text.setText(tel2);
        mailText.setText(email);
        mail2Text.setText(email2);
        addressText.setText(address);

        // The row shows only when its text view has text and the flag is set; for example tel2
        // "555" with tel2Visible false stays hidden, matching buildCodeText, which also leaves it
        // out.
        if (tel2Text == null || tel2Text.length() == 0 || !tel2Visible) {
            tel2Row.setVisibility(View.GONE);
        } else {
            tel2Row.setVisibility(View.VISIBLE);
        }

        if (mail2Text == null || mail2Text.length() == 0 || !mail2Visible) {
            mail2Row.setVisibility(View.GONE);
        } else {
            mail2Row.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders the QR code (mode 1) and the TelviTro code (mode 0).
     */
    private void renderCodes() {
        // Both images are cleared first, and each encode runs in its own try, so if one fails its
        // image is hidden and its empty text shown while the other code still displays.
        qrImage.setImageBitmap(null);
        qmImage.setImageBitmap(null);

        String content = buildCodeText();

        try {
            // Both codes encode the same payload with the current charset and colour; only the
            // mode argument differs.
            Bitmap barcodeQR = encoder.encode(content, charset,
                    1, CODE_SIZE, CODE_SIZE, barcodeColor);
            qrImage.setImageBitmap(barcodeQR);
            qrImage.setVisibility(View.VISIBLE);
            qrEmptyText.setVisibility(View.GONE);
        } catch (Exception exp) {
            qrImage.setVisibility(View.GONE);
            qrEmptyText.setVisibility(View.VISIBLE);
        }

        try {
            Bitmap barcodeQM = encoder.encode(content, charset,
                    0, CODE_SIZE, CODE_SIZE,
                    barcodeColor);
            qmImage.setImageBitmap(barcodeQM);
            qmImage.setVisibility(View.VISIBLE);
            qmEmptyText.setVisibility(View.GONE);
        } catch (Exception exp) {
            qmImage.setVisibility(View.GONE);
            qmEmptyText.setVisibility(View.VISIBLE);
        }
    }

    // / <summary>
    // / generate the codetext by profile.
    // / </summary>
    private String buildCodeText() {
        // shareText is reset here, so it always describes the most recent payload.
        String content = "";
        shareText = "";

        switch (codeType) {
        case CODE_TYPE_MECARD:
            // For example last "Doe", first "Jo" and tel "123" give "MECARD:N:Doe,Jo;TEL:123;;"
            // with shareText "Doe Jo\nTel:123\n".
            content = "MECARD:";

            // The name is written when either part is non-empty, with the comma kept, so a first
            // name "Jo" alone gives "N:,Jo;".
            if (!lastName.equals("") || !firstName.equals("")) {
                content += "N:" + lastName + "," + firstName + ";";
                shareText += lastName + " " + firstName + "\n";
            }
            if (!tel.equals("")) {
                content += "TEL:" + tel + ";";
                shareText += "Tel:" + tel + "\n";
            }
            // A second phone counts only when non-empty and its row flag is set, the same rule
            // showProfile uses for display.
            if (!tel2.equals("") && tel2Visible) {
                content += "TEL:" + tel2 + ";";
                shareText += "Tel:" + tel2 + "\n";
            }
            if (!email.equals("")) {
                content += "EMAIL:" + email + ";";
                shareText += "Email:" + email + "\n";
            }
            // Same rule as the second phone, using the second email's flag.
            if (!email2.equals("") && mail2Visible) {
                content += "EMAIL:" + email2 + ";";
                shareText += "Email:" + email2 + "\n";
            }
            if (!address.equals("")) {
                content += "ADR:" + address + ";";
                shareText += "Address:" + address + "\n";
            }
            // This final ";" closes the record, so the payload ends in ";;" when any field was
            // added, or is "MECARD:;" when none was.
            content += ";";
            break;

        case CODE_TYPE_MEMORY:
        case CODE_TYPE_MEMORY_2:
            // With no name, content stays "MEMORY:\n" and later fields are appended after it,
            // giving for example "MEMORY:\n\nTEL1:123".
            content = "MEMORY:\n";

            if (!lastName.equals("") || !firstName.equals("")) {
                // This assignment rebuilds the prefix, so a name replaces the lone newline; last
                // "Doe" and first "Jo" give "MEMORY:\nNAME1:DoeJo", with no separator between the
                // parts.
                content = "MEMORY:\nNAME1:" + lastName + firstName;
                shareText += lastName + " " + firstName + "\n";
            }
            if (!tel.equals("")) {
                // Each later field starts with a newline and its label, so adding tel "123" gives
                // "MEMORY:\nNAME1:DoeJo\nTEL1:123".
                content += "\nTEL1:" + tel;
                shareText += "Tel:" + tel + "\n";
            }
            if (!tel2.equals("") && tel2Visible) {
                content += "\nTEL2:" + tel2;
                shareText += "Tel:" + tel2 + "\n";
            }
            if (!email.equals("")) {
                content += "\nMAIL1:" + email;
                shareText += "Email:" + email + "\n";
            }
            if (!email2.equals("") && mail2Visible) {
                content += "\nEMAIL2:" + email2;
                shareText += "Email:" + email2 + "\n";
            }
            if (!address.equals("")) {
                content += "\nADD:" + address;
                shareText += "Address:" + address + "\n";
            }
            break;
        }

        return content;
    }

    /**
     * Request 1 comes from openEditor; the result code is not checked, so the profile is reloaded
     * however the editor closed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case 1:
            // EditProfile commits to the same preferences file, so reloading here picks up its
            // edits rather than reading the result intent.
            loadProfile();

            if (isProfileEmpty()) {
                // empty profile, quit
                finish();
            } else {
                showProfile();
                renderCodes();
            }
            break;
        }
    }

    /**
     * Binds views, loads the profile and charset, creates the encoder, then either opens the
     * editor for an empty profile or shows the profile and renders codes; rendering reads the
     * charset, encoder and loaded fields, so those steps must come first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myprofile);

        // Persisted data
        preferences = this.getSharedPreferences("QMProfileFile",
                Context.MODE_PRIVATE);
        // The editor comes from a second lookup of the same preferences name, so it writes to the
        // same file that preferences reads.
        preferencesEditor = this.getSharedPreferences("QMProfileFile",
                Context.MODE_PRIVATE).edit();
        // Persistet data - Sharedd Preferences
        SharedPreferences sharedPreference = PreferenceManager
                .getDefaultSharedPreferences(this);
        barcodeColor = sharedPreference.getInt("color", Color.BLACK);

        firstNameText = (TextView) findViewById(R.id.first_name_text);
        lastNameText = (TextView) findViewById(R.id.last_name_text);
        telText = (TextView) findViewById(R.id.tel_text);
        tel2Text = (TextView) findViewById(R.id.tel_text_2);
        mailText = (TextView) findViewById(R.id.mail_text);
        mail2Text = (TextView) findViewById(R.id.mail_text_2);
        addressText = (TextView) findViewById(R.id.address_text);

        qrImage = (ImageView) findViewById(R.id.imgQRViewer);
        qmImage = (ImageView) findViewById(R.id.imgQMViewer);

        qrEmptyText = (TextView) findViewById(R.id.qrempty);
        qmEmptyText = (TextView) findViewById(R.id.qmempty);

        tel2Row = (TableRow) findViewById(R.id.row_tel2);
        mail2Row = (TableRow) findViewById(R.id.row_mail2);
        panelSwitcher = (PanelSwitcher) findViewById(R.id.profile_panelswitch);

        charsetText = (TextView) findViewById(R.id.charset_text);

        // Both fallback texts start hidden; renderCodes or the kernel check below shows them when
        // needed.
        qrEmptyText.setVisibility(View.GONE);
        qmEmptyText.setVisibility(View.GONE);

        loadProfile();

        // The default is Shift-JIS when the locale's country display name, as given in the default
        // locale, equals "Japan" ignoring case; otherwise it is UTF-8.
        charset = (getBaseContext().getResources().getConfiguration().locale
                .getDisplayCountry().equalsIgnoreCase("Japan")) ? "Shift-JIS"
                : "UTF-8";

        // A charset stored by the menu overrides the locale default.
        charset = preferences.getString("profile_encoder_charset", charset);

        charsetText.setText(charset);
        encoder = new BarcodeEncoder();

        // For an empty profile nothing is rendered here; codes are drawn in onActivityResult after
        // the editor returns.
        if (isProfileEmpty()) {
            // empty profile, open editor
            openEditor();
        } else {
            // just show the profile
            showProfile();

            // render the two-dimension barcode
            if (!Kernel.loaded) {
                // Kernel load failed.
                qrEmptyText
                        .setText(R.string.viewfinder_loadkernel_failed);
                // Both panels get the same load-failure text, and both images are hidden, so no
                // encode is attempted in this branch.
                qmEmptyText
                        .setText(R.string.viewfinder_loadkernel_failed);

                qrImage.setVisibility(View.GONE);
                qrEmptyText.setVisibility(View.VISIBLE);
                qmImage.setVisibility(View.GONE);
                qmEmptyText.setVisibility(View.VISIBLE);
            } else {
                renderCodes();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Items get order 0 to 3, so they appear as edit, send, save, then charset.
        MenuItem editItem = menu.add(Menu.NONE, menuEditId, 0,
                R.string.share_profile_menu_edit);
        editItem.setIcon(android.R.drawable.ic_menu_edit);

        MenuItem item = menu.add(Menu.NONE, menuSendId, 1,
                R.string.share_menu_item_send2);
        item.setIcon(android.R.drawable.ic_menu_share);

        item = menu.add(Menu.NONE, menuSaveId, 2,
                R.string.share_menu_item_save);
        item.setIcon(android.R.drawable.ic_menu_save);

        // Charset sub menu, in group 1
        SubMenu subMenu = menu.addSubMenu(1, menuCharsetId, 3,
                R.string.share_menu_item_charset)
                .setIcon(android.R.drawable.ic_menu_preferences);
        // Submenu items use the ids matched in onOptionsItemSelected; their titles are plain
        // strings, not resources.
        subMenu.add(0, menuUtf8Id, 0, "UTF8");
        subMenu.add(0, menuShiftJisId, 0, "Shift-JIS");

        return true;
    }

    @Override
    protected void onDestroy() {
        // The code type is committed on every destroy, so it is there for the next loadProfile.
        preferencesEditor.putInt("profile_codetype", codeType);
        preferencesEditor.commit();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Early returns below give true directly; otherwise the value from the superclass at the
        // end is returned.
        boolean result = true;
        switch (item.getItemId()) {
        case menuEditId:
            // open editor
            openEditor();
            break;

        case menuSendId:
        case menuSaveId:
            // Values for QR (1) or QM (0)
            int encodemode = 1;

            // Panel page 1 selects mode 0; any other page, or no switcher, keeps QR mode 1.
            if (panelSwitcher != null
                    && panelSwitcher.getCurrentPage() == 1)
                encodemode = 0;

            // Rebuilding the text also refreshes shareText, which names the file and the share
            // subject.
            String text = buildCodeText();
            Bitmap barcodeBmp = null;

            try {
                // Generate the code (QR or TelviTro)
                barcodeBmp = encoder.encode(text, charset, encodemode,
                        CODE_SIZE, CODE_SIZE, barcodeColor);
            } catch (Exception exp) {
                // If encoding throws, the item is consumed and no file is written.
                return result;
            }

            // Save barcode to SDCard
            File sdCard = new File(Environment
                    .getExternalStorageDirectory(), "TelviTro");
            // Files go to TelviTro/Share under the external storage directory.
            File sdFolder = new File(sdCard, "Share");

            // A folder that cannot be created is reported with the storage-unmounted message, and
            // nothing is saved.
            if (!sdFolder.exists()) {
                if (!sdFolder.mkdirs()) {
                    // Failed save
                    Toast.makeText(
                            this,
                            getText(R.string.share_sdcard_unmount)
                                    .toString(),
                            Toast.LENGTH_SHORT).show();
                    return result;
                }
            }

            File savedFile;
            // The name is a mode prefix plus BarcodeEncoder.toFileName(shareText), so saving the
            // same profile in the same mode reuses one file.
            if (encodemode == 1) {
                savedFile = new File(sdFolder, "QR_"
                        + BarcodeEncoder.toFileName(shareText) + ".png");
            } else {
                savedFile = new File(sdFolder, "QM_"
                        + BarcodeEncoder.toFileName(shareText) + ".png");
            }
            // Any old file of that name is deleted before the stream recreates it.
            savedFile.delete();

            FileOutputStream savedFileOutputStream = null;
            try {
                savedFileOutputStream = new FileOutputStream(savedFile);
                // PNG is lossless, so the quality argument 0 does not lower the image quality.
                barcodeBmp.compress(Bitmap.CompressFormat.PNG, 0,
                        savedFileOutputStream);
            } catch (FileNotFoundException e) {
                // Failure to open the file shows the unmounted message and ends handling.
                Toast.makeText(
                        this,
                        getText(R.string.share_sdcard_unmount)
                                .toString(), Toast.LENGTH_SHORT).show();
                return result;
            } finally {
                // The stream is closed on every path; an error on close is dropped.
                try {
                    if (savedFileOutputStream != null) {
                        savedFileOutputStream.close();
                    }
                } catch (IOException e) {
                }
            }

            // Send attaches the saved PNG as a file URI stream, with the payload as body text and
            // the app name plus shareText as subject, and lets the user pick the target app.
            if (item.getItemId() == menuSendId) {
                // SEND TO APPS
                Intent pickIntent = new Intent("android.intent.action.SEND",
                        Uri.parse("mailto:"));
                pickIntent.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.app_name) + " - " + shareText);
                pickIntent.putExtra(Intent.EXTRA_TEXT, text);

                // Add the URI to the Intent.
                pickIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("file://" + savedFile.getAbsolutePath()));
                pickIntent.setType("image/png");
                pickIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                startActivity(Intent.createChooser(pickIntent, null));
            } else if (item.getItemId() == menuSaveId) {
                // SAVE only

                Toast.makeText(
                        this,
                        getText(R.string.history_save_succeeded)
                                .toString()
                                + ":"
                                + savedFile.getAbsolutePath().toString(),
                        Toast.LENGTH_SHORT).show();
            }
            break;

        // Picking a charset stores it for later onCreate calls, updates the label, and re-renders
        // both codes with it.
        case menuUtf8Id:
            charset = "UTF-8";
            preferencesEditor.putString(
                    "profile_encoder_charset", charset);
            preferencesEditor.commit();

            charsetText.setText(charset);

            renderCodes();
            break;

        // Same steps as UTF-8, with Shift-JIS.
        case menuShiftJisId:
            charset = "Shift-JIS";
            preferencesEditor.putString(
                    "profile_encoder_charset", charset);
            preferencesEditor.commit();

            charsetText.setText(charset);

            renderCodes();
            break;
        }

        // Every path that reaches here, including handled items, returns the superclass result.
        result = super.onOptionsItemSelected(item);
        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean charsetEnabled = true;

        // The charset submenu (group 1) is disabled when panelSwitcher.getCurrentPage() returns 1.
        charsetEnabled = (panelSwitcher != null && panelSwitcher
                .getCurrentPage() == 1) ? false : true;
        // This runs each time before the menu is shown, so the enabled state follows the panel
        // page visible at that moment.
        menu.setGroupEnabled(1, charsetEnabled);

        return super.onPrepareOptionsMenu(menu);
    }
}
