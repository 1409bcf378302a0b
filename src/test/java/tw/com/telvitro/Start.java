/*
 * Walks through the app screen by screen. It resolves the starting intent to an activity in this
 * package, builds it, also builds the current tab's activity when it is a tab activity, prints and
 * saves the screen, then follows whatever the activity started next, or failing that the tab. The
 * walk stops after eight screens, when nothing was started, or when the intent leads outside the
 * app. External storage is marked mounted and every media source is given a length, so that
 * screens that touch storage or play a sound can start.
 */
package tw.com.telvitro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: runs the app under Robolectric as a user opens it, from the manifest's launcher
 * activity, or from TelviTro with the action given as -Dstart.action=SCAN, CREATE or HISTORY,
 * through each activity of the app that a screen starts, and the current tab's activity. Each
 * screen is saved as target/start-N-Name.png and what it shows is printed. This is the host's
 * part only (the device, and the tab host's start of its tab activity); the app does the rest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabActivityShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * Counts shown screens; show increments it before use, so the saved names start at 1.
	 */
	private int screen;

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every media source reports a duration of 100 ms and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		String action = System.getProperty("start.action", "");
		// An empty action starts from the launcher entry; otherwise the action is the package
		// name, a dot and the given word.
		Intent intent = action.isEmpty()
				? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				: new Intent(app.getPackageName() + "." + action);
		intent.setPackage(app.getPackageName());
		for (int step = 0; intent != null && step < 8; step++) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			// An intent that resolves to nothing, or to another package, cannot be built here, so
			// the walk ends.
			if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
				System.out.println("== Hands on to another app: " + intent);
				return;
			}
			// The qualifiers are set before the build so that the activity is created in
			// landscape.
			orient(info.activityInfo);
			Activity activity = Robolectric.buildActivity(
					Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
			Activity tab = activity instanceof TabActivity ? startTab((TabActivity) activity) : null;
			show(activity);
			// The activity's own start is followed first; the tab's start is followed only when
			// the activity started nothing.
			intent = shadowOf(activity).getNextStartedActivity();
			if (intent == null && tab != null)
				intent = shadowOf(tab).getNextStartedActivity();
		}
	}

	/**
	 * Lays out the screen as a device does for an activity that asks for landscape: a landscape
	 * screen of 640x480, a size that the host camera offers as a preview size.
	 */
	public static void orient(ActivityInfo info) {
		// The "+" adds to the current qualifiers. Nothing here switches back, so later screens in
		// the same walk stay landscape.
		if (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			RuntimeEnvironment.setQualifiers("+w640dp-h480dp-land");
	}

	/**
	 * Does what a TabHost does and Robolectric's TabHost shadow leaves out: shows an indicator
	 * for each tab spec, and starts the current tab's activity inside the tab content.
	 */
	private Activity startTab(TabActivity host) throws Exception {
		TabHost tabs = host.getTabHost();
		// The tab specs are read from the shadow's private field, since TabHost offers no list of
		// them.
		List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(tabs), "tabSpecs");
		for (TabHost.TabSpec spec : specs) {
			TextView indicator = new TextView(host);
			indicator.setText(shadowOf(spec).getIndicatorLabel());
			indicator.setGravity(Gravity.CENTER);
			indicator.setCompoundDrawablesWithIntrinsicBounds(null, shadowOf(spec).getIndicatorIcon(), null, null);
			tabs.getTabWidget().addView(indicator);
		}
		// Selecting the current tab on the widget, after the indicators exist, marks that
		// indicator as chosen.
		tabs.getTabWidget().setCurrentTab(tabs.getCurrentTab());
		Intent intent = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		System.out.println("== Tab " + tabs.getCurrentTab() + ": " + intent.getComponent().getShortClassName());
		Activity tab = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).create().start().postCreate(null).resume().get();
		tabs.getTabContentView().addView(tab.getWindow().getDecorView());
		return tab;
	}

	private void show(Activity activity) throws Exception {
		// Idling first lets posted work, dialogs and finishes settle before the screen is printed.
		shadowOf(Looper.getMainLooper()).idle();
		String name = ++screen + "-" + activity.getClass().getSimpleName();
		System.out.println("== Screen " + name + (activity.isFinishing() ? " (finished)" : ""));
		View root = activity.getWindow().getDecorView();
		print(root, "   ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the newest dialog is printed, and only when it is showing and belongs to this
		// activity.
		if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
			System.out.println("   dialog:");
			print(dialog.getWindow().getDecorView(), "     ");
		}
		// A screen that was never laid out has no size, so no picture is saved for it.
		if (root.getWidth() == 0 || root.getHeight() == 0)
			return;
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", "start-" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   saved " + file);
	}

	private void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Only ids whose top byte is 0x7f, the app's resource space, are named; framework ids and
		// unset ids print blank.
		String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
				? view.getResources().getResourceEntryName(view.getId()) : "";
		// Text views print their text, and image views only their class and id. A hidden view ends
		// the walk for its whole subtree.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + " \"" + ((TextView) view).getText() + "\"");
		else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
			System.out.println(indent + view.getClass().getSimpleName() + " " + id);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
	}
}
