/*
 * Maps a tap on the share tab's list to a screen. The row position selects a ShareItem from the
 * tab's adapter, its toolbar code selects the target activity, and the intent is started from the
 * tab. Codes that match no case do nothing.
 */
package tw.com.telvitro;

import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import tw.com.telvitro.create.ApplicationPicker;
import tw.com.telvitro.create.EditContentActivity;
import tw.com.telvitro.create.EditEventActivity;
import tw.com.telvitro.create.EditLocationActivity;
import tw.com.telvitro.create.MyProfile;
import tw.com.quickmarklite.R;
import tw.com.telvitro.ui.UiHelper;

final class ShareItemClickListener implements AdapterView.OnItemClickListener {
	private ShareTab activity;
	
	ShareItemClickListener(ShareTab activity) {
		this.activity = activity;
	}
	
	public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// pos must be a valid adapter position; the item's code is read once here and drives both
		// switches below.
		ShareItem shareItem = activity.adapter.getItem(pos);
		int code = shareItem.item.getCode();
		Intent intent;
		// The bookmark, clipboard, text, contact, SMS, email and tel items all open
		// EditContentActivity and differ only in the template_type extra. The app, profile,
		// location and calendar items open their own screens.
		switch(code) {
			case ShareTab.ITEM_BOOKMARK:
				intent = new Intent(
					activity,
					EditContentActivity.class);
				intent.putExtra("template_type", "template/website");
				activity.startActivity(intent);
			break;
			case ShareTab.ITEM_APP:
				// These four screens are started by class name through UiHelper and receive no
				// extras.
				UiHelper.startActivityByClassName(
					activity,
					ApplicationPicker.class.getName());
			break;
			case ShareTab.ITEM_LOCATION:
				UiHelper.startActivityByClassName(
					activity,
					EditLocationActivity.class.getName());
			break;
			case ShareTab.ITEM_CALENDAR:
				UiHelper.startActivityByClassName(
					activity,
					EditEventActivity.class.getName());
			break;
			case ShareTab.ITEM_PROFILE:
				UiHelper.startActivityByClassName(
					activity,
					MyProfile.class.getName());
			break;
			case ShareTab.ITEM_CLIPBOARD: // Create from clipboard
				intent = new Intent(
					activity,
					EditContentActivity.class);
				intent.putExtra("template_type", "template/freetext");
				// Uses the android.text ClipboardManager; hasText guards getText, so an empty
				// clipboard shows a short toast and opens nothing.
				ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
				if(clipboard.hasText()) {
					String clipboardText = clipboard.getText().toString();
					// The clipboard text goes in as extra_note on a freetext template, the same
					// template the plain text item opens empty.
					intent.putExtra("extra_note", clipboardText);
					activity.startActivity(intent);
				}
				else {
					Toast.makeText(
						activity,
						activity.getText(R.string.share_clipboard_empty).toString(),
						Toast.LENGTH_SHORT).show();
				}
			break;
			case ShareTab.ITEM_TEXT: // Create new
				intent = new Intent(
					activity,
					EditContentActivity.class);
				intent.putExtra("template_type", "template/freetext");
				activity.startActivity(intent);
			break;
			case ShareTab.ITEM_CONTACT:
			case ShareTab.ITEM_TEL:
			case ShareTab.ITEM_SMS:
			case ShareTab.ITEM_EMAIL:
				// One intent serves all four codes; the inner switch only sets template_type, so
				// ITEM_SMS, for example, gives template/sms.
				intent = new Intent(activity, EditContentActivity.class);
				switch(code) {
					case ShareTab.ITEM_CONTACT: intent.putExtra("template_type", "template/contacts"); break;
					case ShareTab.ITEM_SMS: intent.putExtra("template_type", "template/sms"); break;
					case ShareTab.ITEM_EMAIL: intent.putExtra("template_type", "template/email"); break;
					case ShareTab.ITEM_TEL: intent.putExtra("template_type", "template/tel"); break;
				}
				activity.startActivity(intent);
			break;
		}
	}
}
