/*
 * Shows the six export fields as a reorderable, checkable list and saves the chosen order and
 * checks. The order is stored per slot in the private "DataField" preferences file: each slot's
 * itemKey maps to the propertyId of the field placed there. Each slot's checked flag is stored
 * under the displayName of that slot's item. The labels list is handed to ToggleListAdapter by
 * reference, so moves made through the adapter reorder it in place, and onStop reads the new order
 * from it.
 */
package tw.com.telvitro.export;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

/**
 * 匯出格式
 * 
 *
 */
public class DataFormat extends ListActivity {

	/**
	 * Array order defines the slots and the order shown on first run.
	 */
	public static final DataFormatItem[] items = {
			new DataFormatItem("iTem0", "PROPID_BARCODETYPE",
					"Barcode Format", R.string.barcode_format),
			new DataFormatItem("iTem1", "PROPID_RAWDATA", "Barcode Data",
					R.string.barcode_data),
			new DataFormatItem("iTem2", "PROPID_CREATED", "Time of Scan",
					R.string.time_of_scan),
			new DataFormatItem("iTem3", "PROPID_GEO", "Reference Address",
					R.string.ref_addr),
			new DataFormatItem("iTem4", "PROPID_COMMENT", "Note",
					R.string.note),
			new DataFormatItem("iTem5", "PROPID_TAGS", "Hashtags",
					R.string.hashtags),
	};

	private boolean[] checked;
	/*
	 * Listeners for drag and drop list view
	 */
	private OnItemMoveListener moveListener = new ItemMoveAdapterBridge(this);
	private ItemRemoveListener removeListener = new ItemRemoveAdapterBridge(this);
	private DragEventListener dragListener = new ViewHighlighter(this);

	/**
	 * Holds localized titles in display order, and onStop maps them back to propertyIds by
	 * matching the text.
	 */
	private ArrayList labels;
   	private SharedPreferences.Editor prefsEditor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dragndroplistview);
		prefsEditor = getSharedPreferences("DataField", 0).edit();

		/*
		 * Getting the persisted data field order settings
		 */
		SharedPreferences cbSetting = getSharedPreferences("DataField", 0);

		labels = new ArrayList(items.length);
		checked = new boolean[items.length];

		for (int i = 0; i < items.length; i++) {
			/*
			 * Get index (value index) from settings
			 */
			String propertyId = cbSetting.getString(items[i].itemKey, items[i].propertyId);
		
			for (int index = 0; index < items.length; index++) {
				if (items[index].propertyId.equals(propertyId)) {
					labels.add(getText(items[index].titleResId).toString());
					break;
				}
			}

			/*
			 * Getting the persisted data field order selections
			 */
			// Checked state is keyed by displayName. It falls back to enabled, which is true for
			// every item.
			checked[i] = cbSetting.getBoolean(items[i].displayName, items[i].enabled);
		}

		setListAdapter(new ToggleListAdapter(this,
				new int[] { R.layout.dragitem}, new int[] { R.id.TextView01 }, labels,
				checked));

		ListView lv = getListView();

		// The drag listeners are attached only when the layout's list is a DragNDropListView.
		if (lv instanceof DragNDropListView) {
			((DragNDropListView) lv).setMoveListener(moveListener);
			((DragNDropListView) lv).setRemoveListener(removeListener);
			((DragNDropListView) lv).setDragListener(dragListener);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		UiHelper.startFlurry(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		UiHelper.endFlurry(this);
		for (int i = 0; i < items.length; i++) {		
			ListAdapter adapter = getListAdapter();
			if (adapter instanceof ToggleListAdapter) {
				boolean itemSelection = ((ToggleListAdapter)adapter).isItemChecked(i);

				/*
				 * Persist user's selection
				 */
				prefsEditor.putBoolean(items[i].displayName, itemSelection);
			}

			/*
			 * Persist user's export sequence and index value
			 */
			for (int k = 0; k < items.length; k++) {
				// Example: after Note is dragged to the top, labels.get(0) matches item 4, so
				// "iTem0" is saved as "PROPID_COMMENT".
				if (getText(items[k].titleResId).toString()
						.equals(labels.get(i))) {
					/*
					 * Persist the User Selection
					 */
					prefsEditor.putString(items[i].itemKey, 
							items[k].propertyId);

					break;
				}
			}
		}		
		prefsEditor.commit();
	}
}
