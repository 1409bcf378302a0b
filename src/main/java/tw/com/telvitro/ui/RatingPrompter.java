/*
 * Decides on each call whether to ask for a rating, and builds that prompt. Its state lives in the
 * apprater preferences: a launch counter, the first-launch time and the dontshowagain flag. Once
 * enough launches and days have passed, a random roll gates the dialog.
 */
package tw.com.telvitro.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

import tw.com.quickmarklite.R;

public final class RatingPrompter {
	
	static final String PACKAGE_NAME = "tw.com.quickmarklite";
	
	private static final int MIN_LAUNCH_COUNT = 7;

	private static final int DAYS_UNTIL_PROMPT = 3;
	
	/**
	 * Returns 1 to 13, because nextInt(13) gives 0 to 12 and adding min shifts the result up by
	 * one.
	 */
	private static int randomRoll() {
		try {
			Thread.sleep(2);
		} catch (InterruptedException e) {
			// No-op
		}
		
		int min = 1;
        int max = 13;
        long seed = System.currentTimeMillis();
        Random random = new Random(seed);
        int r = random.nextInt(max - min + 1) + min;
        return r;
	}
	
	public static void maybeShowRating(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		
		boolean dontShowAgain = prefs.getBoolean("dontshowagain", false);
		
		if (!dontShowAgain) {
			SharedPreferences.Editor editor = prefs.edit();
			
			long launch_count = prefs.getLong("launch_count", 0) + 1;
			editor.putLong("launch_count", launch_count);
			
			Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
			// Zero means the time was never recorded, so the first call stamps the current time.
			if (date_firstLaunch == 0) {
				date_firstLaunch = System.currentTimeMillis();
				editor.putLong("date_firstlaunch", date_firstLaunch);
			}
			
			// Example: the seventh call, made three or more days after the first, reaches the
			// roll, and a roll of 1 or 5 shows the dialog, a 2 in 13 chance.
			if (launch_count >= MIN_LAUNCH_COUNT) {
				// The wait is DAYS_UNTIL_PROMPT whole days, 259200000 ms.
				if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * DateUtils.DAY_IN_MILLIS)) {
					int random = randomRoll();
					if (random == 5 || random == 1) {
						showRatingDialog(context, editor);
					}
				}
			}
			// This runs whether or not the dialog appears, and it runs before any button is
			// pressed, because the dialog does not block.
			editor.commit();
		}
	}

	/**
	 * Builds a vertical layout with the message text and three buttons. Only the third button's
	 * listener receives the editor.
	 */
	public static void showRatingDialog(final Context context, final SharedPreferences.Editor editor) {
		Dialog dialog = new Dialog(context);
		dialog.setTitle(context.getText(R.string.rating_title));
		
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(context);
		tv.setText(context.getText(R.string.rating_content));
		tv.setWidth(240);
		tv.setPadding(4, 0, 4, 10);
		tv.setTextColor(Color.WHITE);
		ll.addView(tv);
		
		Button b1 = new Button(context);
		b1.setText(context.getText(R.string.rating_title));
		b1.setOnClickListener(new RateNowListener(context, dialog));
		ll.addView(b1);
		
		Button b2 = new Button(context);
		b2.setText(context.getText(R.string.rating_remindlater));
		b2.setOnClickListener(new DismissDialogListener(dialog));
		ll.addView(b2);
		
		Button b3 = new Button(context);
		b3.setText(context.getText(R.string.rating_nothanks));
		b3.setOnClickListener(new DontShowAgainListener(editor, dialog));
		ll.addView(b3);
		dialog.setContentView(ll);
		dialog.show();
	}
}
