/*
 * Sharing menu: buildSections creates eleven ToolbarItem rows, wraps each in a ShareItem and
 * groups them into three sections with empty headers, which ShareSectionAdapter shows in a
 * SectionListView whose item clicks go to ShareItemClickListener. openItem maps an ITEM_ id to the
 * matching editor, most often EditContentActivity with a template_type extra. A history button
 * opens HistoryTab, and a successful result for pickRequestCode is forwarded to Encoder as
 * ENCODER_ extras. onCreate must create the two lists before buildSections fills them and before
 * the adapter receives them.
 */
package tw.com.telvitro;

import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tw.com.telvitro.create.ApplicationPicker;
import tw.com.telvitro.create.EditContentActivity;
import tw.com.telvitro.create.EditEventActivity;
import tw.com.telvitro.create.EditLocationActivity;
import tw.com.telvitro.create.MyProfile;
import tw.com.telvitro.ui.RatingPrompter;
import tw.com.telvitro.ui.SectionListView;
import tw.com.telvitro.ui.ToolbarItem;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public class ShareTab extends ActivityHelper implements android.view.View.OnClickListener { 	
	/**
	 * Found in onCreate under android.R.id.list; it receives the adapter and the item click
	 * listener.
	 */
	private SectionListView sectionList;
	/**
	 * The request whose result onActivityResult handles.
	 */
	private static final int pickRequestCode = 2;

	// sharing tool bar 
	static final int ITEM_CONTACT =  1;
	/**
	 * These ids, starting with ITEM_CONTACT above, are distinct values 1 to 11 carried by the
	 * ToolbarItems; row order in buildSections does not follow them, e.g. ITEM_TEL (11) is the
	 * fourth row of the first section.
	 */
	static final int ITEM_BOOKMARK = 2;
	static final int ITEM_APP = 3;
	static final int ITEM_CLIPBOARD = 4;
	static final int ITEM_TEXT= 5;
	static final int ITEM_PROFILE = 6;
	static final int ITEM_LOCATION = 7;
	static final int ITEM_SMS = 8;
	static final int ITEM_EMAIL = 9;
	static final int ITEM_CALENDAR = 10;
	static final int ITEM_TEL = 11;	

	/**
	 * Set once in onCreate to the adapter over headerTitles and sections; package-visible rather
	 * than private.
	 */
	ShareSectionAdapter adapter; 
	
	/**
	 * Parallel lists: headerTitles holds one header string per section, and each element of
	 * sections is itself a List of ShareItem rows.
	 */
	private List headerTitles;
	private List sections;
	
	/**
	 * Both lists are cleared first, so calling this again rebuilds the same three sections rather
	 * than appending copies.
	 */
	private void buildSections() { 
		this.headerTitles.clear(); 
		// One empty title per section added below; keep this count at three to match the sections.
		this.headerTitles.add(""); 
		this.headerTitles.add(""); 
		this.headerTitles.add(""); 
		
		this.sections.clear(); 
		
		// Each ToolbarItem gets two strings from resources, its own icon, the shared arrow
		// drawable and its ITEM_ id, the value openItem switches on.
		ToolbarItem contactItem = new ToolbarItem(
			getText(R.string.share_contact).toString(),
			getText(R.string.contact_desc).toString(),
			getResources().getDrawable(R.drawable.contact),
			getResources().getDrawable(R.drawable.arrow),ITEM_CONTACT);
				
		ToolbarItem bookmarkItem = new ToolbarItem(
		    getText(R.string.share_bookmark).toString(),
		    getText(R.string.bookmark_desc).toString(),
			getResources().getDrawable(R.drawable.bookmark),
			getResources().getDrawable(R.drawable.arrow),ITEM_BOOKMARK);
			
		ToolbarItem appItem = new ToolbarItem(
			getText(R.string.share_app).toString(),
			getText(R.string.app_desc).toString(),
			getResources().getDrawable(R.drawable.icon),
			getResources().getDrawable(R.drawable.arrow),ITEM_APP); 
			
		ToolbarItem clipboardItem = new ToolbarItem(
			getText(R.string.share_clipboard).toString(),
			getText(R.string.clipboard_desc).toString(),
			getResources().getDrawable(R.drawable.paste),
			getResources().getDrawable(R.drawable.arrow),ITEM_CLIPBOARD); 

		ToolbarItem textItem = new ToolbarItem(
			getText(R.string.share_text).toString(),
			getText(R.string.text_desc).toString(),
			getResources().getDrawable(R.drawable.note),
			getResources().getDrawable(R.drawable.arrow),ITEM_TEXT); 
			
		ToolbarItem profileItem = new ToolbarItem(
			getText(R.string.share_profile).toString(),
			getText(R.string.profile_desc).toString(),
			getResources().getDrawable(R.drawable.ic_launcher_shortcut_contact),
			getResources().getDrawable(R.drawable.arrow),ITEM_PROFILE); 
			
		ToolbarItem locationItem = new ToolbarItem(
			getText(R.string.share_location).toString(),
			getText(R.string.location_desc).toString(),
			getResources().getDrawable(R.drawable.maps),
			getResources().getDrawable(R.drawable.arrow),ITEM_LOCATION);  
			
		ToolbarItem smsItem = new ToolbarItem(
			getText(R.string.share_sms).toString(),
			getText(R.string.sms_desc).toString(),
			getResources().getDrawable(R.drawable.sms),
			getResources().getDrawable(R.drawable.arrow),ITEM_SMS);
			
		ToolbarItem emailItem = new ToolbarItem(
			getText(R.string.share_email).toString(),
			getText(R.string.email_desc).toString(),
			getResources().getDrawable(R.drawable.email),
			getResources().getDrawable(R.drawable.arrow),ITEM_EMAIL); 
			
		ToolbarItem calendarItem = new ToolbarItem(
			getText(R.string.share_calendar).toString(),
			getText(R.string.calendar_desc).toString(),
			getResources().getDrawable(R.drawable.calendar),
			getResources().getDrawable(R.drawable.arrow),ITEM_CALENDAR);  
			
			
		ToolbarItem telItem = new ToolbarItem(
			getText(R.string.share_tel).toString(),
			getText(R.string.tel_desc).toString(),
			getResources().getDrawable(R.drawable.tel),
			getResources().getDrawable(R.drawable.arrow),ITEM_TEL);  
			
		// Display order comes from these add calls: contact, app, bookmark and tel in the first
		// section, sms, email, location and calendar in the second, and clipboard, text and
		// profile in the third.
		List items_g1 = new ArrayList();
		items_g1.add(new ShareItem(contactItem));
		items_g1.add(new ShareItem(appItem));
		items_g1.add(new ShareItem(bookmarkItem));
		items_g1.add(new ShareItem(telItem)); 
		this.sections.add(items_g1); 

		List items_g2 = new ArrayList();
		items_g2.add(new ShareItem(smsItem));
		items_g2.add(new ShareItem(emailItem));
		items_g2.add(new ShareItem(locationItem));
		items_g2.add(new ShareItem(calendarItem));  
		this.sections.add(items_g2);
		
		List items_g3 = new ArrayList();
		items_g3.add(new ShareItem(clipboardItem));
		items_g3.add(new ShareItem(textItem)); 
		items_g3.add(new ShareItem(profileItem));
		this.sections.add(items_g3);
        
        
	}  
	
	/**
	 * Takes an ITEM_ id, not a list index. An id with no case does nothing.
	 */
	private void openItem(int itemId) {
		// Seven ids (contact, bookmark, text, sms, email, tel, and clipboard when it holds text)
		// open EditContentActivity with a template_type extra; app, profile, location and calendar
		// start their own activities by class name.
		switch(itemId) {
    	 	case ITEM_CONTACT: 
			    // intent is declared in this case but is in scope for the whole switch block; the
			    // bookmark, sms, email and tel cases assign it without declaring it, so removing
			    // this declaration breaks them.
			    Intent intent = new Intent(this, EditContentActivity.class);
			    intent.putExtra("template_type", "template/contacts");
			    this.startActivity(intent); 
			    
				break; 
     		case ITEM_BOOKMARK:
     			 intent = new Intent(this, EditContentActivity.class);
     			intent.putExtra("template_type", "template/website");
     			this.startActivity(intent);
     			break;
			case ITEM_APP:  
				UiHelper.startActivityByName(this, ApplicationPicker.class.getName());
				break;
			 
	    	case ITEM_TEXT: {
	    		Intent  textEdit = new Intent(this, EditContentActivity.class);
	    	    textEdit.putExtra("template_type", "template/freetext"); 	
	    	   	this.startActivity(textEdit);
	    	  	break;
	    	}
	    	case ITEM_SMS: { 
	    		intent = new Intent(this, EditContentActivity.class);
	    		intent.putExtra("template_type", "template/sms");
	    		this.startActivity(intent);
	    		break;
	    	} 
	  	    case ITEM_EMAIL: {
	  	    	intent = new Intent(this, EditContentActivity.class);
	  	    	intent.putExtra("template_type", "template/email");
	  	    	this.startActivity(intent);
	    		break;
	    	}
	    	case ITEM_PROFILE: {
	    		UiHelper.startActivityByName(this, MyProfile.class.getName());
	    		break;
	    	} 
	   		case ITEM_CLIPBOARD: {
	    		 // Only text on the clipboard is carried over, as the extra_note of a free-text
	    		 // template; an empty clipboard shows a toast and opens nothing.
	    		 ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);

	    		 if(clipboard.hasText()){
	    		   Intent  textEdit = new Intent(this, EditContentActivity.class);
	    		   textEdit.putExtra("template_type", "template/freetext");
	    		   textEdit.putExtra("extra_note", clipboard.getText().toString());
	    		   this.startActivity(textEdit);
	    		 }
	    		 else{
	    			 String message = getText(R.string.share_clipboard_empty).toString();
	    			 Toast.makeText(this, message, 500).show(); 
	    		 }
	    		 break;
	   		}
	   		
	   		case ITEM_LOCATION:  { 
	   			UiHelper.startActivityByName(this, EditLocationActivity.class.getName());
	   			break;
	   		}
	   		case ITEM_TEL: {
	   			intent = new Intent(this, EditContentActivity.class);
	  	    	intent.putExtra("template_type", "template/tel");
	  	    	this.startActivity(intent);
	  	    	break;
	   		}
	   		case ITEM_CALENDAR: {
	   			UiHelper.startActivityByName(this, EditEventActivity.class.getName());
	   			break;
	   		}
		}
	}
	
	/**
	 * Builds the same ENCODER_DATA, ENCODER_TITLE and ENCODER_CODETYPE 1 bundle as the pick result
	 * handler and starts Encoder with it.
	 */
	private void startEncoder(String data, String title) {
		Bundle bundle = new Bundle();	
		bundle.putString("ENCODER_DATA", data); 	  
		bundle.putString("ENCODER_TITLE", title);
		bundle.putInt("ENCODER_CODETYPE", 1);  
		UiHelper.startActivityWithExtras(this, Encoder.class.getName(), bundle);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) { 
		super.onActivityResult(requestCode, resultCode, intent);
		// Only successful results are handled.
		if(resultCode == RESULT_OK) {			
			// Only pickRequestCode is matched; any other request code with RESULT_OK is ignored.
			switch (requestCode) { 
			   case pickRequestCode:
				   // getExtras is dereferenced directly, so a successful pick reply must carry an
				   // extras bundle; a missing PICK_CONTENT yields null data.
				   String content = intent.getExtras().getString("PICK_CONTENT");
			       String title = intent.getExtras().getString("PICK_CONTENT");  
			       Bundle bundle = new Bundle();	
				   bundle.putString("ENCODER_DATA", content); 	  
				   bundle.putString("ENCODER_TITLE", title);
				   bundle.putInt("ENCODER_CODETYPE", 1);  
				   UiHelper.startActivityWithExtras(this, Encoder.class.getName(), bundle);		       
			       break;
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		// Only the history button is registered with this listener in onCreate; it opens
		// HistoryTab with an empty SEARCH_WORD and DATA_SRC set to c.
		switch(view.getId()) {
			case R.id.btnhisoty:
				Bundle bundle = new Bundle();
				bundle.putString("SEARCH_WORD", ""); 
				bundle.putString("DATA_SRC", "c");  
				UiHelper.startActivityWithExtras(this, HistoryTab.class.getName(), bundle);
				break;
		}
		
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.share); 
        
        sectionList = (SectionListView ) findViewById(android.R.id.list);
        findViewById(R.id.btnhisoty).setOnClickListener(this); 
        
        // Created here, before buildSections fills them; the adapter is then handed these same
        // list references.
        this.headerTitles = new ArrayList();
		this.sections = new ArrayList();  
		UiHelper.loadAd(this);  
		buildSections();
		 
		// The adapter is kept in the adapter field as well as set on the list.
		this.sectionList.setAdapter(this.adapter =
				new ShareSectionAdapter(this, this.headerTitles, this.sections)
		);
						
		this.sectionList.setOnItemClickListener(
		  new ShareItemClickListener(this)		 
		); 
		
		// Called last, once the list and its listeners are in place.
		RatingPrompter.maybeShowRating(this);  
    }  
	
	 /** Called when the activity enters the foreground. */
	   @Override
	   protected void onStart() 
	   {
	     // UiHelper start and end calls bracket each visible period, matching onStop below.
	     super.onStart();
	     UiHelper.startFlurry(this);
	   }

	   @Override
	   protected void onStop() 
	   {
	     super.onStop();
	     UiHelper.endFlurry(this);
	   }

}
