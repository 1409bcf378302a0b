/*
 * Runs a local HTTP server script for tests as a JUnit rule. before starts the script, reads the
 * address it prints and points RequestBuilder.BASE_URL there; after restores the old base and
 * kills the process. post lets a test change server data the way another client of the same
 * account would. await spins the main looper until the app's background work meets a condition.
 */
package tw.com.telvitro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import tw.com.telvitro.request.RequestBuilder;

/**
 * Test helper (a rule): runs the stand-in web API, stubs/server/api_server.py, as a process on a
 * free port, points RequestBuilder.BASE_URL at it for the test, and stops it after.
 */
public final class ApiServer extends ExternalResource {
	private Process process;
	private String previousBase;
	public String base;

	@Override
	protected void before() throws Throwable {
		// Port argument 0 lets the script pick a free port, and stderr is merged into stdout so
		// that a startup error appears in the first line read.
		process = new ProcessBuilder("python3", "stubs/server/api_server.py", "0").redirectErrorStream(true).start();
		String line = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).readLine();
		if (line == null || !line.contains("http://"))
			throw new IllegalStateException("api_server did not start: " + line);
		base = line.substring(line.indexOf("http://"));
		// The old value is kept so that after can restore it for tests that do not use this rule.
		previousBase = RequestBuilder.BASE_URL;
		RequestBuilder.BASE_URL = base;
	}

	@Override
	protected void after() {
		RequestBuilder.BASE_URL = previousBase;
		process.destroy();
	}

	/** Posts syncdata=json to the server's path, as another client of the same account would. */
	public String post(String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setDoOutput(true);
		// The body is form-encoded, with the JSON as the single value of syncdata.
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("syncdata=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		try (BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))) {
			// Only the first line of the response is returned.
			return in.readLine();
		}
	}

	/** Idles the main looper, while the app's background work goes on, until done holds. */
	public static void await(BooleanSupplier done) {
		// Waits up to 20 seconds, polling every 20 ms. The main looper is idled on each round so
		// that callbacks posted by worker threads get to run.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				shadowOf(Looper.getMainLooper()).idle(); // what the background work queued before it was done
				return;
			}
			SystemClock.sleep(20);
		}
		// If the condition never held within the 20 seconds, the test fails.
		fail("timed out");
	}
}
