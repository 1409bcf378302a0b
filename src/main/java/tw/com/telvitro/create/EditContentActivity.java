/*
 * Shows an editor for one template type, then turns what the user typed into a single text payload
 * and passes it to the Encoder activity. onCreate reads the requested type from the intent extras
 * and builds one EntryStore seeded from those extras. It adds that store to templateEntries, and
 * inflateEditors then binds an editor view to it. On Done, onClick walks the template's sections
 * and fields to assemble a MECARD, MEBKM, MATMSG, SMSTO or TEL string, or plain text, and checks
 * that the type's required field was filled. onActivityResult closes this screen only after the
 * encoder reports success.
 */
package tw.com.telvitro.create;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tw.com.telvitro.Encoder;
import tw.com.telvitro.create.template.BundleFiller;
import tw.com.telvitro.create.template.Entry;
import tw.com.telvitro.create.template.EntryStore;
import tw.com.telvitro.create.template.Field;
import tw.com.telvitro.create.template.Section;
import tw.com.telvitro.create.template.Template;
import tw.com.telvitro.create.template.TemplateManager;
import tw.com.telvitro.create.widget.BaseEditorView;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

/**
 * Both the Done and Discard buttons are routed to this activity's onClick, which tells them apart
 * by view id.
 */
public class EditContentActivity extends Activity implements OnClickListener {

	// view
	private LinearLayout editorContainer;
	
	// string
	private String requiredErrorFormat;
	
	// data
	private String templateType = "template/contacts";
    /**
     * Raw list of EntryStore objects; each read casts the element back to EntryStore. onCreate
     * adds exactly one store, so onClick's loop normally runs once.
     */
    private ArrayList templateEntries = null;
	
    // replaces line breaks with spaces
	private static String sanitize(String s) {
		// The indexOf checks skip building a new string when no break is present. Since \n is
		// replaced before \r, "a\r\nb" becomes "a\r b" and then "a  b", with two spaces. Callers
		// only pass values already checked as non-empty, so null never reaches here.
		if (s.indexOf('\n') >= 0) {
			s = s.replace("\n", " ");
		}
		if (s.indexOf('\r') >= 0) {
			s = s.replace("\r", " ");
		}
		return s;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_edit);
        
    	// init ui state
        editorContainer = (LinearLayout) findViewById(R.id.editors);
    	
  		findViewById(R.id.btn_done).setOnClickListener(this);	
    	findViewById(R.id.btn_discard).setOnClickListener(this);
    	
    	
    	// init string
    	requiredErrorFormat = getText(R.string.required_err).toString();
        
    	// init data
        Bundle extrasBundle = getIntent().getExtras();
        if (extrasBundle != null) {
            // getString gives null when the extra is absent, and an empty string is treated the
            // same way; both fall back to the contacts template.
            templateType = extrasBundle.getString("template_type");
    		if (templateType == null || templateType.length() <= 0) {
    			templateType = "template/contacts";
    		}
        }
        
		// The returned manager is discarded; the call comes before the static createTemplate use
		// below, and inflateEditors and onClick repeat it in the same order.
		TemplateManager.getInstance(this);
		ContentValues values = new ContentValues();
        values.put("template_type", templateType);
        // The primary Entry starts with only template_type set. onClick later reads that key back
        // to pick the contacts branch.
        Entry entry = Entry.create(values);
        EntryStore entryStore = new EntryStore(entry);
        Template template = TemplateManager.createTemplate(templateType);
        // Copies matching intent extras into the store according to the template, so fields can
        // arrive prefilled from the caller.
        BundleFiller.fillFromBundle(template, entryStore, extrasBundle);
        // The field starts as null, so this lazy creation always runs on the first onCreate.
        if (templateEntries == null) {
        	templateEntries = new ArrayList();
        }
        templateEntries.add(entryStore);
        
        // Must run after the store is added; otherwise hasEntries is false and no editor is shown.
        inflateEditors();
        
        
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
	protected void onStart() {
		super.onStart();
		// Paired with the matching UiHelper call in onStop, so the two calls bracket each visible
		// period of the activity.
		UiHelper.startFlurry(this);
	}
    
	@Override
	protected void onStop() {
		super.onStop();
		UiHelper.endFlurry(this);
	}
	
    /**
     * True only when the list exists and holds at least one store; it guards inflateEditors
     * against a null list.
     */
    private boolean hasEntries() {
        return (templateEntries != null && templateEntries.size() > 0);
    }
    
    /**
     * Inflate an editor view for each {@link EntryStore} represented
     * in our state.
     */
    private void inflateEditors() {

    	boolean hasEntries = hasEntries();

    	if(hasEntries) {
    		
    		LayoutInflater inflater =
                    (LayoutInflater) getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
    		
    		TemplateManager.getInstance(this);
    		
    		
    		// Clearing first keeps repeated calls from stacking duplicate editors in the
    		// container.
    		editorContainer.removeAllViews();
    		int size = templateEntries.size();
    		for (int i = 0; i < size; i++) {
    			EntryStore entryStore = (EntryStore) templateEntries.get(i);
    			// A store whose primary entry reports no values gets no editor view.
    			if(entryStore.getPrimary().hasValues()) {
    				Template template = TemplateManager.createTemplate(templateType);

    				BaseEditorView entryEditorView = null;
    				// Contacts use their own editor layout, while website, tel, sms, email and
    				// freetext share the single-text editor layout.
    				if("template/contacts".equals(templateType)) {
    					entryEditorView =
    						(BaseEditorView) inflater.inflate(R.layout.create_contact_editor,
    								editorContainer, false);
    				} else if ("template/website".equals(templateType) 
    						|| "template/tel".equals(templateType) 
    						|| "template/sms".equals(templateType) 
    						|| "template/email".equals(templateType)
    						|| "template/freetext".equals(templateType)) {
    					entryEditorView =
    						(BaseEditorView) inflater.inflate(R.layout.create_text_editor,
    								editorContainer, false);
    				}
    				
    				// The view is attached to the container first and then bound to the store, so
    				// edits land in that store's entries, which onClick reads later.
    				editorContainer.addView(entryEditorView);
    				entryEditorView.bind(entryStore, template);
    			}
    		}
    		// The container is made visible only when at least one store exists.
    		editorContainer.setVisibility(View.VISIBLE);
    	}
    }
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.btn_done:
    		
            TemplateManager.getInstance(EditContentActivity.this);
            // Each store is encoded in turn, and each branch below may launch the encoder or show
            // a toast.
            int size = templateEntries.size();
            for (int i = 0; i < size; i++) {
            	EntryStore entryStore = (EntryStore) templateEntries.get(i);
            	Entry primary = entryStore.getPrimary();
            	String type = primary.getString("template_type");
                Template template = TemplateManager.createTemplate(type);
            	
            	// This branch checks the type stored in the entry itself, while the later branches
            	// compare the activity's templateType field.
            	if(type.equals("template/contacts")) {
            		// The name is the only required contact field. The flag stays true unless a
            		// non-empty, printable name value is seen.
            		boolean miss_name = true;

            		String s = "";
                    s = "MECARD:";
            		// Output order follows getSortedSections and then each section's field list,
            		// not the order of the key checks below.
            		for (Section section : (ArrayList<Section>) template.getSortedSections()) {
            			ArrayList mimeEntries = entryStore.getList(section.mimeType);
            			if(mimeEntries != null) {
            				for (Entry each_entry : (ArrayList<Entry>) mimeEntries) {
            					for (Field field : (List<Field>) section.fields) {
            						String value = each_entry.getString(field.key);
            						// isGraphic rejects values made only of whitespace, so "   "
            						// counts as missing.
            						if (!TextUtils.isEmpty(value) && TextUtils.isGraphic(value)) {
            							// A name "Ann" and a tel "123", with the name's section
            							// sorted first, give "MECARD:N:Ann;TEL:123;" before the
            							// closing semicolon.
            							if(field.key.equals("name")) {
            								miss_name = false;
                            				s= s + "N:" + sanitize(value) + ";";
            							}
            							if (field.key.equals("phonetic_name")) {
    										s = s + "SOUND:" + sanitize(value) + ";";
    									}

            							if(field.key.equals("tel")) {
            								s = s + "TEL:" + sanitize(value) + ";";
            							}
            							if(field.key.equals("email")) {
            								s = s + "EMAIL:" + sanitize(value) + ";";
            							}

            							if(field.key.equals("note")) {
            								s = s + "NOTE:" + sanitize(value) + ";";
            							}

            							if(field.key.equals("address")) {
            								s = s + "ADR:" + sanitize(value) + ";";
            							}
            							
            							if (field.key.equals("url")) {
    										s = s + "URL:" + sanitize(value) + ";";
    									}
            							if (field.key.equals("nickname")) {
    										s = s + "NICKNAME:" + sanitize(value) + ";";
    									}
            						}
            					}
            				}
            			}
            		}
            	    // The extra semicolon closes the record, so the example ends as
            	    // "...TEL:123;;".
            	    s = s + ";";

                    if(!miss_name) {
                    	// The same string is passed as both the encoded data and the title.
                    	startEncoder(s, s);
                    } else {
                    	Toast.makeText(EditContentActivity.this, String.format(requiredErrorFormat, getText(R.string.msg_Item_Name).toString()), Toast.LENGTH_SHORT).show();
                    }
            	} else if("template/website".equals(templateType)) {

            		String s = "";
            		// The URL is required and the title is optional. encode keeps the last URL as
            		// entered, without sanitize.
            		boolean miss_url = true;
            		boolean miss_name = true;
            		String encode = "";
                    s = "MEBKM:";
            		for (Section section : (ArrayList<Section>) template.getSortedSections()) {
            			ArrayList mimeEntries = entryStore.getList(section.mimeType);
            			if(mimeEntries != null) {
            				for (Entry each_entry : (ArrayList<Entry>) mimeEntries) {
            					for (Field field : (List<Field>) section.fields) {
            						String value = each_entry.getString(field.key);
            						if (!TextUtils.isEmpty(value) && TextUtils.isGraphic(value)) {
            							if(field.key.equals("name")) {
            								miss_name = false;
                            				s= s + "TITLE:" + sanitize(value) + ";";
            							}
            							if(field.key.equals("url")) {
            								miss_url = false;
            								s = s + "URL:" + sanitize(value) + ";";
            								encode = value;
            							}
            						}
            					}
            				}
            			}
            		}
            	    s = s + ";";
            	    
                    // A URL with no title is encoded as the bare URL. With a title, the full MEBKM
                    // record is used, for example "MEBKM:TITLE:Home;URL:u;;" for a URL value u.
                    if(!miss_url) {
                    	if(miss_name){
                    		startEncoder(encode, encode);
                    	} else {
                    		startEncoder(s, s);
                    	}
                    } else {
                    	Toast.makeText(EditContentActivity.this, String.format(requiredErrorFormat, getText(R.string.msg_Item_WebSite).toString()), Toast.LENGTH_SHORT).show();
                    }
            	} else if("template/email".equals(templateType)) {
            		
            		String s = "";
            		// The address is required. miss_body is cleared by either a subject or a body
            		// text.
            		boolean miss_mail = true;
            		String encode = "";
            		boolean miss_body = true;
                    s = "MATMSG:";
            		for (Section section : (ArrayList<Section>) template.getSortedSections()) {
            			ArrayList mimeEntries = entryStore.getList(section.mimeType);
            			if(mimeEntries != null) {
            				for (Entry each_entry : (ArrayList<Entry>) mimeEntries) {
            					for (Field field : (List<Field>) section.fields) {
            						String value = each_entry.getString(field.key);
            						if (!TextUtils.isEmpty(value) && TextUtils.isGraphic(value)) {
            							if(field.key.equals("email")) {
            								miss_mail = false;
                            				s= s + "TO:" + sanitize(value) + ";";
                            				encode = value;
                            			}
            							if (field.key.equals("subject")) {
    										s = s + "SUB:" + sanitize(value) + ";";
    										miss_body = false;
    									}
            							if(field.key.equals("text")) {
            								s = s + "BODY:" + sanitize(value) + ";";
            								miss_body = false;
            							}
            						}
            					}
            				}
            			}
                	}
            	    s = s + ";";
            	    
            	    // A bare address is encoded as just that address, as typed; adding a subject
            	    // or body switches to the MATMSG record.
            	    if(!miss_mail) {
                    	if(miss_body) {
                    		startEncoder(encode, encode);
                    	} else {
                    		startEncoder(s, s);
                    	}
                    } else {
                    	Toast.makeText(EditContentActivity.this, String.format(requiredErrorFormat, getText(R.string.msg_Item_Email).toString()), Toast.LENGTH_SHORT).show();
                    }
            	} else if("template/sms".equals(templateType)) {

            		String s = "";
            		boolean miss_phone = true;
                    // The format is SMSTO:, then the number, a colon and the message, with no
                    // trailing semicolon. Tel "555" and text "hi" give "SMSTO:555:hi" when the tel
                    // field is visited first.
                    s = "SMSTO:";
                    
            		for (Section section : (ArrayList<Section>) template.getSortedSections()) {
            			ArrayList mimeEntries = entryStore.getList(section.mimeType);
            			if(mimeEntries != null) {
            				for (Entry each_entry : (ArrayList<Entry>) mimeEntries) {
            					for (Field field : (List<Field>) section.fields) {
            						String value = each_entry.getString(field.key);
            						if (!TextUtils.isEmpty(value) && TextUtils.isGraphic(value)) {
            							if(field.key.equals("tel")) {
            								miss_phone = false;
            								s = s + sanitize(value) + ":";
            							}
            							
            							if(field.key.equals("text")) {
            								s = s + sanitize(value);

            							}
            						}
            					}
            				}
            			}
            		}

            		// The message text is optional; only a missing number blocks encoding.
            		if(!miss_phone) {
                    	startEncoder(s, s);
                    } else {
                    	Toast.makeText(EditContentActivity.this, String.format(requiredErrorFormat, getText(R.string.msg_Item_Phone).toString()), Toast.LENGTH_SHORT).show();
                    }            		
            		
            	} else if("template/tel".equals(templateType)) {
            		
            		String s = "";
            		boolean miss_phone = true; 
            		
                    // Each tel value is appended as "TEL:" plus the raw value without sanitize, so
                    // two numbers would run together as "TEL:1TEL:2".
                    s = "";
            		for (Section section : (ArrayList<Section>) template.getSortedSections()) {
            			ArrayList mimeEntries = entryStore.getList(section.mimeType);
            			if(mimeEntries != null) {
            				for (Entry each_entry : (ArrayList<Entry>) mimeEntries) {
            					for (Field field : (List<Field>) section.fields) {
            						String value = each_entry.getString(field.key);
            						if (!TextUtils.isEmpty(value) && TextUtils.isGraphic(value)) {
            							if(field.key.equals("tel")) {
            								miss_phone = false;
                            				s= s + "TEL:" + value;
                            			}

            						}
            					}
            				}
            			}
            		}

            		if(!miss_phone) {
                    	startEncoder(s, s);
                    } else {
                    	Toast.makeText(EditContentActivity.this, String.format(requiredErrorFormat, getText(R.string.msg_Item_Phone).toString()), Toast.LENGTH_SHORT).show();
                    }
            	} else if("template/freetext".equals(templateType)) {
            		
            		String s = "";
            		boolean miss_text = true;
                    s = "";
            		// Note values are joined without separators and without sanitize, so line
            		// breaks in free text are kept.
            		for (Section section : (ArrayList<Section>) template.getSortedSections()) {
            			ArrayList mimeEntries = entryStore.getList(section.mimeType);
            			if(mimeEntries != null) {
            				for (Entry each_entry : (ArrayList<Entry>) mimeEntries) {
            					for (Field field : (List<Field>) section.fields) {
            						String value = each_entry.getString(field.key);
            						if (!TextUtils.isEmpty(value) && TextUtils.isGraphic(value)) {
            							if(field.key.equals("note")) {
            								miss_text = false;
                            				s= s + value;
                            			}

            						}
            					}
            				}
            			}
            		}

            		
            		// Text made only of whitespace fails the isGraphic check and counts as missing
            		// here too.
            		if(!miss_text) {
                    	startEncoder(s, s);
                    } else {
                    	Toast.makeText(EditContentActivity.this, String.format(requiredErrorFormat, getText(R.string.msg_Item_Context).toString()), Toast.LENGTH_SHORT).show();
                    }
            	}
            }
            
    		// When the type matches no branch, Done does nothing and the screen stays open.
    		break;

    	case R.id.btn_discard:
    		finish();
    	break;
    	}
    }
    
    /**
     * Request code 0 is the value onActivityResult checks before finishing. FROM_HISTORY is false
     * because this payload is new, not reopened.
     */
    private void startEncoder(String data, String title) {
        Bundle handle = new Bundle();
        handle.putString("ENCODER_DATA", data);
        handle.putString("ENCODER_TITLE", title);
        handle.putInt("ENCODER_CODETYPE", 1);
        handle.putBoolean("FROM_HISTORY", false);        
        Intent new_intent = new Intent( Intent.ACTION_VIEW );
        new_intent.setClassName( this.getPackageName(), Encoder.class.getName() );
        new_intent.putExtras(handle);          
        startActivityForResult(new_intent, 0);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled or failed encode leaves this screen open so the user can edit and retry. On
		// success, RESULT_OK is passed on to whoever started this activity.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
    
}
