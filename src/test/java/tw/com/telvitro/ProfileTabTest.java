/*
 * Exercises the profile tab's account flows end to end against ApiServer, a JUnit rule that tests
 * seed with server.post before opening a screen. Each test types credentials into ProfileTab or
 * SignUp, clicks a button, then waits on ApiServer.await for a UI condition before asserting.
 * Results that cross activities are passed by hand: SignUp's result goes back through
 * receiveResult, and the SyncService intent the tab starts is built and run explicitly. Toasts are
 * reset before each action, so the latest toast belongs to that action.
 */
package tw.com.telvitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tw.com.quickmarklite.R;
import tw.com.telvitro.actions.ScanResultSaver;
import tw.com.telvitro.provider.ProviderContract;
import tw.com.telvitro.request.RequestBuilder;
import tw.com.telvitro.sync.SyncService;

@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest {
	@Rule
	public ApiServer server = new ApiServer();

	private final Context app = RuntimeEnvironment.getApplication();

	private ProfileTab openTab() {
		return Robolectric.buildActivity(ProfileTab.class, new Intent(app, ProfileTab.class)).setup().get();
	}

	private static String text(Activity root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Only VISIBLE counts; INVISIBLE and GONE both read as hidden.
	 */
	private static boolean shows(ProfileTab tab, int id) {
		return tab.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static void logIn(ProfileTab tab, String id, String password) {
		((EditText) tab.findViewById(R.id.userid)).setText(id);
		((EditText) tab.findViewById(R.id.password)).setText(password);
		// Clearing toasts first means the latest toast after the click comes from this login, not
		// from an earlier case.
		ShadowToast.reset();
		tab.findViewById(R.id.btn_login).performClick();
	}

	private static void clickDialog(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Passes ApiServer.await a condition that already holds, so the click's follow-up goes
		// through that helper before the caller checks the next dialog.
		ApiServer.await(() -> true);
	}

	@Test
	public void newAccountSignsUpLogsOutAndLogsInAgain() throws Exception {
		ProfileTab tab = openTab();
		tab.findViewById(R.id.btn_signup).performClick();
		// Sign-up is opened for a result, so its intent comes from getNextStartedActivityForResult
		// and is later handed back with receiveResult.
		Intent signUpIntent = shadowOf(tab).getNextStartedActivityForResult().intent;
		SignUp signUp = Robolectric.buildActivity(SignUp.class, signUpIntent).setup().get();
		((EditText) signUp.findViewById(R.id.signup_email)).setText("ann@example.org");
		((EditText) signUp.findViewById(R.id.signup_password)).setText("pw");
		((EditText) signUp.findViewById(R.id.signup_name)).setText("Ann");
		signUp.findViewById(R.id.btn_create).performClick();
		// A wait dialog shows while the create request is out and is gone once SignUp finishes.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ApiServer.await(signUp::isFinishing);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Robolectric does not pass a result from one built activity to another, so the tab
		// receives SignUp's result code and intent explicitly.
		shadowOf(tab).receiveResult(signUpIntent, shadowOf(signUp).getResultCode(), shadowOf(signUp).getResultIntent());
		assertTrue(shows(tab, R.id.profileview));
		assertEquals("ann@example.org", text(tab, R.id.personalname));
		Intent sync = shadowOf(tab).getNextStartedService();
		// The started service is identified by resolving its intent, so the check holds whether it
		// names the class or only matches a filter.
		assertEquals(SyncService.class.getName(), app.getPackageManager().resolveService(sync, 0).serviceInfo.name);

		// a sync is running and a scan is not synced: log out asks to sync first; "Don't sync" stops it
		new ScanResultSaver(tab, null, "qr", "hello", "", "s").lookupLocation();
		tab.findViewById(R.id.btn_logout).performClick();
		assertEquals(app.getString(R.string.user_sync_confirm), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		// Choosing not to sync stops the same service the sign-up started; filterEquals compares
		// action, data, type, class and categories, but not extras.
		assertTrue(sync.filterEquals(shadowOf(tab).getNextStoppedService()));
		assertEquals(app.getString(R.string.user_logout_confirm), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(shows(tab, R.id.loginview));
		// Logging out clears the stored name and deletes all history rows, including the unsynced
		// scan.
		assertEquals("", TelviTroApplication.getInstance().getStoredName());
		try (Cursor rows = app.getContentResolver().query(ProviderContract.URI_HISTORY, null, null, null, null)) {
			assertEquals(0, rows.getCount());
		}

		// The mixed-case address logs in to the account created in lower case, and the name shown
		// stays lower case.
		logIn(tab, "Ann@Example.org", "pw");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ApiServer.await(() -> shows(tab, R.id.profileview));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("ann@example.org", text(tab, R.id.personalname));
		// A successful login announces a sync and starts it with the same intent as after sign-up.
		assertEquals(app.getString(R.string.sync_started), ShadowToast.getTextOfLatestToast());
		assertTrue(sync.filterEquals(shadowOf(tab).getNextStartedService()));
	}

	@Test
	public void loginAndItsSyncShowTheServersStats() throws Exception {
		// Seeds a registered account and four scans, so after the sync the count is those four
		// plus the one saved locally: 5.
		server.post("register", "{\"acctype\":\"q\",\"id\":\"ann@example.org\",\"pwd\":\"pw\"}");
		server.post("modify", "{\"identity\":\"ann@example.org\",\"add\":["
				+ "[\"\",\"qr\",\"web\",\"aHR0cDovL2EuZXhhbXBsZQ==\",\"http://a.example\",\"\",\"1\",\"s\",\"\",\"\",\"\",\"0\",\"\"],"
				+ "[\"\",\"qr\",\"sms\",\"c21zOjE=\",\"sms:1\",\"\",\"1\",\"s\",\"\",\"\",\"\",\"0\",\"\"],"
				+ "[\"\",\"ean13\",\"products\",\"NDcxMTIzNDU2Nzg5MA==\",\"4711234567890\",\"\",\"1\",\"s\",\"\",\"\",\"\",\"0\",\"\"],"
				+ "[\"\",\"dm\",\"web\",\"aHR0cDovL2IuZXhhbXBsZQ==\",\"http://b.example\",\"\",\"1\",\"s\",\"\",\"\",\"\",\"0\",\"\"]]}");
		ProfileTab tab = openTab();
		new ScanResultSaver(tab, null, "qr", "hello", "", "s").lookupLocation();
		logIn(tab, "ann@example.org", "pw");
		// The login wait dialog can be cancelled by the user, which the last test relies on.
		assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
		ApiServer.await(() -> shows(tab, R.id.profileview));
		assertEquals("ann@example.org", text(tab, R.id.personalname));

		// the sync the login started uploads the scan and fetches the profile the server computed
		Robolectric.buildService(SyncService.class, shadowOf(tab).getNextStartedService()).create().startCommand(0, 1);
		ApiServer.await(() -> text(tab, R.id.scancount).equals("5"));
		String[] shares = {text(tab, R.id.qrvalue), text(tab, R.id.qmvalue), text(tab, R.id.dmvalue), text(tab, R.id.onedvalue),
				text(tab, R.id.smsvalue), text(tab, R.id.webvalue), text(tab, R.id.contactsvalue), text(tab, R.id.locationvalue),
				text(tab, R.id.productsvalue), text(tab, R.id.othersvalue)};
		// Each share is a percentage of the 5 scans. qr is two seeded rows plus the local scan, 3
		// of 5 = 60. web is two seeded rows, 40. The ean13 row counts once as 1D and once as
		// products, 20 each, and dm and sms have one row each, 20.
		assertEquals("60 0 20 20 20 40 0 0 20 20", String.join(" ", shares));
		// The last-updated field must have moved off "-" once the profile is fetched.
		assertNotEquals("-", text(tab, R.id.lastupdated));
	}

	@Test
	public void loginProblemsEachShowTheirOwnMessage() throws Exception {
		server.post("register", "{\"acctype\":\"q\",\"id\":\"ann@example.org\",\"pwd\":\"pw\"}");
		ProfileTab tab = openTab();
		// Each case pairs an id and password with the name of the string resource its toast must
		// show: empty fields, an unknown account, a malformed address and a wrong password.
		String[][] cases = {
				{"", "pw", "userid_or_pwd_empty"}, {"ann@example.org", "", "userid_or_pwd_empty"},
				{"bob@example.org", "pw", "msg_login_notfound"}, {"ann", "pw", "msg_email_fmterr"},
				{"ann@example.org", "wrong", "msg_login_fail"}};
		for (String[] c : cases) {
			logIn(tab, c[0], c[1]);
			ApiServer.await(() -> ShadowToast.getLatestToast() != null);
			// Resource ids are resolved by name at run time so the table can hold plain strings.
			int message = app.getResources().getIdentifier(c[2], "string", app.getPackageName());
			// Prefixing the assertion message with id/password shows which case broke.
			assertEquals(c[0] + "/" + c[1], app.getString(message), ShadowToast.getTextOfLatestToast());
			assertTrue(shows(tab, R.id.loginview));
		}
		// No failed attempt stores a name.
		assertEquals("", TelviTroApplication.getInstance().getStoredName());
	}

	@Test
	public void signUpProblemsShowTheirMessageOnTheForm() throws Exception {
		server.post("register", "{\"acctype\":\"q\",\"id\":\"ann@example.org\",\"pwd\":\"pw\"}");
		SignUp signUp = Robolectric.buildActivity(SignUp.class, new Intent(app, SignUp.class)).setup().get();
		// An address that is already registered fails with msg_login_fail, the same text as a
		// wrong password.
		String[][] cases = {{"ann@example.org", "msg_login_fail"}, {"ann", "msg_email_fmterr"}};
		for (String[] c : cases) {
			((EditText) signUp.findViewById(R.id.signup_email)).setText(c[0]);
			((EditText) signUp.findViewById(R.id.signup_password)).setText("pw");
			ShadowToast.reset();
			signUp.findViewById(R.id.btn_create).performClick();
			ApiServer.await(() -> ShadowToast.getLatestToast() != null);
			int message = app.getResources().getIdentifier(c[1], "string", app.getPackageName());
			assertEquals(c[0], app.getString(message), ShadowToast.getTextOfLatestToast());
			// A failed sign-up keeps the form open for another try.
			assertFalse(signUp.isFinishing());
		}
	}

	@Test
	public void cancellingTheWaitDialogAbortsTheLogin() throws Exception {
		// Port 0 lets the system choose a free port; the socket accepts the connection but never
		// answers, so the login stays pending until it is cancelled.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			// BASE_URL is a static field, so every later request in this test goes to the silent
			// socket.
			RequestBuilder.BASE_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/api/";
			ProfileTab tab = openTab();
			logIn(tab, "ann@example.org", "pw");
			// Accepting before cancelling ensures the request is in flight when the dialog is
			// cancelled; the connection closes only after the toast appears.
			try (Socket request = silent.accept()) {
				Dialog wait = ShadowDialog.getLatestDialog();
				assertTrue(wait.isShowing());
				wait.cancel();
				ApiServer.await(() -> ShadowToast.getLatestToast() != null);
			}
			// A cancelled login shows the same message as a failed one and leaves the login view
			// up.
			assertEquals(app.getString(R.string.msg_login_fail), ShadowToast.getTextOfLatestToast());
			assertTrue(shows(tab, R.id.loginview));
		}
	}
}
