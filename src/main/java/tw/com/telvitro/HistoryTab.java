/*
 * Shows the stored History rows of one data source ("s" or "c") as a sectioned list, in browse
 * mode or search mode; onCreate picks search mode when the launching Intent carries a non-empty
 * SEARCH_WORD. onCreate wires the views, builds HistoryAdapter over the headers and sectionItems
 * lists, registers a ContentObserver on the History URI and calls reloadList. reloadList runs
 * queryHistory against the content provider and refills those two lists in place before notifying
 * the adapter. A search never filters the current screen: startSearch launches a fresh HistoryTab
 * carrying SEARCH_WORD and DATA_SRC extras. A new sort column chosen from the options menu is
 * saved in the default SharedPreferences and the list reloads; onDestroy cancels the
 * SyncController and unregisters the observer.
 */
package tw.com.telvitro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import tw.com.telvitro.export.HistoryCsvExporter;
import tw.com.telvitro.provider.ProviderContract;
import tw.com.telvitro.quickaction.ActionItem;
import tw.com.telvitro.sync.SyncController;
import tw.com.telvitro.ui.Panel;
import tw.com.telvitro.ui.PanelListener;
import tw.com.telvitro.ui.RatingPrompter;
import tw.com.telvitro.ui.SectionListView;
import tw.com.telvitro.ui.HistoryItem;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

/**
 * Activity for the History page. This activity has two modes: search mode
 * and browse mode. 
 *
 */
public class HistoryTab extends ActivityHelper implements View.OnClickListener, PanelListener {
	// Dialog ID constants
    private static final int DIALOG_ID_DELETE_ONE = 0;
    /**
     * Dialog IDs share one namespace, and context-menu and options-menu IDs each share another, so
     * equal numbers across these groups (DELETE_ALL and MENU_ID_DELETE_ALL) do not clash.
     */
    private static final int DIALOG_ID_DELETE_ALL = 1;
    private static final int DIALOG_ID_DELETE_MULTI = 2;
    private static final int ACTION_CREATE_BARCODE = 3;
    private static final int ACTION_DISPLAY_OPTIONS = 4;
    /**
     * SORT_CREATED has the value 5, as MENU_ID_ORDER_CREATED does, and onOptionsItemSelected uses
     * it as the lower bound of the sort-item range 5..8.
     */
    private static final int SORT_CREATED = 5;
    private static final int SORT_BARCODE_TYPE = 6; 
    private static final int SORT_CODE_TYPE = 7;
    /**
     * Context-menu IDs are 1, 3 and 9; options-menu IDs are 2 and 4 through 14, and each value
     * within one menu is distinct.
     */
    private static final int CONTEXT_MENU_DELETE = 1;
    private static final int MENU_ID_DELETE_ALL = 2;
    private static final int CONTEXT_MENU_CREATE_BARCODE = 3;
    private static final int MENU_ID_DISPLAY_OPTIONS = 4;
    /**
     * The four MENU_ID_ORDER_* values are consecutive (5 to 8) so that onOptionsItemSelected can
     * detect any sort choice with a single range test.
     */
    private static final int MENU_ID_ORDER_CREATED = 5;
    private static final int MENU_ID_ORDER_BARCODE_TYPE = 6;
    private static final int MENU_ID_ORDER_CODE_TYPE = 7;
    private static final int MENU_ID_ORDER_GEO_ADDR = 8;
    private static final int CONTEXT_MENU_RECOGNIZE = 9;
    private static final int MENU_ID_EXPORT_SUBMENU = 10;
    private static final int MENU_ID_EXPORT_SAVE = 11;
    private static final int MENU_ID_EXPORT_SHARE = 12;
    private static final int MENU_ID_EXPORT = 13;
    private static final int MENU_ID_DELETE_MULTI = 14;
    
    // The query projections for History table
    private static final String[] HISTORY_COLUMNS = new String[] {
                "PROPID_NO",
    			"PROPID_CREATED",
    			"PROPID_SHOWDATA", 
    			"PROPID_BARCODETYPE", 
    			"PROPID_CODETYPE",
    			"PROPID_RAWDATA",
    			"PROPID_GEO",
    			"PROPID_GEOADDR"
    		};
    /**
     * The ContentObserver for the History table. 
     */
    private HistoryChangeObserver historyObserver;
	/**
	 * A custom ListView with a built-in collation capability. 
	 */
	private SectionListView listView;
	
	/**
	 * The data to display. 'sectionItems' is a list of lists. Each item
	 * within this list is a sublist of 'CheckableHistoryItem'. 'sectionItems.size' should
	 * match 'headers.size(). An example is:
	 * 
	 * sectionItems = ( 
	 *   	( CheckableHistoryItem(...), CheckableHistoryItem(...), 
	 * 			..., CheckableHistoryItem(...)),
	 * 		( CheckableHistoryItem(...), CheckableHistoryItem(...), 
	 * 			..., CheckableHistoryItem(...)),
	 * 		...,
	 * 		( CheckableHistoryItem(...), CheckableHistoryItem(...), 
	 * 			..., CheckableHistoryItem(...))
	 * 		);
	 * headers = ("Category1", "Category2", ..., "CategoryN");
	 */
	private List headers;
	/**
	 * Cleared and refilled in reloadList, never reassigned after onCreate; its size is the number
	 * of sections, not rows, and both reloadList and onMenuOpened test it that way.
	 */
	private List sectionItems;
	/**
	 * The custom adapter which matches the arrays 'headers' and 'sectionItems'
	 * to a ListView. 
	 */
	HistoryAdapter adapter;
	/**
	 * Formatters for handling column date time. 
	 */
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat monthFormat;
	/**
	 * The synchronization controller. 
	 */
	private SyncController syncManager;
	
	/**
	 * The collapsible search panel. 
	 */
	private Panel searchPanel;
	
	/**
	 * Widgets for query mode action bar. 
	 */
	private LinearLayout countLayout;
	/**
	 * Its text is read by startSearch; a value of only spaces starts no search.
	 */
	private EditText searchEdit;
	private ImageButton searchButton;
	private TextView countText;
	/**
	 * A format string taking the search word and the adapter count as strings, in that order, as
	 * reloadList passes them.
	 */
	private String countFormat;
	
	/**
	 * The context menu action items. 
	 */
	ActionItem deleteMenuItem;
	/**
	 * Built with deleteMenuItem and shareMenuItem in onCreate, after the first reloadList, from
	 * string and drawable resources.
	 */
	ActionItem createBarcodeMenuItem;
	ActionItem shareMenuItem;
	ArrayList checkedIds;
	
	/** Browse mode indicator **/
    private int MODE_BROWSE = 0;
    /** Search mode indicator **/
    int MODE_SEARCH = 1;
    /** The startup mode. By default, it's browse mode. **/
    int mode = MODE_BROWSE;
    /** The data source to query against, "s" or "c". By default, it's "s". 
     */
    String dataSource = "s";
    /** The column to sort by when query is executed **/
    private String orderBy = "PROPID_CREATED";
	private final int STATE_IDLE = 0;
	private final int STATE_LOADING = 1;
	private final int STATE_DONE = 2;
	/** The currently selected item to be contextual menu actioned. **/
	String selectedId = "-1";
	/** The handler used to schedule Observer. **/
    private Handler handler = new Handler();

	/**
	 * An empty string means browse; onCreate replaces it from the SEARCH_WORD extra, and
	 * queryHistory and the CSV export both read it.
	 */
	private String searchWord = "";
    
    /**
     * Expects a non-null type, because equals is called on it. "qr", "qm" and "dm" get their own
     * icons; any other value, such as "ean13", gets the generic bar icon.
     */
    private static int barcodeIcon(String barcodeType){
        // Get barcode type. For now, QR, TelviTro, Datamatrix, or barcode
        if(barcodeType.equals("qr")){
            return R.drawable.qr_icon;
        } 
        if(barcodeType.equals("qm")){
            return R.drawable.qm_icon;
        } 
        if(barcodeType.equals("dm")){
            return R.drawable.dm_icon;
        } 
        return R.drawable.bar_icon;
    }
	
    /**
     * Opens a data item. If the data source is "c", opens the Encoder activity.
     * Otherwise, opens the ResultView activity. 
     */
	void openItem(String barcodeType, String data){
        // Data source "c" opens the Encoder
        if(dataSource.equals("c")){
            // In the "c" branch the same normalized text is used for both ENCODER_DATA and
            // ENCODER_TITLE, and the Encoder is started by an explicit class name inside this
            // package.
            Bundle bundle = new Bundle();
            bundle.putString("ENCODER_DATA", 
            		UiHelper.normalizeNewlines(data));
            bundle.putString("ENCODER_TITLE", 
            		UiHelper.normalizeNewlines(data));
            bundle.putInt("ENCODER_CODETYPE", 1);
            bundle.putBoolean("FROM_HISTORY", true);
            Intent ent = new Intent(Intent.ACTION_VIEW);
            ent.setClassName(this.getPackageName(), Encoder.class.getName());
            ent.putExtras(bundle);
            this.startActivity(ent);
        }else{
            // The "s" branch passes the raw data to ResultView without newline normalization,
            // together with its barcode type.
            Bundle bundle = new Bundle();
            bundle.putString("BARCODE_TYPE", barcodeType);
            bundle.putString("DECODE_STRING", data);
            bundle.putBoolean("FROM_HISTORY", true);
            UiHelper.startActivityWithExtras(this, ResultView.class.getName(), 
            		bundle);
        }
	}
	
    /**
     * Maps a barcode type key to the label used as a section header when sorting by barcode type;
     * for example "ean13" gives "EAN 13", and any unlisted key gives "unKnown".
     */
    private static String barcodeTypeLabel(String barcodeType){
		
		return barcodeType.equals("i25") ? "Interleaved 2-of-5" :
			   barcodeType.equals("qr") ? "QR Code" :
				  barcodeType.equals("qm") ? "Quick Code" :
					  barcodeType.equals("dm") ? "Data Matrix" :
						  barcodeType.equals("ean13") ? "EAN 13" :
							  barcodeType.equals("ean8") ? "EAN 8" :
								  barcodeType.equals("upce") ? "UPCE" :
									  barcodeType.equals("code39") ? "CODE 39" :
										  barcodeType.equals("code128") ? "CODE 128" :
											  barcodeType.equals("upca") ? "UPCA" : 
												 "unKnown";
	}
	
	/**
	 * An unlisted code type gets the text title, as "others" does; callers pass the result straight
	 * to resource lookups.
	 */
	private static int titleResForType(String codeType){
		
		return codeType.equals("sms") ? R.string.msg_Title_SMS :
			   codeType.equals("web") ? R.string.msg_Title_Web :
				  codeType.equals("contacts") ? R.string.msg_Title_vCard :
					  codeType.equals("location") ? R.string.title_types_location: 
						  codeType.equals("products") ? R.string.title_types_products: 
			   	  codeType.equals("text") ? R.string.msg_Title_Text :
			       codeType.equals("email") ? R.string.msg_Title_Email :
			       	  codeType.equals("event") ? R.string.msg_Title_Calendar :	
			       	  codeType.equals("others") ? R.string.msg_Title_Text :
				       R.string.msg_Title_Text;
	}
	
    /**
     * Picks the row icon for the "c" data source from the code type. "products" has no icon of its
     * own, so it and any unlisted type fall to the note icon, as "text" and "others" do.
     */
    private static int typeIconRes(String codeType){
        
        return codeType.equals("sms") ? R.drawable.sms :
            codeType.equals("web") ? R.drawable.web :
                codeType.equals("contacts") ? R.drawable.contact :
                    codeType.equals("location") ? R.drawable.maps :
                    	codeType.equals("text") ? R.drawable.note :
                    	codeType.equals("email") ? R.drawable.email :
                    		codeType.equals("event") ? R.drawable.calendar :
                    			codeType.equals("others") ? R.drawable.note : R.drawable.note;
    }

	/**
	 * Starts a new HistoryTab activity to refresh the search result. 
	 */
	final void startSearch() {
		// The trimmed text only gates the search, and the untrimmed text is what gets sent. A new
		// HistoryTab instance is started, which becomes search mode because its SEARCH_WORD extra
		// is non-empty.
		if (searchEdit.getText().toString().trim().length() > 0) {
			Bundle bundle = new Bundle();
            bundle.putString("SEARCH_WORD", searchEdit.getText().toString());
            bundle.putString("DATA_SRC", dataSource);
            UiHelper.startActivityWithExtras(this, HistoryTab.class.getName(), 
            		bundle);
		}
		// The panel closes whether or not a search was started, so an empty query simply dismisses
		// it.
		searchPanel.setOpen(false, false);
	}
	
	/**
	 * Queries database and reloads the list. 
	 */
	final void reloadList() {
		// A null result means the query threw or returned no cursor; the lists then keep their
		// previous contents and the adapter is not notified.
		ListPair records = queryHistory();
		if (records != null) {
			// The list objects handed to HistoryAdapter in onCreate are cleared and refilled
			// instead of being replaced, so the same references stay in use.
			headers.clear();
			sectionItems.clear();
			headers.addAll(records.items);
			sectionItems.addAll(records.checkedItems);
			// Only an empty browse list starts the SyncController's automatic run with the
			// adapter; an empty search result does not.
			if(sectionItems.size()<=0 && mode == MODE_BROWSE){
                this.syncManager.startAuto(this.adapter);
    		}
			adapter.notifyDataSetChanged();
		}
		// Runs even when the query failed, so in search mode the count shows whatever the adapter
		// currently holds.
		if (mode == MODE_SEARCH) {
        	countText.setText(String.format(this.countFormat, 
        			searchWord, String.valueOf(this.adapter.getCount())));
        	countLayout.setVisibility(View.VISIBLE);
        }
	}
	
	/**
	 * Sends out query against a Content Provider for History database items
	 * and groups them into sections by the current sort column. In search
	 * mode, only items whose raw data contains the search word are returned. 
	 * @return the section headers and items, or null if the query failed
	 */
	private ListPair queryHistory() {
		// Both branches exclude rows whose PROPID_LOCALSTATUS equals 3, filter on the current
		// dataSource, and sort descending on orderBy with the application's maximum barcode count
		// as LIMIT.
		Cursor cursor = null;
		try {
			// In search mode the subquery first takes the newest N rows of this source by
			// PROPID_CREATED, and only those rows are matched with LIKE. A term found only in
			// older records is not returned. N is the value of getMaxBarcodeCount(), which is also the
			// LIMIT of the outer query.
			if (searchWord.length() > 0) {
				// Search mode
				cursor = this.getContentResolver().query(ProviderContract.URI_HISTORY,
					HISTORY_COLUMNS,
					"PROPID_DATASRC=? and PROPID_LOCALSTATUS<> ? and PROPID_RAWDATA LIKE ?"
		        	+ " and PROPID_NO IN ( select PROPID_NO from History where "
		        	+ "PROPID_DATASRC=? and "
		        	+ "PROPID_LOCALSTATUS<> ? order by "
		        	+ "PROPID_CREATED DESC LIMIT " 
		        	+ TelviTroApplication.getInstance().getMaxBarcodeCount() + ")",
		        	new String[]{ this.dataSource, String.valueOf(3), 
		        			"%" + searchWord + "%",
		        			this.dataSource,
		        			String.valueOf(3)}, 
		        	this.orderBy + " DESC LIMIT " + TelviTroApplication.getInstance().getMaxBarcodeCount());
			} else {
				// Browse mode
				cursor = this.getContentResolver().query(ProviderContract.URI_HISTORY,
					HISTORY_COLUMNS,
					"PROPID_DATASRC=? and PROPID_LOCALSTATUS<> ?",
					new String[]{this.dataSource, String.valueOf(3)}, 
					this.orderBy + " DESC LIMIT " + TelviTroApplication.getInstance().getMaxBarcodeCount());
			}
			// Column indexes used below follow HISTORY_COLUMNS: 0 id, 1 created, 2 show data, 3
			// barcode type, 4 code type, 5 raw data, 6 geo, 7 geo address.
			if(cursor!=null){
				List headers = new ArrayList();
				List sections = new ArrayList();
				
				List sectionItems = null;
				HistoryItem item;
				String section = "";
				String nextSection;
				// On an empty cursor, moveToFirst leaves it after the last row, so the loop is
				// skipped and an empty pair of lists is returned.
				cursor.moveToFirst();
				String prefix = "";
				while (!cursor.isAfterLast()) {
					// The two constructions differ only in the icon argument: source "s" uses the
					// barcode-type icon and source "c" uses the code-type icon. Both take the
					// title from titleResForType on the code type.
					if(dataSource.equals("s")){
						item = new HistoryItem(cursor.getString(0), 
							cursor.getString(1), 
						cursor.getString(2), // showData 
						cursor.getString(3), 
						cursor.getString(4), 
						getResources().getString(HistoryTab.titleResForType(cursor.getString(4))),
						cursor.getString(5),
						HistoryTab.barcodeIcon(cursor.getString(3)),
		                cursor.getString(6),
		                cursor.getString(7));
					}else{
						item = new HistoryItem(cursor.getString(0), 
								cursor.getString(1), 
							cursor.getString(2), // showData 
							cursor.getString(3), 
							cursor.getString(4), 
							getResources().getString(HistoryTab.titleResForType(cursor.getString(4))),
							cursor.getString(5),
							HistoryTab.typeIconRes(cursor.getString(4)),
			                cursor.getString(6),
			                cursor.getString(7)); 
					}
					// The prefix is the section label for this row and depends on the sort column;
					// an orderBy value outside the four handled columns gives an empty prefix.
					if (orderBy.equals("PROPID_CREATED")) {
                		prefix = UiHelper.getPrefix(cursor.getString(1));
                	} else if (orderBy.equals("PROPID_BARCODETYPE")) {
                		prefix = HistoryTab.barcodeTypeLabel(cursor.getString(3));
                	} else if (orderBy.equals("PROPID_CODETYPE")) {
                		prefix = getText(HistoryTab.titleResForType(cursor.getString(4))).toString();
                	} else if (orderBy.equals("PROPID_GEOADDR")) {
                		// A null or empty geo address is grouped under the localized
                		// unknown-location label, so all such rows fall into one section.
                		if (cursor.getString(7) != null && !cursor.getString(7).equals("")) {
                			prefix = cursor.getString(7);
                		} else {
                			prefix = getText(R.string.history_unknwon_location).toString();
                		}
                	} else {
                		prefix = "";
                	}
                	
                	nextSection = prefix;
                	// A header is added each time the prefix changes from the previous row. Rows
                	// sorted with prefixes A, A, B give headers [A, B] and sections [[r1, r2],
                	// [r3]]: r3 closes A's list and starts a new one. A prefix that reappears
                	// after a different one gets a second header.
                	if (section.compareTo(nextSection)!=0) {
                		headers.add(nextSection);
                    	// The length check keeps the very first change, from the initial empty
                    	// section, from pushing a null list into sections.
                    	if(section.length()>0){
                    		sections.add(sectionItems);
        					sectionItems = null;
        				}
                	}
                	section = nextSection;
                	// A fresh list is created lazily after every flush, so each section owns its
                	// own list.
                	if(sectionItems==null){
        				sectionItems = new ArrayList();
        			}
        			sectionItems.add(item);
					cursor.moveToNext();
				}
				cursor.close();
				// The last open section is only flushed here, after the loop, because no later
				// prefix change closes it.
				if(sectionItems!=null && sectionItems.size()>0){
					sections.add(sectionItems);
				}
				
				// reloadList reads this pair back as items for headers and checkedItems for
				// sectionItems.
				return new ListPair(this, headers, sections);
			}
		} catch (Exception e) {
            // Any exception, including one from building a row, ends the query with the cursor
            // closed and null returned from below.
            if (cursor != null && !cursor.isClosed()){
            	cursor.close();
            }
        } finally {
            // The isClosed check keeps a cursor already closed on the normal path from being
            // closed twice.
            if (cursor != null && !cursor.isClosed()){
            	cursor.close();
            }
        }
		return null;
	}
	
	/**
	 * Registers History data change observer. An observer is established to
	 * monitor any data change on the History table.
	 * 
	 */
	private void registerObserver() {
		// Uses the handler created with the activity, so change callbacks are posted to the thread
		// that created it.
		historyObserver = new HistoryChangeObserver(this, handler);
		this.getContentResolver().registerContentObserver(
			ProviderContract.URI_HISTORY, true, historyObserver);
	}
	
	/**
	 * Unregisters History data change observer. An observer is established to
	 * monitor any data change on the History table.
	 * 
	 */
	private void unregisterObserver() {
		// Clearing the field makes a second call a no-op, the same guard onDestroy relies on.
		if (historyObserver != null) {
			this.getContentResolver().unregisterContentObserver(historyObserver);
			historyObserver = null;
		}
	}
	
	@Override
	public final void onPanelClosed(){
    	// Paired with onPanelOpened, which forces the keyboard up; hiding it here is what takes it
    	// down again.
    	InputMethodManager imm = (InputMethodManager)getSystemService(
    		      INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}
	
	@Override
	public final void onPanelOpened(){
		// Focus is moved to the search field before the keyboard is toggled, so typed input lands
		// in it.
		this.searchEdit.requestFocus();
    	InputMethodManager imm = (InputMethodManager)this.getSystemService(
    		      INPUT_METHOD_SERVICE);
    	// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which onPanelClosed
    	// does.
    	imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
	
	@Override
	public void onClick(View view) {
		// Only the search button is handled; other views that share this listener are ignored.
		switch (view.getId()) {
	        case R.id.btnsearch:
	            startSearch();
	            break;
	        default:
	            break;
		}
	}
	
	/**
	 * Handles configuration (orientation, landscape/portrait) change. 
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Dropping the managed delete dialogs makes the next showDialog rebuild them through
		// onCreateDialog with the new configuration's resources.
		this.removeDialog(DIALOG_ID_DELETE_ONE);
		this.removeDialog(DIALOG_ID_DELETE_ALL);
		this.removeDialog(DIALOG_ID_DELETE_MULTI);
	    super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Context menu handler method. This will be called only if this activity is
	 * the current activity. 
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info;
	    try {
	         // Menus whose info is not adapter-based are declined by returning false.
	         info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    } catch (ClassCastException e) {
	         return false;
	    }
		switch (item.getItemId()) {
			case CONTEXT_MENU_CREATE_BARCODE:
				// The position from the menu info indexes the section adapter, and the item found
				// there is cast to HistoryItem.
				HistoryItem historyItem = (HistoryItem)this.listView.getSectionAdapter().getItem(
						info.position);
				Bundle bundle = new Bundle();
	            bundle.putString("ENCODER_DATA", 
	            		UiHelper.normalizeNewlines(historyItem.getContent()));
	            bundle.putInt("ENCODER_CODETYPE", 1);
	            bundle.putString("ENCODER_TITLE", 
	            		UiHelper.normalizeNewlines(historyItem.getContent()));
	            bundle.putBoolean("FROM_HISTORY", true);
	            UiHelper.startActivityWithExtras(this, Encoder.class.getName(), bundle);
				
				return true;
			case CONTEXT_MENU_DELETE:
				// The row's id is stored in selectedId before the confirmation is shown, because
				// onCreateDialog builds the dialog from its ID alone and passes no row.
				this.selectedId = ((HistoryItem)this.listView.getSectionAdapter().getItem(
						info.position)).getId();
				this.showDialog(DIALOG_ID_DELETE_ONE);
	            return true;
			// Offered only for source "c" by onCreateContextMenu; it opens ResultView, the
			// opposite of a tap, which opens the Encoder for that source.
			case CONTEXT_MENU_RECOGNIZE:
				HistoryItem histItem = (HistoryItem)this.listView.getSectionAdapter().getItem(
						info.position);
	            bundle = new Bundle();
	            bundle.putString("BARCODE_TYPE", 
	            		histItem.getBarcodeType());
	            bundle.putString("DECODE_STRING", 
	            		histItem.getContent());
	            bundle.putBoolean("FROM_HISTORY", true);
	            UiHelper.startActivityWithExtras(this, ResultView.class.getName(), 
	            		bundle);
	            return true;
			default:
				return super.onContextItemSelected(item);
		}
	}
	
	/**
	 * When this activity starts, the data in History table is loaded and
	 * a ListView is formulated. The objects are:
	 * 
	 * listView: ListView, 
	 * searchPanel: Panel (middle top bar for search editor),
	 * searchEdit: EditText (the editor),
     * searchButton: the searchbutton,
	 * countText: the count text.
	 * 
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		// requestWindowFeature must run before setContentView, or the platform throws.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		this.setContentView(R.layout.history);
		searchWord = "";
		Intent intent = this.getIntent();
		if (intent != null) {
			// getStringExtra returns null for a missing extra; the checks below replace null in
			// either value.
			searchWord = intent.getStringExtra("SEARCH_WORD");
			dataSource = intent.getStringExtra("DATA_SRC");
		}
		
		if (searchWord == null) {
			searchWord = "";
		} else {
			if (searchWord.length() > 0) {
				// It's search mode
				mode = MODE_SEARCH;
			} 
		}
		
		// Any data source other than "s" or "c", including null, falls back to "s".
		if (dataSource == null) {
			dataSource = "s";
		} else if (!(dataSource.equals("s") 
				  || dataSource.equals("c"))) {
			dataSource = "s";
		}
		
		countLayout = (LinearLayout)this.findViewById(R.id.searchCountLayout);
		listView = (SectionListView)this.findViewById(android.R.id.list);
		searchPanel = (Panel)this.findViewById(R.id.topPanel);
		searchEdit = (EditText)this.findViewById(R.id.searchtext);
        searchButton = (ImageButton)this.findViewById(R.id.btnsearch); 
		countText = (TextView)findViewById(R.id.counttext);
		countFormat = this.getText(R.string.history_search_rec_count).toString();
		
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
    	// The saved sort column persists across launches and is used as stored; a value
    	// queryHistory does not know yields unlabeled sections.
    	orderBy = settings.getString("settings_history_orderby", "PROPID_CREATED");
    	
    	// These lists must exist before HistoryAdapter is built over them a few lines below.
    	headers = new ArrayList();
    	sectionItems = new ArrayList();
    	this.checkedIds = new ArrayList();
    	
		// Search results hide the ad frame and the search panel. Browse mode shows the ad.
		if (mode == MODE_SEARCH) {
			this.findViewById(R.id.adframe).setVisibility(View.GONE);
			this.searchPanel.setVisibility(View.GONE);
		} else {
			UiHelper.loadAd(this);
			this.searchPanel.setVisibility(View.VISIBLE);
		}
		
		listView.setOnCreateContextMenuListener(this);
		searchButton.setOnClickListener(this);
		searchPanel.setOnPanelListener(this);
		listView.setOnItemClickListener(new HistoryItemClickListener(this));
		searchEdit.setOnEditorActionListener(new SearchActionListener(this));
		
		// Parses timestamps in UTC with a six-digit fractional second.
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
		this.dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        
		this.monthFormat = new SimpleDateFormat("yyyy-MM-00 00:00:00");
		this.syncManager = new SyncController();
		// The header view is inflated with the list as parent but not attached, so the list's
		// layout parameters apply.
		listView.setSectionHeaderView(LayoutInflater.from(this).inflate(R.layout.history_section_header, listView, false));
		// The adapter and syncManager must be set before reloadList runs, since reloadList
		// notifies the adapter, reads its count, and may start the sync with it.
		listView.setAdapter(adapter = new HistoryAdapter(this, listView, this, headers, sectionItems, syncManager));
		// Registered with notifyForDescendants true, so changes on any URI below the History URI
		// also reach the observer.
		this.historyObserver = new HistoryChangeObserver(this, this.handler);
		this.getContentResolver().registerContentObserver(
			ProviderContract.URI_HISTORY, 
			true, 
			historyObserver);
		// countFormat and countText are set above, so the search-mode count line can be filled on
		// this first load.
		reloadList();
		
		deleteMenuItem = new ActionItem();
		deleteMenuItem.setTitle(getText(R.string.history_menu_delete).toString());
		deleteMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_submenu_delete));
		createBarcodeMenuItem = new ActionItem();
		createBarcodeMenuItem.setTitle(getText(R.string.history_menu_createbarcode).toString());
		createBarcodeMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_submenu_show_barcode));
		shareMenuItem = new ActionItem();
		shareMenuItem.setTitle(getText(R.string.share_menu_item_send2).toString());
		shareMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_submenu_share));
        // Runs last, after the list and the action items are ready.
        RatingPrompter.maybeShowRating(this);
	}
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // Delete is always offered; the second entry depends on the data source, so only one of
        // recognize or create barcode appears.
        super.onCreateContextMenu(menu, view, menuInfo);
        // Set title                
        menu.setHeaderTitle(R.string.history_context_menu);
        menu.add(1, CONTEXT_MENU_DELETE, 0, R.string.history_menu_delete);
        if (this.dataSource.equals("c")) {
        	menu.add(1, CONTEXT_MENU_RECOGNIZE, 1, R.string.recognize_btn);
        } else {
        	menu.add(1, CONTEXT_MENU_CREATE_BARCODE, 1, R.string.history_menu_createbarcode);
        }
    }
	
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog prompt = null;
		
		switch (id) {
		// Each dialog's buttons get this activity; delete-one reads the row from selectedId, which
		// onContextItemSelected sets first.
		case DIALOG_ID_DELETE_ONE:
			prompt = new AlertDialog.Builder(this)
        	.setIcon(R.drawable.qm_icon)
        	.setTitle(R.string.history_delete_confirm_title)
        	.setPositiveButton(R.string.history_confirm_ok, new DeleteCurrentClickListener(this))
        	.setNegativeButton(R.string.history_confirm_cancel, new HistoryCancelListener(this))
        	.create();
			break;
		case DIALOG_ID_DELETE_ALL:
			prompt = new AlertDialog.Builder(this)
        	.setIcon(R.drawable.qm_icon)
        	.setTitle(R.string.history_deleteall_confirm_title)
        	.setPositiveButton(R.string.history_confirm_ok, new DeleteBySourceClickListener(this))
        	.setNegativeButton(R.string.history_confirm_cancel, new HistoryNoOpListener(this))
        	.create();
			break;
		case DIALOG_ID_DELETE_MULTI:
			prompt = new AlertDialog.Builder(this)
        	.setIcon(R.drawable.qm_icon)
        	.setTitle(R.string.history_deletemulti_confirm_title)
        	.setPositiveButton(R.string.history_confirm_ok, new DeleteSelectedClickListener(this))
        	.setNegativeButton(R.string.history_confirm_cancel, new HistoryIgnoreListener(this))
        	.create();
			break;
    	// An unknown ID returns null, which tells the managed-dialog machinery that no dialog
    	// exists for it.
    	default:
    		prompt = null;
		}
		return prompt;
	}
	
	/**
	 * Creates the options menu on the primary context. 
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        SubMenu displayMenu = menu.addSubMenu(1,  
        		MENU_ID_DISPLAY_OPTIONS, Menu.FIRST + 2, R.string.history_menu_displayoptions);
        displayMenu.setIcon(android.R.drawable.ic_menu_view);
        displayMenu.add(0, MENU_ID_ORDER_CREATED, 0, R.string.history_orderby_created);
        // Sorting by barcode type is offered only for source "s", matching the barcode-type icons
        // and labels used for that source.
        if (this.dataSource.equals("s")) {
        	displayMenu.add(0, MENU_ID_ORDER_BARCODE_TYPE, 0, R.string.history_orderby_barcodetype);
        }
        displayMenu.add(0, MENU_ID_ORDER_CODE_TYPE, 0, R.string.history_orderby_codetype);
        displayMenu.add(0, MENU_ID_ORDER_GEO_ADDR, 0, R.string.history_orderby_geoaddr);
        // Delete-multi is always added here, and onMenuOpened enables it only when at least one
        // row is checked.
        menu.add(
			 0, 
	   		 MENU_ID_DELETE_MULTI, 
	   		 Menu.FIRST + 3, 
	   		 R.string.history_menu_delete
		).setIcon(R.drawable.menu_delmulti);
        // Browse mode has a delete-all action. Search mode does not
        if (this.mode == MODE_BROWSE) {
			menu.add(
				 0, 
		   		 MENU_ID_DELETE_ALL, 
		   		 Menu.FIRST + 4, 
		   		 R.string.history_menu_deleteAll
			).setIcon(android.R.drawable.ic_menu_delete);
        }
        
        // Both a plain export item and an export submenu are added with the same order;
        // onMenuOpened shows exactly one of them, depending on the purchase state.
        if ("s".equals(this.dataSource)
        		&& TelviTroApplication.getInstance().getSdkLevel() > 3) {
        	menu.add(
   				 0, 
   		   		 MENU_ID_EXPORT, 
   		   		 Menu.FIRST + 5, 
   		   		 R.string.settings_export_title
   		   	).setIcon(android.R.drawable.ic_menu_save);
        	
            SubMenu exportMenu = menu.addSubMenu(2,  
            		MENU_ID_EXPORT_SUBMENU, 
            		Menu.FIRST + 5, 
            		R.string.settings_export_title);
            exportMenu.setIcon(android.R.drawable.ic_menu_save);
            exportMenu.add(0, MENU_ID_EXPORT_SAVE, 0, R.string.settings_export_action_save);
            exportMenu.add(0, MENU_ID_EXPORT_SHARE, 0, R.string.settings_export_action_share);
        }
        return true;
	}
	
	/**
	 * Stops the synchronization and unregisters the History observer when
	 * this activity is destroyed. 
	 */
	@Override
	protected void onDestroy() {
		// The sync is cancelled before the observer goes, and both run before super.onDestroy.
		if (this.syncManager != null) {
			this.syncManager.cancel();
		}
		if (this.historyObserver != null) {
			this.getContentResolver().unregisterContentObserver(historyObserver);
			historyObserver = null;
		}
		
		super.onDestroy();
	}
	
	/**
	 * Handles the search key and the back key 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for the two keys handled here, so the search key and a back press that
		// closes the panel do not also reach the default handling.
		boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
        	searchPanel.setOpen(true, true);
        } else if (keyCode == KeyEvent.KEYCODE_BACK && searchPanel.isOpen()) {
        	searchPanel.setOpen(false, true);
        } else {
        	ret = super.onKeyDown(keyCode, event);
        }
        return ret;
	}
	
	/**
	 * Handles operations at user requesting to open menu. 
	 */
	@Override
    public boolean onMenuOpened(int featureId, Menu menu) {
		// Counts sections, not rows; with no sections, delete-all and the export submenu are
		// disabled.
		boolean hasNoItems = sectionItems.size() == 0;
		MenuItem item = null;
		boolean isMenuEnabled = false;
		for (int i = 0; i < menu.size(); i++) {
			item = menu.getItem(i);
			int itemId = item.getItemId();
			
			if (hasNoItems && 
					(itemId == MENU_ID_DELETE_ALL || itemId == MENU_ID_EXPORT_SUBMENU)) {
				item.setEnabled(false);
			} else if (itemId == MENU_ID_DELETE_ALL || itemId == MENU_ID_EXPORT_SUBMENU) {
				item.setEnabled(true);
			}
			
			CheckableHistoryItem checkableRow = null;
			isMenuEnabled = false;
			// Delete-multi is enabled only if at least one row in adapter.checkStates is checked.
			for (int x = 0, count = adapter.checkStates.size(); x < count; x++) {
				checkableRow = (CheckableHistoryItem)adapter.checkStates.get(x);
				if (checkableRow != null && checkableRow.isChecked()) {
					isMenuEnabled = true;
				}
			}
			
			if (itemId == MENU_ID_DELETE_MULTI && isMenuEnabled) {
				item.setEnabled(true);
			} else if (itemId == MENU_ID_DELETE_MULTI) {
				item.setEnabled(false);
			}
			// With a purchase the export submenu is visible and the plain export item is hidden;
			// without one the plain item, which opens Purchase, is shown instead.
			if (UiHelper.hasPurchase(this)) {
				if (itemId ==  MENU_ID_EXPORT_SUBMENU) {
					item.setVisible(true);
				} else if (itemId == MENU_ID_EXPORT) {
					item.setVisible(false);
				}
			} else {
				if (itemId ==  MENU_ID_EXPORT_SUBMENU) {
					item.setVisible(false);
				} else if (itemId == MENU_ID_EXPORT) {
					item.setVisible(true);
				}
			}
		}
    	return super.onMenuOpened(featureId, menu);
    }
	
	/**
	 * Handles the selected menu item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ID_DELETE_ALL:
			this.showDialog(DIALOG_ID_DELETE_ALL);
			break;
		case MENU_ID_ORDER_BARCODE_TYPE:
			orderBy = "PROPID_BARCODETYPE";
			break;
		case MENU_ID_ORDER_CODE_TYPE:
			orderBy = "PROPID_CODETYPE";
			break;
		case MENU_ID_ORDER_CREATED:
			orderBy = "PROPID_CREATED";
			break;
		case MENU_ID_ORDER_GEO_ADDR:
			orderBy = "PROPID_GEOADDR";
			break;
		case MENU_ID_EXPORT_SAVE:
		case MENU_ID_EXPORT_SHARE:
			// Both export entries re-check the purchase; without one they open Purchase instead of
			// exporting. Share passes true and save passes false as the last argument, along with
			// the current source, search word and sort column.
			if (UiHelper.hasPurchase(this)) {
				if (item.getItemId() == MENU_ID_EXPORT_SHARE) {
					HistoryCsvExporter.exportHistory(this, this.dataSource, this.searchWord, 
							this.orderBy, true);
				} else {
					HistoryCsvExporter.exportHistory(this, this.dataSource, this.searchWord, 
							this.orderBy, false);
				}
			} else {
				UiHelper.startActivityByName(this, Purchase.class.getName());
			}
			break;
		case MENU_ID_EXPORT:
			UiHelper.startActivityByName(this, Purchase.class.getName());
			break;
		case MENU_ID_DELETE_MULTI:
			this.showDialog(DIALOG_ID_DELETE_MULTI);
			break;
	    default:
	    	break;
		}
		
		// IDs 5 to 8 are the four sort choices; the display submenu itself (4) falls outside, so
		// opening it neither saves nor reloads. For example, choosing MENU_ID_ORDER_GEO_ADDR (8)
		// saves "PROPID_GEOADDR" and regroups the list by address.
		if (item.getItemId() >= SORT_CREATED && item.getItemId() <= MENU_ID_ORDER_GEO_ADDR) {
			SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this).edit();
    	    ed.putString("settings_history_orderby", orderBy);
    	    // commit writes synchronously, so the next onCreate reads the new column.
    	    ed.commit();
    	    reloadList();
    	}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the UiHelper end call in onStop, so each visible period opens and closes one
		// session.
		UiHelper.startFlurry(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		UiHelper.endFlurry(this);
	}
}
