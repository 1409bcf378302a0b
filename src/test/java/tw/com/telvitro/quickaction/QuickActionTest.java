package tw.com.telvitro.quickaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tw.com.quickmarklite.R;
import tw.com.telvitro.Encoder;
import tw.com.telvitro.HistoryTab;
import tw.com.telvitro.TabActivityShadow;
import tw.com.telvitro.provider.ProviderContract;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabActivityShadow.class)
public class QuickActionTest {
	@Test
	public void historyIconOpensThePopupWhoseRowsAct() {
		ContentValues row = new ContentValues();
		row.put("PROPID_CREATED", "2026-01-02 03:04:05");
		row.put("PROPID_SHOWDATA", "hello");
		row.put("PROPID_BARCODETYPE", "qr");
		row.put("PROPID_CODETYPE", "text");
		row.put("PROPID_RAWDATA", "hello");
		row.put("PROPID_DATASRC", "s");
		row.put("PROPID_LOCALSTATUS", 1);
		RuntimeEnvironment.getApplication().getContentResolver().insert(ProviderContract.URI_HISTORY, row);
		HistoryTab tab = Robolectric.buildActivity(HistoryTab.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		tab.findViewById(R.id.history_icon).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ViewGroup tracks = popup.getContentView().findViewById(R.id.tracks);
		String titles = "";
		for (int i = 1; i < tracks.getChildCount(); i++)
			titles += ((TextView) tracks.getChildAt(i).findViewById(R.id.title)).getText() + "|";
		assertEquals("Delete|Create barcode|Send|", titles);
		// The arrow that shows points at the icon; the other is hidden.
		assertTrue(popup.getContentView().findViewById(R.id.arrow_up).getVisibility() != View.VISIBLE
				|| popup.getContentView().findViewById(R.id.arrow_down).getVisibility() != View.VISIBLE);

		tracks.getChildAt(2).performClick();
		Intent encode = shadowOf(tab).getNextStartedActivity();
		assertEquals(Encoder.class.getName() + " hello", encode.getComponent().getClassName() + " " + encode.getStringExtra("ENCODER_DATA"));
		assertFalse(popup.isShowing());
	}
}
