package tw.com.telvitro.create;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import tw.com.telvitro.ui.UiHelper;

final class BookmarkItemClickListener implements AdapterView.OnItemClickListener {

	private BookmarkPicker picker;
	
	BookmarkItemClickListener(BookmarkPicker picker) {
		this.picker = picker;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		picker.cursor.moveToPosition(position);
		// Started for a result (the web page decoder's Bookmark menu), the picker hands back the
		// URL under PICK_TITLE instead of opening the editor.
		if (picker.getCallingActivity() != null) {
			picker.setResult(Activity.RESULT_OK, new Intent().putExtra("PICK_TITLE", picker.cursor.getString(picker.urlIndex)));
			picker.finish();
			return;
		}
		Intent intent = new Intent(picker, EditContentActivity.class);
		intent.putExtra("template_type", "template/website");
		UiHelper.putExtraIfNotEmpty(intent, "extra_name", picker.cursor.getString(picker.titleIndex));
		UiHelper.putExtraIfNotEmpty(intent, "extra_url_homepage", picker.cursor.getString(picker.urlIndex));
		picker.startActivityForResult(intent, 0);
	}
}
