/*
 * Shows the about screen and handles its three buttons: two open fixed web pages and one starts a
 * feedback email through an IntentLauncher. The email body records the app version, the device
 * model, the Android release and the os.version system property. onCreate wires the buttons and
 * builds the launcher that onClick relies on. onStart and onStop pair startFlurry with endFlurry.
 */
package tw.com.telvitro;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import tw.com.telvitro.services.IntentLauncher;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public class About extends Activity implements View.OnClickListener {

	private IntentLauncher launcher;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnfacebook:
			launcher
					.openUri("http://www.facebook.com/ExampleScannerApp");
			break;
		case R.id.btntwitter:
			launcher.openUri("http://www.twitter.com/ExampleScanner");
			break;
		case R.id.btnfeedback:
			// Starts empty so the email body can still be built when the lookup fails: the version
			// line then reads "v " with nothing after it.
			String versionName = "";
			try {
				versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				// The version is left empty if the package can't be found.
			}
			// The body opens with two blank lines, followed by the version line, the model and
			// Android release line, and the OS version with no trailing separator.
			StringBuffer contactMsg=new StringBuffer();
			contactMsg.append(System.getProperty("line.separator"));
			contactMsg.append(System.getProperty("line.separator"));
			contactMsg.append("ExampleScannerLite v ").append(versionName).append(System.getProperty("line.separator"));
			contactMsg.append(Build.MODEL + ", Android " + android.os.Build.VERSION.RELEASE).append(System.getProperty("line.separator"));
			contactMsg.append("OS Version:").append(System.getProperty("os.version"));
			launcher
					.sendEmail(
							"service@examplescanner.example",
							"ExampleScannerLite for Android Feedback",contactMsg.toString());
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		findViewById(R.id.btnfacebook).setOnClickListener(this);
		findViewById(R.id.btntwitter).setOnClickListener(this);
		findViewById(R.id.btnfeedback).setOnClickListener(this);
		// onClick uses launcher without a null check. It is assigned here, before any click
		// can be delivered.
		launcher = new IntentLauncher(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each startFlurry here is matched by endFlurry in onStop, so every visible period is
		// bracketed.
		UiHelper.startFlurry(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		UiHelper.endFlurry(this);
	}

}
