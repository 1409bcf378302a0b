/*
 * A vertical form that rebuilds itself from an EntryStore and a Template on each bind. Every entry
 * stored under a section's mime type gets one label and one text box per field of that section,
 * and each box writes back into its own entry. The store is edited in place, so the caller reads
 * the typed values from the same store it passed in.
 */
package tw.com.telvitro.create.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.com.telvitro.create.template.BundleFiller;
import tw.com.telvitro.create.template.Entry;
import tw.com.telvitro.create.template.EntryStore;
import tw.com.telvitro.create.template.Field;
import tw.com.telvitro.create.template.Section;
import tw.com.telvitro.create.template.Template;

/**
 * Template editor: a labelled text box for each field of each entry, section by section in
 * display order. Typing writes the field into its entry.
 */
public class BaseEditorView extends LinearLayout {

	public BaseEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Every section gets an entry first, so a section with nothing imported still shows its fields.
	 */
	public void bind(EntryStore store, Template template) {
		// The old views and their watchers are removed first, so binding twice does not stack a
		// second copy of the fields.
		removeAllViews();
		for (Section section : (ArrayList<Section>) template.getSortedSections()) {
			BundleFiller.fillSection(store, template, section.mimeType);
			for (Entry entry : (ArrayList<Entry>) store.getList(section.mimeType)) {
				for (Field field : (List<Field>) section.fields) {
					addField(entry, field);
				}
			}
		}
	}

	private void addField(final Entry entry, final Field field) {
		TextView label = new TextView(getContext());
		// labelRes is a string resource id, so setText(int) looks up the text.
		label.setText(field.labelRes);
		addView(label);
		EditText edit = new EditText(getContext());
		edit.setInputType(field.inputType);
		// A value of zero or less keeps the EditText's default height.
		if (field.lines > 0) {
			edit.setLines(field.lines);
		}
		// The starting text is set before the watcher is added, so filling the box does not write
		// back into the entry.
		edit.setText(entry.getString(field.key));
		edit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Each change stores the whole current text under field.key and replaces the
				// earlier value. With two entries in a section, each box writes only to its own
				// entry.
				entry.putString(field.key, s.toString());
			}
		});
		addView(edit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
