/*
 * Drives the result screen under Robolectric against the ApiServer rule, which holds view and
 * click counts, and, for the web case, a local HTTP page. Each case first posts views or clicks to
 * the rule and opens ResultView with the extras a caller sends. It then waits for the loading
 * screens to clear and checks the shown title, description, images and counts. It also checks the
 * count stored in the app's preview tables.
 */
package tw.com.telvitro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tw.com.quickmarklite.R;
import tw.com.telvitro.ApiServer;
import tw.com.telvitro.ResultView;
import tw.com.telvitro.provider.ProviderContract;
import tw.com.telvitro.request.RequestBuilder;

@RunWith(RobolectricTestRunner.class)
public class WebPreviewTaskTest {
	@Rule
	public ApiServer server = new ApiServer();

	private final Context app = RuntimeEnvironment.getApplication();

	/** The result screen with the extras its callers give: a picture scan, the camera's replay, History. */
	private ResultView open(String type, String data, String flag) {
		// The flag names the caller: "FROM_HISTORY" or "REOPEN_VIEW" sets that extra to true, and
		// "" leaves both false; it must not be null.
		Intent intent = new Intent("android.intent.action.VIEW").setClassName(app, ResultView.class.getName())
				.putExtra("BARCODE_TYPE", type).putExtra("DECODE_STRING", data).putExtra("FROM_HISTORY", flag.equals("FROM_HISTORY"));
		ResultView view = Robolectric.buildActivity(ResultView.class, intent.putExtra("REOPEN_VIEW", flag.equals("REOPEN_VIEW"))).setup().get();
		// Both wait screens must be hidden, so the preview request has ended, well or not, before
		// any assertion reads the views.
		ApiServer.await(() -> view.findViewById(R.id.waitscreen).getVisibility() != View.VISIBLE
				&& view.findViewById(R.id.locwaitscreen).getVisibility() != View.VISIBLE);
		return view;
	}

	private static String text(ResultView view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private String cached(Uri table, String key) throws Exception {
		// Finds the key's row in one preview table and reads count.view_count from its stored
		// JSON; null when no row matches.
		try (Cursor c = app.getContentResolver().query(table, new String[] {"PROPID_CONTENT"}, "PROPID_KEY=?", new String[] {key}, null)) {
			return c.moveToFirst() ? new JSONObject(c.getString(0)).getJSONObject("count").getString("view_count") : null;
		}
	}

	@Test
	public void webPageShowsTheServersCountsTitleDescriptionAndImages() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the page
		// address.
		HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		site.createContext("/", exchange -> {
			byte[] page = "<html><head><title>News page</title><meta name=\"description\" content=\"Today's news\"></head><body><img src=\"/a.png\"></body></html>"
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		site.start();
		try {
			String url = "http://127.0.0.1:" + site.getAddress().getPort() + "/news";
			String[] others = {"{\"url\":\"" + url + "\"}", "{\"click\":\"" + url + "\"}"};
			for (String request : others)
				server.post("pageparse", request);
			// with previews off a scan shows none but still reports its view
			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("settings_webpreview", false).commit();
			assertFalse(open("qr", url, "").findViewById(R.id.webpreviewframe).isShown());
			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("settings_webpreview", true).commit();

			ResultView scanned = open("qr", url, "");
			assertEquals("News page", text(scanned, R.id.webtitle));
			assertEquals("Today's news", text(scanned, R.id.webdesc));
			// 3 is the posted view plus the two scans above.
			assertEquals("3", text(scanned, R.id.web_viewcount));
			assertEquals("33", text(scanned, R.id.web_clickcount));
			Gallery images = scanned.findViewById(R.id.webicons);
			assertTrue(images.isShown());
			assertEquals(1, images.getAdapter().getCount());
			assertEquals("3", cached(ProviderContract.URI_WEB_PREVIEW, url));

			// One more view brings the server to 4 while the cache still holds 3.
			server.post("pageparse", others[0]);
			// Reopening keeps the cached 3; opening from History shows the server's 4 and stores
			// it.
			assertEquals("3", text(open("qr", url, "REOPEN_VIEW"), R.id.web_viewcount));
			assertEquals("4", text(open("qr", url, "FROM_HISTORY"), R.id.web_viewcount));
			assertEquals("4", cached(ProviderContract.URI_WEB_PREVIEW, url));
		} finally {
			// In finally, so the page server stops even when an assertion fails.
			site.stop(0);
		}
	}

	@Test
	public void productPlaceAndEventShowTheServersCounts() throws Exception {
		// One earlier view each for this product and the place, so both show 2 after their scan,
		// while the event and the held product show 1.
		server.post("search", "{\"action\":\"view\",\"upc\":\"4711234567890\"}");
		server.post("preview", "{\"action\":\"view,click\",\"codetype\":\"location\",\"rawdata\":\"25.03,121.56\"}");
		ResultView product = open("ean13", "4711234567890", "");
		assertEquals("2", text(product, R.id.web_viewcount));
		assertEquals("0", text(product, R.id.web_clickcount));
		assertEquals("2", cached(ProviderContract.URI_PRODUCT_PREVIEW, "4711234567890"));
		// a code the server's product table does not hold shows the counts alone
		assertEquals("", text(product, R.id.webtitle));
		assertFalse(product.findViewById(R.id.webdesc).isShown());
		assertFalse(product.findViewById(R.id.webicons).isShown());

		ResultView held = open("ean13", "4710000000011", "");
		assertEquals("Green Tea 500 ml", text(held, R.id.webtitle));
		assertEquals("Unsweetened green tea in a plastic bottle.", text(held, R.id.webdesc));
		assertEquals("1", text(held, R.id.web_viewcount));
		Gallery images = held.findViewById(R.id.webicons);
		assertTrue(images.isShown());
		// The adapter's loader and its cache are read directly as fields.
		ImageLoader loader = ((ImageGalleryAdapter) images.getAdapter()).imageLoader;
		String image = server.base.replace("/api/", "/img/tea.png");
		// The picture may still be loading when open returns, so this waits for it.
		ApiServer.await(() -> loader.cache.get(image) != null);
		assertEquals(48, loader.cache.get(image).getWidth());

		ResultView place = open("qr", "geo:25.03,121.56?q=Office", "");
		assertEquals("2", text(place, R.id.loc_viewcount));
		assertEquals("50", text(place, R.id.loc_clickcount));
		// The key is the coordinates alone, without the geo: prefix or the ?q= label.
		assertEquals("2", cached(ProviderContract.URI_LOCATION_PREVIEW, "25.03,121.56"));

		String event = "BEGIN:VEVENT\nSUMMARY:Party\nDTSTART:20240102T100000Z\nDTEND:20240102T120000Z\nEND:VEVENT";
		assertEquals("1", text(open("qr", event, ""), R.id.loc_viewcount));
		assertEquals("1", cached(ProviderContract.URI_EVENT_PREVIEW, event));

		// Nothing listens on port 1, so the request fails and the screen shows its load-failure
		// text.
		RequestBuilder.BASE_URL = "http://127.0.0.1:1/api/";
		ResultView failed = open("qr", "http://example.org/", "");
		assertEquals(app.getString(R.string.webpreview_loadfail), text(failed, R.id.txtLoad));
		assertTrue(failed.findViewById(R.id.txtLoad).isShown());
	}
}
