/*
 * Presents contacts split into sections as one flat list. Headers and groups are parallel lists,
 * and each position maps to a section by adding up group sizes in order. Each row shows the field
 * that the picker's template type asks for. Header text appears only on a section's first row, and
 * a separate header view can be pinned or faded.
 */
package tw.com.telvitro.create;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.com.telvitro.ui.SectionListAdapter;
import tw.com.quickmarklite.R;

final class ContactsSectionAdapter extends SectionListAdapter {

	private ContactsPicker picker;
	private List headers;
	private List groups;
	private LayoutInflater inflater;
	
	public ContactsSectionAdapter(ContactsPicker picker, List headers, List groups) {
		this.picker = picker;
		this.headers = headers;
		this.groups = groups;
		this.inflater = picker.getLayoutInflater();
	}
	
	/**
	 * An index past the last group gives an empty list instead of throwing.
	 */
	private List getGroup(int pos) {
		return pos < groups.size() ? (List) groups.get(pos) : new ArrayList();
	}
	/**
	 * The check is against the group count, so headers must hold at least as many entries as
	 * groups.
	 */
	private String getHeader(int pos) {
		return pos < groups.size() ? (String) headers.get(pos) : "";
	}
	@Override
	public final View createView(int position, View convertView, ViewGroup parent) {
		ContactRowHolder holder;
		// Rows are recycled: a view is inflated, and its holder cached in the tag, only when no
		// old view is passed in.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contacts_picker_item, parent, false);
			holder = new ContactRowHolder(this);
			holder.nameText = (TextView)convertView.findViewById(R.id.header);
			holder.detailText = (TextView)convertView.findViewById(R.id.txt_display);
			convertView.setTag(holder);
		} else {	
			holder = (ContactRowHolder)convertView.getTag();
		} 
		
		ContactEntry entry = getItem(position);		
		if ("template/contacts".equals(picker.templateType)) {
			holder.detailText.setText(entry.getDisplayName());
		}else if("template/email".equals(picker.templateType)){
			holder.detailText.setText(entry.getEmail());
		}else if("template/sms".equals(picker.templateType)){
			holder.detailText.setText(entry.getPhoneNumber());
		}else if("template/tel".equals(picker.templateType)){
			holder.detailText.setText(entry.getPhoneNumber());
		}else if("template/location".equals(picker.templateType)){
			holder.detailText.setText(entry.getAddress());
		}
		
		// show the section header only on the first row of each section
		int section = getSectionForPosition(position);		
		if (getPositionForSection(section) == position) {		
			holder.nameText.setVisibility(View.VISIBLE);
			holder.nameText.setText(getHeader(section));
		} else {						
			holder.nameText.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	@Override
	public final ContactEntry getItem(int position) {
		// Example: group sizes 3 and 2 put positions 0–2 in group 0 and 3–4 in group 1, so
		// position 4 returns entry 1 of group 1; positions past the end return null.
		int startPosition = 0;
		for (int i = 0; i < groups.size(); i++) {
			List group = getGroup(i);
			if (position >= startPosition && position < startPosition + group.size()) {
				return (ContactEntry) group.get(position - startPosition);
			}
			startPosition += group.size();
		}
		return null;
	}
	@Override
	public final void updateView(View view, int position, int alpha) {
		/* header text and background take the given alpha */
		TextView text = (TextView) view;		
		int section = getSectionForPosition(position);
	
		text.setText(getHeader(section));
		// Alpha goes in the top byte of each color: alpha 128 gives 0x80E5E5E5, a half-transparent
		// light grey background, and 0x80000000, half-transparent black text.
		text.setBackgroundColor(alpha << 24 | (0xe5e5e5));
		text.setTextColor(alpha << 24 | 0); 
	}
	@Override
	protected final void setHeaderState(View view, int position, boolean pinned) {
		if (pinned) {
			view.findViewById(R.id.header).setVisibility(View.VISIBLE);
			((TextView)view.findViewById(R.id.header)).setText(getHeader(getSectionForPosition(position)));
		}
		else {
			view.findViewById(R.id.header).setVisibility(View.GONE);		
		}
	}
	@Override
	public final int getCount() {
		int total = 0;
		for (int i = 0; i < groups.size(); i++) {
			total += getGroup(i).size();
		}
		return total;
	}
	@Override
	public final long getItemId(int position) {
		return position;
	}
	@Override
	public final int getPositionForSection(int section) {
		// Out-of-range sections are clamped, so with 2 groups section 5 returns the start of group
		// 1; with no groups the loop never runs and 0 is returned.
		if (section < 0) section = 0;		
		if (section >= groups.size()) section = groups.size() - 1;
		int c = 0;
		for (int i = 0; i < groups.size(); i++) {
			if (section == i) { 
				return c;
			}
			c += getGroup(i).size();
		}
		return 0;
	}
	@Override
	public final int getSectionForPosition(int position) {
		int startPosition = 0;
		for (int i = 0; i < groups.size(); i++) {
			List group = getGroup(i);
			if (position >= startPosition && position < startPosition + group.size()) {
				return i;
			}
			startPosition += group.size();
		}
		return -1;		
	}	
	@Override
	public final Object[] getSections() {		
		String[] sections = new String[groups.size()];		
		for (int i = 0; i < groups.size(); i++) sections[i] = getHeader(i);
		return sections;
	}
}
