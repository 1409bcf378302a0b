/*
 * Tests syncing scan history with the server the ApiServer rule runs: an account is registered,
 * scans are saved through ResultView or ScanResultSaver, a sync is started from the History tab
 * menu, and the outcome is read from notification 1, the History list and the server's own rows.
 * otherClient edits the account directly on the server, as a second device would. Checks wait with
 * ApiServer.await until a result shows. Further tests cover loading older rows in pages,
 * cancelling the automatic sync, and stopping a sync whose first request is still open.
 */
package tw.com.telvitro.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import tw.com.quickmarklite.R;
import tw.com.telvitro.ApiServer;
import tw.com.telvitro.HistoryTab;
import tw.com.telvitro.ResultView;
import tw.com.telvitro.TelviTroApplication;
import tw.com.telvitro.actions.ScanResultSaver;
import tw.com.telvitro.data.IdentityStore;
import tw.com.telvitro.parser.ProfileResult;
import tw.com.telvitro.parser.RegisterResult;
import tw.com.telvitro.provider.ProviderContract;
import tw.com.telvitro.ui.HistoryItem;
import tw.com.telvitro.ui.SectionListView;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
	/**
	 * The account used for register and login.
	 */
	private static final String ANN = "{\"acctype\":\"q\",\"id\":\"ann@example.org\",\"pwd\":\"pw\"}";

	@Rule
	public ApiServer server = new ApiServer();

	private final Context app = RuntimeEnvironment.getApplication();

	/** A modify request's ROW, as another client of the account sends it. */
	private static String row(String codeId, String type, String raw, String show, String created) {
		// A row is a 13-field JSON array: code id, format, type, the raw text Base64-encoded from
		// the default charset's bytes, the display text, fixed fields, and created as the
		// eleventh. An empty code id adds a new row, and the server returns its key under addkeys.
		return "[\"" + codeId + "\",\"qr\",\"" + type + "\",\"" + Base64.getEncoder().encodeToString(raw.getBytes())
				+ "\",\"" + show + "\",\"\",\"0\",\"s\",\"\",\"\",\"" + created + "\",\"0\",\"\"]";
	}

	private String otherClient(String changes) throws Exception {
		// The given add, edit or del members are spliced into a modify request for the account.
		return server.post("modify", "{\"identity\":\"ann@example.org\"," + changes + "}");
	}

	/** The codeids the server holds for the account. */
	private TreeSet<String> serverRows() throws Exception {
		// An update from version 0 returns every row the account holds under version.add; the
		// TreeSet sorts the ids so first and last are stable picks.
		JSONArray adds = new JSONObject(server.post("update", "{\"identity\":\"ann@example.org\",\"version\":0}"))
				.getJSONObject("version").getJSONArray("add");
		TreeSet<String> ids = new TreeSet<>();
		for (int i = 0; i < adds.length(); i++)
			ids.add(adds.getJSONObject(i).getString("codeid"));
		return ids;
	}

	private HistoryTab openHistory() {
		return Robolectric.buildActivity(HistoryTab.class, new Intent(app, HistoryTab.class)).setup().get();
	}

	/** What the sync notification shows: its result line, once there is one. */
	private String notified() {
		// The RemoteViews of notification 1 are inflated into a throwaway FrameLayout to read
		// sync_result; with no notification or the line hidden it returns null, so await keeps
		// polling.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		TextView result = n == null ? null : n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.sync_result);
		return result != null && result.getVisibility() == View.VISIBLE ? result.getText().toString() : null;
	}

	/** Sync from the History tab's menu; the host runs the service the menu starts. */
	private ServiceController<SyncService> sync(HistoryTab history) {
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// Notifications were just cleared, so notified() sees only this run; the menu only starts
		// the service, so it is built from that intent and given one start command.
		shadowOf(history).clickMenuItem(R.id.options_sync);
		return Robolectric.buildService(SyncService.class, shadowOf(history).getNextStartedService()).create().startCommand(0, 1);
	}

	private static List<String> shown(HistoryTab history) {
		// The section adapter holds the HistoryItem rows in display order.
		SectionListView list = history.findViewById(android.R.id.list);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getSectionAdapter().getCount(); i++)
			rows.add(((HistoryItem) list.getSectionAdapter().getItem(i)).getDisplay());
		return rows;
	}

	@Test
	public void twoScansSyncUpAndTheServersChangesComeDownIntoHistory() throws Exception {
		server.post("register", ANN);
		// The server holds one web row before this device logs in, and its new key is kept to find
		// it later.
		String news = new JSONObject(otherClient("\"add\":[" + row("", "web", "http://example.org/news", "News", "2024-01-02 10:11:12.000000") + "]"))
				.getJSONArray("addkeys").getString(0);
		RegisterResult.parse("", server.post("login", ANN));
		for (String[] scan : new String[][] {{"qr", "hello"}, {"ean13", "4711234567890"}}) {
			// a scan's result screen, opened as the picture scan opens it, saves the scan
			Intent intent = new Intent("android.intent.action.VIEW").setClassName(app, ResultView.class.getName());
			Robolectric.buildActivity(ResultView.class, intent.putExtra("BARCODE_TYPE", scan[0])
					.putExtra("DECODE_STRING", scan[1]).putExtra("FROM_HISTORY", false)).setup();
		}
		HistoryTab history = openHistory();
		// Newest first: the ean13 scan, saved second, is listed first.
		assertEquals("[4711234567890, hello]", shown(history).toString());

		SyncService service = sync(history).get();
		ApiServer.await(() -> notified() != null);
		assertEquals(app.getString(R.string.sync_success), notified());
		assertTrue(service.progress > 50);
		// The server's row joins both scans; the server then holds three rows, the stored profile
		// counts three scans, and no sync intent is left pending.
		assertEquals("[4711234567890, hello, News]", shown(history).toString());
		assertEquals(3, serverRows().size());
		assertEquals(3, ProfileResult.parse(IdentityStore.readProfile(app)).getScanTotal());
		assertNull(TelviTroApplication.getInstance().getSyncIntent());

		// another client edits the server's row, deletes one scan and adds a row; this device deletes the other scan
		TreeSet<String> scans = serverRows();
		// Removing the edited row leaves the two scans' ids, sorted: the other client deletes the
		// first and this device the last.
		scans.remove(news);
		otherClient("\"edit\":[" + row(news, "web", "http://example.org/news", "News, edited", "2024-01-02 10:11:12.000000") + "],"
				+ "\"del\":[\"" + scans.first() + "\"],"
				+ "\"add\":[" + row("", "text", "later", "Later", "2024-01-03 10:11:12.000000") + "]");
		ContentValues deleted = new ContentValues();
		deleted.put("PROPID_LOCALSTATUS", 3);
		// Setting PROPID_LOCALSTATUS to 3 is how this device records its deletion for the next
		// sync.
		app.getContentResolver().update(ProviderContract.URI_HISTORY, deleted, "PROPID_CODEID=?", new String[] {scans.last()});
		sync(history);
		ApiServer.await(() -> notified() != null);
		assertEquals(app.getString(R.string.sync_success), notified());
		// Both scans are gone, leaving the added row and the edited one, and the server holds two
		// rows.
		assertEquals("[Later, News, edited]", shown(history).toString());
		assertEquals(2, serverRows().size());
	}

	@Test
	public void moreRowLoadsTwentyOlderRows() throws Exception {
		server.post("register", ANN);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 80; i++)
			rows.append(i > 0 ? "," : "").append(row("", "text", "old " + i, "old " + i, String.format("2024-01-01 00:%02d:%02d.000000", i / 60, i % 60)));
		otherClient("\"add\":[" + rows + "]");
		RegisterResult.parse("", server.post("login", ANN));
		HistoryTab history = openHistory();
		// One local scan brings the account to 81 rows, of which the first sync shows 51.
		new ScanResultSaver(history, null, "qr", "new", "", "s").lookupLocation();
		sync(history);
		ApiServer.await(() -> notified() != null);
		assertEquals(51, shown(history).size());

		// scrolled to the end: the "more" row offers the rest of the server's 81 rows
		SectionListView list = history.findViewById(android.R.id.list);
		// Select the last row, let 100 ms of looper time run, then report the scroll idle to the
		// adapter, which acts as the scroll listener.
		list.setSelection(50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		((AbsListView.OnScrollListener) list.getSectionAdapter()).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, list.getFooterViewsCount());
		View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("51 of 81 entries", ((TextView) more.findViewById(R.id.counttext)).getText().toString());
		// A page adds 20 rows, 51 to 71; rows come newest first, so the first sync showed the new
		// scan and old 79 to old 30, and this page adds old 29 to old 10.
		more.findViewById(R.id.btn_more).performClick();
		ApiServer.await(() -> list.getFooterViewsCount() == 0);
		assertEquals(71, shown(history).size());
		assertEquals("old 10", shown(history).get(70));
	}

	@Test
	public void cancelStopsTheAutomaticSync() {
		// as an empty History tab starts it and closing the tab cancels it
		List<Integer> finished = new ArrayList<>();
		SyncController auto = new SyncController();
		// startAuto takes a callback for the finished task's Integer result.
		auto.startAuto(finished::add);
		auto.cancel();
		// the tasks run one after another, so once a later one has reported the cancelled one is done
		List<Integer> later = new ArrayList<>();
		// Another controller's task serves as a fence: once it reports, the cancelled task has
		// run.
		new SyncController().startAuto(later::add);
		ApiServer.await(() -> !later.isEmpty());
		// The cancelled task never called back.
		assertEquals("[]", finished.toString());
	}

	@Test
	public void cancelSyncStopsIt() throws Exception {
		// A loopback socket on a free port that accepts but does not answer by itself, so the
		// sync's first request stays open.
		try (ServerSocket held = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			// The login reply points the API server at that socket.
			RegisterResult.parse("", "{\"code\":\"00\",\"name\":\"ann@example.org\",\"apiserver\":\"http://127.0.0.1:" + held.getLocalPort() + "/api\"}");
			HistoryTab history = openHistory();
			ServiceController<SyncService> sync = sync(history);
			try (Socket first = held.accept()) {
				// the first download is on its way when the user picks Cancel sync and the service stops
				shadowOf(history).clickMenuItem(R.id.options_cancelsync);
				// The service is stopped by an intent whose action is the package name followed by
				// ".sync.SyncService"; destroy then runs its teardown.
				assertEquals(app.getPackageName() + ".sync.SyncService", shadowOf(history).getNextStoppedService().getAction());
				sync.destroy();
				// Reads the headers up to the blank line, takes Content-Length, skips the body,
				// then answers with an empty update so the request completes only after the
				// cancel.
				BufferedReader in = new BufferedReader(new InputStreamReader(first.getInputStream()));
				int length = 0;
				for (String line; !(line = in.readLine()).isEmpty(); )
					if (line.toLowerCase().startsWith("content-length:"))
						length = Integer.parseInt(line.substring(15).trim());
				in.skip(length);
				String reply = "{\"update\":{\"get\":[]}}";
				first.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + reply.length() + "\r\n\r\n" + reply).getBytes());
				ApiServer.await(() -> notified() != null);
			}
			// A sync stopped mid-request reports network unavailable and leaves no sync intent
			// pending.
			assertEquals(app.getString(R.string.sync_network_unavailable), notified());
			assertNull(TelviTroApplication.getInstance().getSyncIntent());
		}
	}
}
