/*
 * Opens About from the scan tab's options menu. It then checks that the two page buttons start
 * ACTION_VIEW intents for fixed addresses. It also checks that the feedback button composes a
 * SENDTO mail with a fixed subject and a body that names the app version, the device model and
 * Android.
 */
package tw.com.telvitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tw.com.quickmarklite.R;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	@Test
	public void linkButtonsOpenThePagesAndFeedbackWritesAMail() throws Exception {
		ScanTab tab = Robolectric.buildActivity(ScanTab.class).setup().get();
		shadowOf(tab).clickMenuItem(R.id.options_about);
		// About is built from the intent that the menu click started, as the system would build
		// it.
		About about = Robolectric.buildActivity(About.class, shadowOf(tab).getNextStartedActivity()).setup().get();

		about.findViewById(R.id.btnfacebook).performClick();
		Intent page = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.facebook.com/ExampleScannerApp", page.getDataString());
		about.findViewById(R.id.btntwitter).performClick();
		assertEquals("http://www.twitter.com/ExampleScanner", shadowOf(about).getNextStartedActivity().getDataString());

		about.findViewById(R.id.btnfeedback).performClick();
		Intent mail = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:service@examplescanner.example", mail.getDataString());
		assertEquals("ExampleScannerLite for Android Feedback", mail.getStringExtra("subject"));
		// The version comes from the package manager, so the expected body follows whatever build
		// is installed.
		String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
		assertTrue(mail.getStringExtra("body"), mail.getStringExtra("body").contains(
				"ExampleScannerLite v " + version + System.getProperty("line.separator") + Build.MODEL + ", Android "));
	}
}
