package tw.com.telvitro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

import tw.com.telvitro.data.IdentityStore;
import tw.com.telvitro.auth.AccountSession;
import tw.com.telvitro.auth.CallbackRunner;
import tw.com.telvitro.auth.LoginConfig;
import tw.com.telvitro.parser.LoginResult;
import tw.com.telvitro.parser.ProfileResult;
import tw.com.telvitro.parser.RegisterResult;
import tw.com.telvitro.parser.UserInfo;
import tw.com.telvitro.provider.ProviderContract;
import tw.com.telvitro.sync.SyncDataHelper;
import tw.com.telvitro.ui.ImageLoader;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

/**
 * Default user tab. Shows the login form to users who are not signed in; or else
 * shows the profile information and scan stats of the user who is logged in.
 */
public class ProfileTab extends ActivityHelper implements View.OnClickListener {
    private static final int RC_SIGNUP = 0x10;

    private Handler handler;        // handler passed to the content observer

    private FrameLayout adFrame;    // ad frame placeholder

    // constants for switching between the views in this tab
    final int loginViewId = 0;
    private final int profileViewId = 1;

    private int loginTabIndex = 0;
    private int profileTabIndex = 1;

    // login view
    private ScrollView loginView;
    EditText userIdInput;                       // userid input field
    EditText passwordInput;                     // password input field
    private Button loginButton;                 // login button
    private LinearLayout facebookButton;        // login with facebook button
    private LinearLayout googleButton;          // google signup button
    private LinearLayout signUpButton;          // native signup button

    // logged in user profile view
    private LinearLayout logoutBlock;   // logout button block
    private ScrollView profileView;     // profile and stats view
    private ImageView avatarImage;      // user's profile picture/avatar
    private TextView nameText;          // user's display name
    private TextView scanCountText;     // scan count value
    private TextView[] codeTypeValues;  // service type values

    private TextView[] contentTypeValues;   // content type values

    private TextView lastUpdatedText;   // last sync date value
    private Button logoutButton;        // logout button

    AccountSession session; // Facebook session detail
    AsyncFacebookRunner facebookClient;    // Facebook API client

    // user info of the Facebook user, kept as a JSON string
    String facebookUserInfo;

    ProgressDialog loginProgress;   // spinner shown during login

    // content observer used to watch for data changes
    private ProfileObserver sessionObserver;

    // if this is set to true, the tab was called from the history tab,
    // and after login is completed, this will fire auto sync
    // and will return to the history tab
    private boolean fromHistory = false;

    // sync flag, reset when the activity is created
    boolean dataSynced;

    // image loader, loads images asynchronously
    private ImageLoader imageLoader;

    // format of the Facebook profile picture link
    private String facebookPictureUrlFormat = "http://graph.facebook.com/%1$s/picture";

    public ProfileTab() {
        this.handler = new Handler();   // create the handler that post messages from UI thread
    }

    private static String percent(int value, int total) {
        return String.valueOf(Math.round(((float) value) / total * 100));
    }

    private void resetStats() {
        scanCountText.setText("-");
        for (int i = 0; i < codeTypeValues.length; i++) {
            codeTypeValues[i].setText("-");
        }
        for (int i = 0; i < contentTypeValues.length; i++) {
            contentTypeValues[i].setText("-");
        }
        lastUpdatedText.setText("-");
    }

    void switchView(int toShow) {
        switch (toShow) {
            case loginViewId:
                adFrame.setVisibility(View.VISIBLE);
                logoutBlock.setVisibility(View.GONE);
                loginView.setVisibility(View.VISIBLE);
                profileView.setVisibility(View.GONE);
                break;
            case profileViewId:
                adFrame.setVisibility(View.GONE);
                logoutBlock.setVisibility(View.VISIBLE);
                loginView.setVisibility(View.GONE);
                profileView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /* handles the results of account server requests */
    void handleLoginResult(int request, String result) {
        if (result.length() > 0) {
            switch (request) {
                case 1:
                    RegisterResult login = RegisterResult.parse("", result);
                    if (login != null && login.getCode().equals("00")) {
                        IdentityStore.saveLogin("", "", result, ProfileTab.this);
                        refreshProfile(true);
                    } else if (login != null && login.getCode().equals("40")) {
                        Toast.makeText(ProfileTab.this, R.string.msg_login_notfound,
                                Toast.LENGTH_SHORT).show();
                    } else if (login != null && (login.getCode().equals("14") || login.getCode().equals("15"))) {
                        Toast.makeText(ProfileTab.this, R.string.msg_email_fmterr,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ProfileTab.this, R.string.msg_login_fail,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 101:
                    RegisterResult facebookLogin = RegisterResult.parse("", result);
                    if (facebookLogin != null && facebookLogin.getCode().equals("00")) {
                        IdentityStore.saveLogin("", "", result, ProfileTab.this);
                        refreshProfile(true);
                    } else if (facebookLogin != null && facebookLogin.getCode().equals("40")) {
                        // retry "signup by facebook", include the name this time
                        loginWithFacebookToken(false);
                    } else if (facebookLogin != null && (facebookLogin.getCode().equals("14") || facebookLogin.getCode().equals("15"))) {
                        Toast.makeText(ProfileTab.this, R.string.msg_email_fmterr,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ProfileTab.this, R.string.msg_login_fail,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 102:
                    LoginResult facebookSignup = LoginResult.parse("", result);
                    String resultCode = facebookSignup != null ? facebookSignup.getCode() : "";

                    if (resultCode.equals("00")) {
                        IdentityStore.saveLogin("", "", result, ProfileTab.this);
                        refreshProfile(true);
                    } else if (resultCode.equals("11") && facebookSignup.getMessage().equals("email")) {
                        // the server reports a problem with the email; nothing is shown
                    } else if (resultCode.equals("14") || resultCode.equals("15")) {
                        Toast.makeText(ProfileTab.this, R.string.msg_email_fmterr,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ProfileTab.this, R.string.msg_login_fail,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } else {
            Toast.makeText(ProfileTab.this, R.string.msg_login_fail,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void startLogin(String uid, String pass) {
        if (uid.length() > 0 && pass.length() > 0) {
            // attempt to login
            ProfileRequestTask loginTask = new ProfileRequestTask(this);
            loginTask.execute(1, uid, pass);
        } else {
            Toast.makeText(this, R.string.userid_or_pwd_empty,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Display the scan stats when the user has logged in. Displays the user's scan
     * count, code and content type percentages, and last sync date.
     *
     * @param profile profile detail previously downloaded from the server
     */
    private void showStats(ProfileResult profile) {
        int scanCount = profile.getScanTotal();
        scanCountText.setText(String.valueOf(scanCount));

        int[] service = profile.getServiceCounts();
        if (service != null) {
            for (int i = 0; i < service.length; i++) {
                codeTypeValues[i].setText(percent(service[i], scanCount));
            }
        }

        int[] ctypes = profile.getTypeCounts();
        if (ctypes != null) {
            for (int i = 0; i < ctypes.length; i++) {
                contentTypeValues[i].setText(percent(ctypes[i], scanCount));
            }
        }

        // update the last sync date
        ContentResolver resolver = getContentResolver();
        String syncDate = SyncDataHelper.readLastSyncDate(resolver);
        lastUpdatedText.setText(UiHelper.convertDate(syncDate));
    }

    /**
     * Shows the user profile after a successful login. Load the user's profile picture then
     * display it together with name, scan stats, and the last sync date.
     *
     * @param sync whether to sync the data after showing the profile
     */
    void refreshProfile(boolean sync) {
        if (fromHistory) {
            // sync, then return to the calling tab
            UiHelper.syncData(this);

            ProfileTab.this.finish();
        } else {
            // try hiding the soft keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(userIdInput.getWindowToken(), 0);

            nameText.setText(TelviTroApplication.getInstance().getStoredName());

            // read the saved user info
            String json = IdentityStore.readUserInfo(this);
            UserInfo userInfo = UserInfo.fromJson(json);
            if (userInfo != null) {
                // display the user name if there is one; if not, use email
                if (userInfo.getUserName() != null && userInfo.getUserName().length() > 0) {
                    nameText.setText(userInfo.getUserName());
                } else if (userInfo.getUserEmail() != null && userInfo.getUserEmail().length() > 0) {
                    nameText.setText(userInfo.getUserEmail());
                }

                // load user picture: load the facebook picture link if the user has a facebook id
                if (userInfo.getUserId() != null && userInfo.getUserId().length() > 0) {
                    String pictureUrl = String.format(facebookPictureUrlFormat, userInfo.getUserId());
                    avatarImage.setTag(pictureUrl);
                    imageLoader.displayImage(pictureUrl, this, avatarImage);
                }
            }

            // show the logged-in user view, then proceed to sync if instructed to
            switchView(profileViewId);
            if (sync) {
                UiHelper.syncData(this);
            }

            // clear the stats, then display the saved scan count, percentage of barcode
            // 'code type' and 'content type' scanned, and last sync date
            resetStats();
            json = IdentityStore.readProfile(this);
            if (json != null && json.length() > 0) {
                ProfileResult profile = ProfileResult.parse(json);
                if (profile != null) {
                    String maxBarcodeCount = profile.getMaxBarcodeCount();
                    if (maxBarcodeCount != null && maxBarcodeCount.length() > 0) {
                        TelviTroApplication.getInstance().saveMaxBarcodeCount(maxBarcodeCount);
                    }

                    showStats(profile);
                }
            }
        }
    }

    /* registers an observer on the common data resource */
    private void registerObserver() {
        // init the content watcher
        sessionObserver = new ProfileObserver(this, handler);

        ContentResolver resolver = getContentResolver();
        resolver.registerContentObserver(ProviderContract.URI_COMMON_DATA,
                true, sessionObserver);
    }

    /* handles the behaviour of facebook signup/login */
    final void loginWithFacebookToken(boolean firstAttempt) {
        // validate the facebook authorization token
        Facebook auth = session.getSession();
        if (auth.isSessionValid()) {
            String token = auth.getAccessToken();

            // obtain user profile info
            UserInfo userInfo = UserInfo.fromJson(facebookUserInfo);
            if (userInfo != null) {
                IdentityStore.saveUserInfo(facebookUserInfo, this);

                if (userInfo.getUserEmail().length() > 0) {
                    if (firstAttempt) {
                        // attempt to signup with facebook auth token
                        ProfileRequestTask loginTask = new ProfileRequestTask(this);
                        loginTask.execute(101, userInfo.getUserEmail(), token);
                    } else {
                        // try again for signup, this time including the name
                        ProfileRequestTask loginTask = new ProfileRequestTask(this);
                        loginTask.execute(102, userInfo.getUserEmail(), token, userInfo.getUserName());
                    }
                } else {
                    Toast.makeText(this, R.string.msg_login_fail,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.msg_login_fail,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // no valid session, start the facebook login again
            startFacebookLogin();
        }
    }

    /* stops the registered content observer */
    private void unregisterObserver() {
        if (sessionObserver != null) {
            ContentResolver resolver = getContentResolver();
            resolver.unregisterContentObserver(sessionObserver);
            sessionObserver = null;
        }
    }

    /* shows the sync confirmation dialog if needed, else the logout confirmation dialog */
    private void showLogoutDialog() {
        if (TelviTroApplication.getInstance().getSyncIntent() != null) {
            this.showDialog(1);
        } else {
            ContentResolver resolver = getContentResolver();
            boolean notsynced = SyncDataHelper.hasUnsyncedRecords(resolver);

            // unsynced rows ask for a sync first, else display confirmation to logout
            if (notsynced) {
                this.showDialog(1);
            } else {
                this.showDialog(0);
            }
        }
    }

    /* performs logout by deleting saved data, then shows the login view */
    void clearList() {
        // delete saved session
        SharedPreferences preferences = getSharedPreferences("telvitro-session", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();

        // reset the Facebook session
        clearSessionState();

        // remove storage
        TelviTroApplication.getInstance().clearStorage();

        // also remove the sync data and profile data
        try {
            ContentResolver resolver = getContentResolver();
            resolver.delete(ProviderContract.URI_HISTORY, null, null);
            resolver.delete(ProviderContract.URI_COMMON_DATA, null, null);
        } catch (SQLException ex) {
        }

        // clear login fields and display input fields
        userIdInput.setText("");
        passwordInput.setText("");
        switchView(loginViewId);
    }

    /* deletes stored history and user profile information */
    void clearLocalData() {
        try {
            ContentResolver resolver = getContentResolver();
            resolver.delete(ProviderContract.URI_HISTORY, null, null);
            resolver.delete(ProviderContract.URI_COMMON_DATA, null, null);
        } catch (SQLException ex) {
        }
    }

    /* runs the facebook view for login or signup */
    private void startFacebookLogin() {
        session.reset();

        // attempt to open the facebook login activity
        Facebook fbsession = session.getSession();
        if (!fbsession.isSessionValid()) {
            CallbackRunner.setCallback(new FacebookLoginCallback(this));

            session.authorize();
        }
    }

    /* resets the Facebook session */
    private void clearSessionState() {
        session.reset();
    }

    /**
     * Called when an activity exits, 'exit' meaning, an activity 'returns back' a
     * result to the calling activity.
     */
    @Override
    protected void onActivityResult(int code, int result, Intent data) {
        super.onActivityResult(code, result, data);

        // handle Facebook login result
        Facebook session = this.session.getSession();
        session.authorizeCallback(code, result, data);

        // sync data with server on successful return from registration page
        if (result == RESULT_OK) {
            switch (code) {
                case RC_SIGNUP:
                    refreshProfile(true);
                    break;
            }
        }
    }

    /**
     * Called when a view has sent input when a user clicks it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                String uid = userIdInput.getText().toString();
                String pass = passwordInput.getText().toString();
                if (uid.length() > 0 && pass.length() > 0) {
                    // attempt to login
                    ProfileRequestTask loginTask = new ProfileRequestTask(ProfileTab.this);
                    loginTask.execute(1, uid, pass);
                } else {
                    // ask user to input userid and password
                    Toast.makeText(ProfileTab.this, R.string.userid_or_pwd_empty,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_signup:
                // run another activity for registration
                Intent register = new Intent();
                register.setClassName(this, SignUp.class.getName());
                startActivityForResult(register, RC_SIGNUP);
                break;
            case R.id.btn_facebook:
                startFacebookLogin();
                break;
            case R.id.btn_logout:
                showLogoutDialog();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // remove the logout confirm dialog when the configuration changes
        this.removeDialog(0);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Called when the activity is started.
     */
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // the request came from history tab view, so after login
            // sync occurs and the view returns to history
            fromHistory = extras.getBoolean("Login_FromHistory");
        }

        // load the activity main user tab view
        setContentView(R.layout.tabprofile);

        codeTypeValues = new TextView[4];
        contentTypeValues = new TextView[6];

        loginView = (ScrollView) findViewById(R.id.loginview);
        profileView = (ScrollView) findViewById(R.id.profileview);
        loginView.setVisibility(View.GONE);
        profileView.setVisibility(View.GONE);

        // save controls for faster access
        userIdInput = (EditText) findViewById(R.id.userid);
        passwordInput = (EditText) findViewById(R.id.password);
        loginButton = (Button) findViewById(R.id.btn_login);
        facebookButton = (LinearLayout) findViewById(R.id.btn_facebook);
        googleButton = (LinearLayout) findViewById(R.id.btn_google);
        signUpButton = (LinearLayout) findViewById(R.id.btn_signup);

        adFrame = (FrameLayout) findViewById(R.id.adframe);

        // save these profile information controls also
        avatarImage = (ImageView) findViewById(R.id.personalimage);
        logoutButton = (Button) findViewById(R.id.btn_logout);
        logoutBlock = (LinearLayout) findViewById(R.id.block_logout);
        nameText = (TextView) findViewById(R.id.personalname);
        scanCountText = (TextView) findViewById(R.id.scancount);
        codeTypeValues[0] = (TextView) findViewById(R.id.qrvalue);
        codeTypeValues[1] = (TextView) findViewById(R.id.qmvalue);
        codeTypeValues[2] = (TextView) findViewById(R.id.dmvalue);
        codeTypeValues[3] = (TextView) findViewById(R.id.onedvalue);
        contentTypeValues[0] = (TextView) findViewById(R.id.smsvalue);
        contentTypeValues[1] = (TextView) findViewById(R.id.webvalue);
        contentTypeValues[2] = (TextView) findViewById(R.id.contactsvalue);
        contentTypeValues[3] = (TextView) findViewById(R.id.locationvalue);
        contentTypeValues[4] = (TextView) findViewById(R.id.productsvalue);
        contentTypeValues[5] = (TextView) findViewById(R.id.othersvalue);
        lastUpdatedText = (TextView) findViewById(R.id.lastupdated);

        loginButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);

        UiHelper.loadAd(this);

        // sets up Facebook login
        session = new AccountSession("", this, getApplicationContext(),
                LoginConfig.DEFAULT);
        facebookClient = new AsyncFacebookRunner(session.getSession());

        // by default reset these variables
        dataSynced = false;
        facebookUserInfo = "";

        // the image loader is used to display profile pictures
        imageLoader = new ImageLoader(getApplicationContext());

        // the progress dialog is used for showing the progress of background login
        loginProgress = new ProgressDialog(this);
        loginProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginProgress.setMessage(getText(R.string.wait_login));

        // register the content observer, it is removed in onDestroy
        registerObserver();
    }

    /**
     * Called by the activity when a dialog needs to be shown.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        int confirmText = 0;

        switch (id) {
            case 1:
                // ask whether to sync before logging out
                if (TelviTroApplication.getInstance().getSyncIntent() == null) {
                    confirmText = R.string.user_sync_yes;
                } else {
                    confirmText = R.string.user_sync_wait;
                }
                dialog = new AlertDialog.Builder(ProfileTab.this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(R.string.user_sync_confirm)
                        .setMessage(R.string.user_sync_confirmmsg)
                        .setPositiveButton(confirmText, new StartSyncClickListener(ProfileTab.this))
                        .setNegativeButton(R.string.user_sync_no, new ShowDialogClickListener(ProfileTab.this))
                        .create();
                break;
            case 0:
                // display logout dialog confirm - ask user to continue logout
                dialog = new AlertDialog.Builder(ProfileTab.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.user_logout_confirm)
                        .setMessage(R.string.user_logout_confirmmsg)
                        .setPositiveButton(R.string.history_confirm_ok, new LogoutClickListener(ProfileTab.this))
                        .setNegativeButton(R.string.history_confirm_cancel, new NoOpProfileClickListener(ProfileTab.this))
                        .create();
                break;
        }

        return dialog;
    }

    @Override
    protected void onDestroy() {
        // stop loading pictures
        imageLoader.stop();

        // we also stop watching the data
        unregisterObserver();

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        UiHelper.startFlurry(this);

        // show the profile if the user is logged in, else the login form
        if (UiHelper.isLoggedIn()) {
            refreshProfile(false);
        } else {
            switchView(loginViewId);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        UiHelper.endFlurry(this);
    }
}
