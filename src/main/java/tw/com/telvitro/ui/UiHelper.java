/*
 * Static helpers shared by the app's screens: bitmap and view builders, activity launching, date
 * and string formatting, stream copying, analytics sessions, starting and stopping the sync
 * service, and ad display. Ads are gated on hasPurchase, which reads the stored orders, so showAd,
 * startAdTask and loadAd skip or hide ads for buyers. The three tip arrays are parallel by index.
 * showAd picks one index, shows the text and link at that index, and hands the index to
 * ResultClickListener, which opens the tipUrls entry at the same index.
 */
package tw.com.telvitro.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import tw.com.telvitro.ActivityHelper;
import tw.com.telvitro.ProfileTab;
import tw.com.telvitro.Purchase;
import tw.com.telvitro.TelviTroApplication;
import tw.com.telvitro.data.IdentityStore;
import tw.com.quickmarklite.R;

public final class UiHelper {
	
	/**
	 * Package-visible so that ResultClickListener can read it. Each entry pairs with the same
	 * index in tipTexts and tipLinks.
	 */
	static final String[] tipUrls = new String[3];
	
	private static final String[] tipTexts = new String[3];
	
	private static final String[] tipLinks = new String[3];
	
	static {
		// Filled once at class load. All three arrays must keep the same length, because showAd
		// draws its index from tipTexts alone and uses it on all three.
		tipTexts[0] = "Follow us on Twitter";
		tipTexts[1] = "Create your own QR Codes.";
		tipTexts[2] = "The best way to say Happy Birthday.";
		
		tipLinks[0] = "http://www.vendor.example";
		tipLinks[1] = "http://www.vendor.example";
		tipLinks[2] = "http://www.vendor.example";
		
		tipUrls[0] = "http://www.twitter.com/ExampleVendor";
		tipUrls[1] = "http://www.vendor.example/En/diy/";
		tipUrls[2] = "http://blog.vendor.example/post/7526045476/qr-code";
	}

	/**
	 * Returns null for null input. Otherwise it paints a black rounded rectangle with 12 px radii
	 * onto a transparent ARGB_8888 bitmap of the same size. It then draws the source with SRC_IN,
	 * so only pixels inside that shape survive. The input bitmap is not modified.
	 */
	public static Bitmap roundCorners(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		
		Bitmap alteredBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(alteredBitmap);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		
		paint.setAntiAlias(true);
		// Starts fully transparent, so the clipped corners stay see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(rectF, 12, 12, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		
		return alteredBitmap;
	}

	/**
	 * Returns null when the component cannot be resolved or any exception occurs, so callers must
	 * accept a null icon.
	 */
	public static Drawable getActivityIcon(Activity activity, String packageName, String activityName) {
		Drawable icon = null;
		try {
			PackageManager manager = activity.getPackageManager();
			ComponentName component = new ComponentName(packageName, activityName);
			icon = manager.getActivityIcon(component);
		} catch (Exception e) {
			// No-op
		}
		return icon;
	}
	
	public static View createIconButton(Activity activity, Drawable drawable) {
		ImageButton button = new ImageButton(activity);
		button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// The button is square, and each side is 54 dp converted to pixels.
		int dim = getButtonSize(activity);
		
		button.setLayoutParams(new ViewGroup.LayoutParams(dim, dim));
		button.setImageDrawable(drawable);
		return button;
	}

	/**
	 * Inflates action_item without a parent, so the caller must attach it. A null icon or title
	 * hides that child with GONE, so it takes no space.
	 */
	public static View createMenuItem(LayoutInflater inflater, String title, Drawable icon) {
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.action_item, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.icon);
		TextView textView = (TextView) view.findViewById(R.id.title);
		view.setBackgroundResource(R.drawable.btn_main_menu);
		
		if (icon != null) {
			imageView.setImageDrawable(icon);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else {
			imageView.setVisibility(View.GONE);
		}
		
		if (title != null) {
			textView.setText(title);
		} else {
			textView.setVisibility(View.GONE);
		}
		
		return view;
	}

	/**
	 * Formats the current time in UTC. The S field counts milliseconds, so 45 ms prints as 000045.
	 * convertDate parses this same pattern.
	 */
	public static String getTimestamp() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		String utc = df.format(new Date());
		return utc;
	}

	private static String getStringRes(Activity activity, int resId) {
		return activity.getResources().getString(resId);
	}
	
	/**
	 * An empty stored name leads to the profile screen with Login_FromHistory set, instead of a
	 * sync. Otherwise the intent is limited to this package and saved on the application, so that
	 * stopSyncService can stop the same intent, and then the service is started.
	 */
	public static void syncData(Activity activity) {
		TelviTroApplication application = TelviTroApplication.getInstance();
		if (application.getStoredName().equals("")) {
			Intent intent = new Intent(activity, ProfileTab.class);
			intent.putExtra("Login_FromHistory", true);
			activity.startActivity(intent);
		} else {
			Intent serviceIntent = new Intent("tw.com.quickmarklite.sync.SyncService");
			serviceIntent.setPackage(activity.getPackageName());
			application.setSyncIntent(serviceIntent);
			activity.startService(serviceIntent);
			Toast.makeText(activity, R.string.sync_started, Toast.LENGTH_SHORT).show();
		}
	}
	
	private static String getDeviceId(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getDeviceId();
	}

	/**
	 * Null stays null. Every carriage return is dropped and each line feed becomes the platform
	 * line separator. So CR LF and a lone LF both turn into one separator, and a lone CR
	 * disappears.
	 */
	public static String normalizeNewlines(String payload) {
		String s;
		if (payload == null) {
			s = null;
		} else {
			StringBuffer buffer = new StringBuffer();
			char[] chars = payload.toCharArray();
			
			for (int i = 0; i < chars.length; i++) {
				if (chars[i] == '\r') {
					continue;
				} else if (chars[i] == '\n') {
					buffer.append(System.getProperty("line.separator"));
				} else {
					buffer.append(chars[i]);
				}
			}
			
			s = buffer.toString();
		}
		
		return s;
	}

	/**
	 * Opens an analytics session. Pair it with endFlurry on the same activity.
	 */
	public static void startFlurry(Activity activity) {
		FlurryAgent.onStartSession(activity, "YOUR_FLURRY_API_KEY");
	}

	public static Toast toast;
	
	private static void showTip(Activity activity, Drawable drawable, int textId) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.resultview_toolbar_tip, (ViewGroup) activity.findViewById(R.id.toast_layout_root));
		
		ImageView image = (ImageView) layout.findViewById(R.id.tip_image);
		image.setImageDrawable(drawable);
		
		TextView text = (TextView) layout.findViewById(R.id.tip_text);
		text.setText(textId);
		
		if (toast != null) {
			toast.cancel();
		} else {
			toast = new Toast(activity.getApplicationContext());
		}
		
		toast.setGravity(Gravity.BOTTOM, 0, 60);
		toast.setDuration(10);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * Starts an activity of this package by class name, with the VIEW action. The name must be
	 * fully qualified.
	 */
	public static void startActivityByName(Activity activity, String targetActivity) {
		Intent i = new Intent("android.intent.action.VIEW");
		i.setClassName(activity.getPackageName(), targetActivity);
		activity.startActivity(i);
	}

	/**
	 * Same as startActivityByName, but also copies every entry of extras onto the intent.
	 */
	public static void startActivityWithExtras(Activity activity, String targetActivity, Bundle extras) {
		Intent i = new Intent("android.intent.action.VIEW");
		i.setClassName(activity.getPackageName(), targetActivity);
		i.putExtras(extras);
		activity.startActivity(i);
	}
	
	/**
	 * Accepts any Context rather than only an Activity.
	 */
	public static void startActivityByClassName(Context context, String targetActivity) {
		Intent i = new Intent("android.intent.action.VIEW");
		i.setClassName(context.getPackageName(), targetActivity);
		context.startActivity(i);
	}
	
	/**
	 * Skips null and empty values, so the receiver finds no key rather than an empty string.
	 */
	public static void putExtraIfNotEmpty(Intent intent, String key, String value) {
		if (value != null && value.length() > 0) {
			intent.putExtra(key, value);
		}
	}

	/**
	 * Copies in 1024-byte chunks until end of stream. A read or write error reaches the caller, and
	 * neither stream is closed here.
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[1024];
		while (true) {
			int read = in.read(buf, 0, 1024);
			if (read == -1) {
				break;
			}
			// Writes only the bytes read, since the final chunk is usually shorter than 1024.
			out.write(buf, 0, read);
		}
	}

	/**
	 * Does nothing for buyers. Otherwise it fills and reveals the qmadarea tip banner.
	 */
	public static void showAd(ActivityHelper ah) {
		if (!hasPurchase((Activity) ah)) {
			View ad = ah.findViewById(R.id.qmadarea);
			TextView adText = (TextView) ah.findViewById(R.id.qmad_txt);
			TextView adLink = (TextView) ah.findViewById(R.id.qmad_link);
			// With three tips max is 2, and nextInt(max - minm + 1) is nextInt(3), which gives 0,
			// 1 or 2, a valid index into all three arrays.
			int max = 0 + tipTexts.length - 1;
	        int minm = 0;
	        Random rn = new Random(System.currentTimeMillis());
	        int r = rn.nextInt(max - minm + 1) + minm;
			adText.setText(tipTexts[r]);
			adLink.setText(tipLinks[r]);
			ad.setVisibility(View.VISIBLE);
			// The listener gets the same index, so the URL it opens matches the text shown.
			ad.setOnClickListener(new ResultClickListener(ah, r));
		}
	}

	/**
	 * Uses the default time zone at one-second resolution, so calls within the same second return
	 * the same name.
	 */
	public static String createExportFileName() {
		String prefix = "Export_";
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String dateTime = df.format(new Date());
        return prefix + dateTime + ".txt";
	}
	
	public static void endFlurry(Activity activity) {
		FlurryAgent.onEndSession(activity);
	}

	/**
	 * Hides only the qmadarea tip banner, not the ad frame.
	 */
	public static void hideAd(ActivityHelper ah) {
		View ad = ah.findViewById(R.id.qmadarea);
		ad.setVisibility(View.GONE);
	}
	
	private static boolean isLauncherActivityPresent(Activity activity, String activityName) {
		Intent intent = new Intent("android.intent.action.MAIN", null);
		intent.addCategory("android.intent.category.LAUNCHER");
		boolean result = false;
		List resolveInfos = activity.getPackageManager().queryIntentActivities(intent, 0);
		for (int i = 0; i < resolveInfos.size(); i++) {
			ResolveInfo resolveInfo = (ResolveInfo) resolveInfos.get(i);
			if (resolveInfo.activityInfo.name.contains(activityName)) {
				result = true;
				break;
			}
		}
		
		return result;
	}

	/**
	 * False for null or empty text. Otherwise TextUtils.isGraphic decides, returning true when the
	 * text holds a printable character.
	 */
	public static boolean isPrintable(String text) {
		return !TextUtils.isEmpty(text) && TextUtils.isGraphic(text);
	}

	/**
	 * Parses a getTimestamp-style UTC string and formats it without the fraction in the device's
	 * default zone. For example, 10:00:00 UTC becomes 18:00:00 on a UTC+8 device. Input that is
	 * null or fails to parse is logged and gives an empty string.
	 */
	public static String convertDate(String lastUpdated) {
		SimpleDateFormat fromDf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
		fromDf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String converted;
		
		try {
			Date d = fromDf.parse(lastUpdated);
			SimpleDateFormat toDf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			converted = toDf.format(d);
		} catch (Exception e) {
			Log.d("convertFail", e.getMessage());
			converted = "";
		}

		return converted;
	}

	/**
	 * Skipped for buyers. Otherwise each call starts a new AdTask.
	 */
	public static void startAdTask(ActivityHelper ah) {
		if (!hasPurchase((Activity) ah)) {
			new AdTask(ah).execute();
		}
	}

	/**
	 * The ad frame is always made visible first. Buyers get an emptied ad area and a hidden tip
	 * banner. Everyone else gets a freshly loaded ad view and auto_open_camera switched off, the
	 * same steps AdRevealRunnable takes.
	 */
	public static void loadAd(ActivityHelper ah) {
		FrameLayout adFrame = (FrameLayout) ah.findViewById(R.id.adframe);
		adFrame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		adFrame.setVisibility(View.VISIBLE);
		
		LinearLayout adArea = (LinearLayout) ah.findViewById(R.id.admobarea);
		if (hasPurchase((Activity) ah)) {
			adArea.removeAllViews();
			hideAd(ah);
		} else {
			// Clearing first keeps repeated calls from stacking several ad views in the area.
			adArea.removeAllViews();
			AdView admob = createAdView(ah);
	        adArea.addView(admob);
	        adArea.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	        adArea.setVisibility(View.VISIBLE);
			admob.loadAd(new AdRequest());
			
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ah);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("auto_open_camera", false);
			editor.commit();
		}
	}

	private static boolean isBlacklistedDevice() {
		String[] models = new String[] {"HTC Magic", "HTC Hero", "HTC Sapphire", "msm7225_adq", "msm7627_surf", "F11"};
		boolean blacklisted = false;
		
		for (int i = 0; i < models.length; i++) {
			if (Build.MODEL.equals(models[i])) {
				blacklisted = true;
				break;
			}
		}
		
		return blacklisted;
	}

	/**
	 * Checks whether the device reports the given SDK version string.
	 */
	private static boolean isSdkVersion(String expectedVersion) {
		String actualVersion = Build.VERSION.SDK;
		return actualVersion.equals(expectedVersion);
	}

	/**
	 * The same empty-name test that syncData uses to choose between login and sync.
	 */
	public static boolean isLoggedIn() {
		return !TelviTroApplication.getInstance().getStoredName().equals("");
	}
	
	private static int getAdHeight(Activity activity) {
		int dim;
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		dim = (int) (80 * metrics.density + 0.5f);
		return dim;
	}
	
	private static int getIconSize(Activity activity) {
		int dim;
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		dim = (int) (54 * metrics.density + 0.5f);
		return dim;
	}
	
	/**
	 * Builds a banner sized by AdSize.a with the helper as its ad listener. The caller must add it
	 * to a layout and call loadAd.
	 */
	static AdView createAdView(ActivityHelper ah) {
		AdView admob = new AdView(ah, AdSize.a, "YOUR_ADMOB_PUBLISHER_ID");
		admob.setVisibility(View.VISIBLE);
        admob.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        admob.setAdListener(ah);
		return admob;
	}
	
	private static int getButtonSize(Activity activity) {
		int dim;
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Converts 54 dp to pixels, rounded to nearest; at density 2.0 that is 54 * 2 + 0.5 =
		// 108.5, truncated to 108.
		dim = (int) (54 * metrics.density + 0.5f);
		return dim;
	}

	// True once either of the first two products has been purchased.
	public static boolean hasPurchase(Activity activity) {
		// Orders are read from storage on every call and looked up by each product's text.
		Map purchases = IdentityStore.readOrders(activity);
		return purchases.containsKey(Purchase.PRODUCTS[0].text) || purchases.containsKey(Purchase.PRODUCTS[1].text);
	}

	/**
	 * path must have at least seven characters, or substring throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String getPrefix(String path) {
		return path.substring(0, 7);
	}

	/**
	 * Does nothing when no sync intent has been stored.
	 */
	public static void stopSyncService(Activity activity) {
		Intent syncIntent = TelviTroApplication.getInstance().getSyncIntent();
		if (syncIntent != null) {
			activity.stopService(syncIntent);
		}
	}
}
