package tw.com.telvitro.export;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.com.quickmarklite.R;

/**
 * Custom adapter for allowing toggling of items in list view.
 *
 */
public final class ToggleListAdapter extends BaseAdapter implements
		OnItemMoveListener, ItemRemoveListener {
	/**
	 * items holds the labels in display order. toggles holds one CheckableItem per row position
	 * and is filled lazily in getView.
	 */
	private ArrayList items;
	private List toggles;
	private LayoutInflater inflater;
	/**
	 * Read by position as rows are first drawn, so it must be at least as long as items.
	 */
	private boolean[] initialChecked;

	private int[] itemLayoutIds;

	private int[] textViewIds;

	/**
	 * Constructor for adapter when initalizing with simple_list_item_1 and text1 IDs.
	 * 
	 * @param context
	 * @param itemList list of items to display
	 * @param initialCheck list of initial item checked status
	 */
	private ToggleListAdapter(Context context, ArrayList itemList,
			boolean[] initialCheck) {
		this.initialChecked = initialCheck;
		initAdapter(context, new int[]{android.R.layout.simple_list_item_1}, 
				new int[]{android.R.id.text1}, itemList);
	}

	/**
	 * Constructor for adapter
	 * 
	 * @param context
	 * @param layouts list of layout IDs
	 * @param textViewIds list of TextView IDs
	 * @param itemList list of items to display
	 * @param initialCheck initial item checked status
	 */
	public ToggleListAdapter(Context context, int[] layouts, int[] textViewIds,
			ArrayList itemList, boolean[] initialCheck) {
		this.initialChecked = initialCheck;
		initAdapter(context, layouts, textViewIds, itemList);
	}

	/**
	 * Initializes the adapter with the lists and layout style
	 * 
	 * @param context
	 * @param itemLayouts list of layout IDs
	 * @param textViewIds list of TextView IDs
	 * @param itemList list of items to display
	 */
	private void initAdapter(Context context, int[] itemLayouts,
			int[] textViewIds, ArrayList itemList) {
		inflater = LayoutInflater.from(context);
		this.textViewIds = textViewIds;
		this.itemLayoutIds = itemLayouts;
		this.items = itemList;
		this.toggles = new ArrayList();
	}

	/**
	 * Get label text for the item at position. 
	 * 
	 * @param position index of the item label
	 * @return label text
	 */
	private String getLabel(int position) {
		return ((String) items.get(position));
	}

	/**
	 * Move item from "from" position to "to" position.
	 * 
	 * @param from index of item to move from.
	 * @param to index of item to move to.
	 */
	public final void move(int from, int to) {
		/*
		 * move text
		 */
		String fromStr = (String) items.get(from);
	
		items.remove(from);
		items.add(to, fromStr);
		toggles.add(to, toggles.remove(from));
	}

	/**
	 * Checks if item at position is checked. 
	 * 
	 * @param position index of the item.
	 * @return true if checked. False otherwise.
	 */
	public boolean isItemChecked(int position) {
		// A row not drawn yet has no toggle and keeps its initial state.
		if (position >= toggles.size()) {
			return initialChecked[position];
		}
		CheckableItem item = (CheckableItem)toggles.get(position);
		return item.isChecked();
	}

	/**
	 * Removes item at position from list.
	 * 
	 * @param position index of item.
	 */
	public final void removeItem(int position) {
		if (position >= 0 && position < items.size()) {
			items.remove(position);
			if (position < toggles.size()) {
				toggles.remove(position);
			}
		}	
	}

	/**
	 * Returns size of list.
	 * 
	 * @return size of list.
	 */
	public final int getCount() {
		return (items.size());
	}

	/**
	 * Returns item at position. 
	 * 
	 * @param position index of item.
	 * @return string representation of item
	 */
	public final Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Returns index of item.
	 * 
	 * @param position index of item.
	 * @return id of item (the position itself).
	 */
	public final long getItemId(int position) {
		// Ids are positions, so an item's id changes when it is moved.
		return (position);
	}

	/**
	 * Only the first layout id and the first text view id are used.
	 */
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;
		if (row == null) {
			/* 
			 * create inflater, give it the layout, get text and checkbox fields
			 * and assign this row holder to the row view. 
			 */
			row = inflater.inflate(itemLayoutIds[0], null);

			holder = new ViewHolder();
			holder.label = (TextView) row.findViewById(textViewIds[0]);
			// The check box is found by R.id.cb whatever textViewIds holds.
			holder.checkBox = (CheckBox) row.findViewById(R.id.cb);
			row.setTag(holder);
		} else {
			/* 
			 * retrieve the existing row, in this view holder is same as passing a
			 * get by id function since the row was set as the holder. 
			 */
			holder = (ViewHolder) row.getTag();
		}

		holder.label.setText((CharSequence) items.get(position));

		// Toggles are appended up to position, each with its own initial state, so rows first drawn
		// out of order still get the toggle of their own position.
		if (toggles.size() < position + 1) {
			while (toggles.size() < position) {
				toggles.add(new CheckableItem(this, initialChecked[toggles.size()]));
			}
			CheckableItem checkable = new CheckableItem(this, initialChecked[position]);
			toggles.add(checkable);
			holder.checkBox.setChecked(checkable.isChecked());

			// The listener is set again on every bind, so a reused check box toggles the item for
			// its current position.
			holder.checkBox.setOnClickListener(checkable.clickListener);
		} else {
			CheckableItem checkable = (CheckableItem)toggles.get(position);

			holder.checkBox.setChecked(checkable.isChecked());

			holder.checkBox.setOnClickListener(checkable.clickListener);
		}
		return (row);
	}
}
