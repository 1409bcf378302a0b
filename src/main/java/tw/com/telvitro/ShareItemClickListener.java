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

/**
 * Opens the create screen that matches a share item's code. Codes with no case here are ignored.
 */
final class ShareItemClickListener implements AdapterView.OnItemClickListener {
	private ShareTab tab;
	
	ShareItemClickListener(ShareTab tab) {
		this.tab = tab;
	}
	
	public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The item is taken from the tab's adapter by position, not from the clicked view.
		ShareItem shareItem = tab.adapter.getItem(pos);
		int code = shareItem.item.getCode();
		ShareTab activity = tab;
		Intent intent;
		// Codes 2, 4, 5, 1, 8, 9 and 11 all open EditContentActivity and differ only in the
		// template_type extra. Codes 3, 6, 7 and 10 open their own screens.
		switch(code) {
			case 2:
				intent = new Intent(
					activity,
					EditContentActivity.class);
				intent.putExtra("template_type", "template/website");
				activity.startActivity(intent);
			break;
			case 3:
				UiHelper.startActivityByClassName(
					activity,
					ApplicationPicker.class.getName());
			break;
			case 7:
				UiHelper.startActivityByClassName(
					activity,
					EditLocationActivity.class.getName());
			break;
			case 10:
				UiHelper.startActivityByClassName(
					activity,
					EditEventActivity.class.getName());
			break;
			case 6:
				UiHelper.startActivityByClassName(
					activity,
					MyProfile.class.getName());
			break;
			case 4: // Create from clipboard
				intent = new Intent(
					activity,
					EditContentActivity.class);
				intent.putExtra("template_type", "template/freetext");
				ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
				// An empty clipboard shows a toast instead of opening the editor, so the freetext
				// editor never opens without clipboard text on this path.
				if(clipboard.hasText()) {
					String clipboardText = clipboard.getText().toString();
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
			case 5: // Create new
				intent = new Intent(
					activity,
					EditContentActivity.class);
				intent.putExtra("template_type", "template/freetext");
				activity.startActivity(intent);
			break;
			// Shared path for the contact, SMS, email and phone templates. Only these four codes
			// reach the inner switch, so it always sets a template_type.
			case 1:
			case 11:
			case 8:
			case 9:
				intent = new Intent(activity, EditContentActivity.class);
				switch(code) {
					case 1: intent.putExtra("template_type", "template/contacts"); break;
					case 8: intent.putExtra("template_type", "template/sms"); break;
					case 9: intent.putExtra("template_type", "template/email"); break;
					case 11: intent.putExtra("template_type", "template/tel"); break;
				}
				activity.startActivity(intent);
			break;
		}
	}
}
