/*
 * Shows one text as two barcodes, a QR code and a QuickCode, on the two pages of a panel switcher,
 * and lets the user recolor them, change the QR charset, add a logo, and share or save the active
 * one. onCreate wires the views and loads the saved charset, then calls generateCodes.
 * generateCodes takes the text from the launching intent, renders both bitmaps, and records the
 * result in history unless the caller came from history. codeType, the highlighted tab button and
 * the visible page are kept in step by selectCodeType, updatePanel and onPanelSwitched. The size
 * of the last rendered code (qrWidth/qrHeight) sets how large a logo is drawn, and the share and
 * save actions re-encode at a fixed size, composite the logo and write a PNG to external storage.
 */
package tw.com.telvitro;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import tw.com.telvitro.actions.ScanResultSaver;
import tw.com.telvitro.colorpicker.OnColorChangeListener;
import tw.com.telvitro.encode.BarcodeEncoder;
import tw.com.telvitro.result.BarcodeFormat;
import tw.com.telvitro.result.ParsedData;
import tw.com.telvitro.result.ParsedResult;
import tw.com.telvitro.result.ParserBase;
import tw.com.telvitro.result.VCardResult;
import tw.com.telvitro.ui.EncoderPanelSwitcher;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

/**
 * Handles three callbacks: clicks on the two tab buttons, colour changes from the picker, and page
 * changes from the panel switcher, which onCreate links back through switchListener.
 */
public class Encoder extends Activity implements View.OnClickListener, OnColorChangeListener, EncoderPanelSwitcher.OnPanelSwitchListener {
	
	static int pendingAction = 1; 
	private static int lastCode = 0;
	private static int defaultMode = 1;
	
	/**
	 * Width and height in pixels requested from the encoder for shared or saved images, whatever
	 * the screen size.
	 */
	private static final int SHARE_SIZE = 300; 
	
	// code types passed to the encoder
	private static final int TYPE_QUICK_CODE = 0, TYPE_QR_CODE = 1;
	
  private static final String TAG = Encoder.class.getSimpleName();
  
  /**
   * ARGB colour passed to every encode call; onColorChanged replaces it and re-renders.
   */
  int foregroundColor = 0xFF000000; // black
	
	private final int MENU_SEND = 1; // 以Email寄出
	private final int MENU_SAVE = 2; // 儲存成圖片
	/**
	 * Id of the submenu that holds the MENU_UTF8 and MENU_SHIFT_JIS items.
	 */
	private final int MENU_CHARSET = 3;
	private final int MENU_UTF8 = 4; // UTF8
	private final int MENU_SHIFT_JIS = 5; // Shift-JIS
	private final int MENU_LOGO = 6; // 自訂Logo
	
	/**
	 * prefs and prefsEditor both open the private file "QMProfileFile", where the charset is kept
	 * under "profile_encoder_charset".
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	
	// panel
	private EncoderPanelSwitcher panelSwitcher;
	
	// UI buttons
	private Button qrButton, quickCodeButton;
	private ImageButton colorButton;
	private ImageView qrImage,qmImage;
	private ImageView qrLogoView,qmLogoView;
	private TextView qrEmptyText,qmEmptyText;
	private TextView qrContentsView,qmContentsView;
	
	// status
	private int qrWidth=1, qrHeight=1;
	/**
	 * Full decoded logo image from loadLogo, recycled before the next image is loaded.
	 */
	private Bitmap sourceBitmap = null;
	
	/**
	 * Package whose application icon is drawn as the logo while no custom logo has been chosen.
	 */
	private String	iconPackage = null;
	
	private BarcodeEncoder encoder;
	
	/* En- / decoded string */
	private String encodeData = "TelviTro";
	private int codeType = TYPE_QR_CODE; // TYPE_QR_CODE or TYPE_QUICK_CODE
	
	/**
	 * Text shown under both codes; it also names the shared file and the mail subject.
	 */
	private String title="";
	
  private String charset = "UTF-8";
  /**
   * When true, generateCodes skips writing the result to history.
   */
  private boolean fromHistory = false;  // 從 History 來的 ENCODE Intent ?
  private LinearLayout charsetLine;  // 文字編碼行
  private TextView charsetText; // 目前的文字編碼
  
  /**
   * Set as soon as the logo menu is used; it stops the app icon from replacing the logo and turns
   * on the overlay when sharing.
   */
  private boolean logoChosen;
  /**
   * Bitmap drawn over shared images; it starts as the close drawable and is replaced by the app
   * icon or a picked image.
   */
  private Bitmap logoBitmap;
  
  	@Override
  	public void onConfigurationChanged(Configuration newConfig) {
  		super.onConfigurationChanged(newConfig);
  	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.encoder);
		this.prefs = getSharedPreferences("QMProfileFile", Activity.MODE_PRIVATE); 
		this.prefsEditor = getSharedPreferences("QMProfileFile", Activity.MODE_PRIVATE).edit();
		
		panelSwitcher = (EncoderPanelSwitcher) findViewById(R.id.encoder_panelswitch);
		// Page swipes reach onPanelSwitched, which keeps codeType matched to the visible page.
		panelSwitcher.switchListener = this;
		qrButton = (Button) findViewById(R.id.btnQRcode);
	    quickCodeButton = (Button) findViewById(R.id.btnQuickCode);
	    qrImage = (ImageView)findViewById(R.id.imgQRViewer);
	    qmImage = (ImageView)findViewById(R.id.imgQMViewer);
	    qrEmptyText = (TextView)findViewById(R.id.qrempty);
	    qmEmptyText = (TextView)findViewById(R.id.qmempty);
	    qrContentsView = (TextView) findViewById(R.id.qr_contents_text_view);
	    qmContentsView = (TextView) findViewById(R.id.qm_contents_text_view);
	    charsetLine = (LinearLayout) findViewById(R.id.charset_line);
	    charsetText = (TextView) findViewById(R.id.charset_text);
	    
	    logoChosen = false;
	    logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.close);
	    colorButton = (ImageButton)findViewById(R.id.colorPic);
	    qrLogoView = (ImageView) findViewById(R.id.logoQRViewer);
	    qrLogoView.setVisibility(View.GONE);
	    qmLogoView = (ImageView) findViewById(R.id.logoQMViewer);
	    qmLogoView.setVisibility(View.GONE);
	    // The colour button has its own listener, so onClick only has to tell the two tab buttons
	    // apart.
	    colorButton.setOnClickListener(new EncoderButtonListener(this));
	    
	    qrEmptyText.setVisibility(View.GONE);
	    qmEmptyText.setVisibility(View.GONE);
	    
	    // The screen size is kept in statics, with 150 px of height set aside; encoding takes 30
	    // px more off each side, so a 480x800 screen asks for 450x620.
	    screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight() - 150;
	    
	    encoder = new BarcodeEncoder();
	    String defaultCharset;
	    // Shift-JIS is the default only when the locale's display country name equals "Japan"; a
	    // charset saved earlier overrides either default.
	    if ( getBaseContext().getResources().getConfiguration().locale.getDisplayCountry().equalsIgnoreCase("Japan") ) {
	    	defaultCharset = "Shift-JIS";
	    } else {
	    	defaultCharset = "UTF-8";
	    }
	    charset = prefs.getString("profile_encoder_charset", defaultCharset);
	    charsetText.setText(charset);
		setTitle(R.string.app_name);
		
		// Show the contents of our code and create pictures.
	    if ( Kernel.loaded ) generateCodes();
	    else {
	    	// Without a loaded kernel no code is generated, and both pages show the failure text
	    	// in place of an image.
	    	qrEmptyText.setText(R.string.viewfinder_loadkernel_failed);
	    	qmEmptyText.setText(R.string.viewfinder_loadkernel_failed);
	    	qrImage.setVisibility(View.GONE);
	    	qrEmptyText.setVisibility(View.VISIBLE);
	    	qmImage.setVisibility(View.GONE);
	    	qmEmptyText.setVisibility(View.VISIBLE);
	    }
	    
		setResult(RESULT_OK);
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
	}
	
	/**
	 * Re-reads the launching intent on every call, so a colour or charset change re-encodes the
	 * same intent data; a SEND intent with nothing usable closes the screen instead.
	 */
	private void generateCodes() {
		// Clears the old images so a failed encode below does not leave a stale code on screen.
		qrImage.setImageBitmap(null);
		qmImage.setImageBitmap(null);
		
		// We need this, to detect if another Activity called us.
		Intent intent = this.getIntent(); 
		if (intent != null) {
			String action = intent.getAction(); 
			
			// Any action other than ENCODE or SEND is treated as in-app and read from the extras.
			// ENCODE uses its data as the title too. A SEND with nothing usable closes the screen.
			if (!action.equals("com.google.zxing.client.android.ENCODE") && !action.equals("android.intent.action.SEND")) {
				// Called from within the app, so the data comes in the extras
				Bundle bundle = this.getIntent().getExtras();
				// With no extras, the defaults stay: the text "TelviTro" shown as a QR code.
				if (bundle != null) {	
					encodeData = bundle.getString("ENCODER_DATA");
					// Missing keys fall back to the Bundle defaults: code type 0
					// (TYPE_QUICK_CODE), title and icon package null, and FROM_HISTORY false, so
					// the result is saved to history.
					codeType = bundle.getInt("ENCODER_CODETYPE");
					title = bundle.getString("ENCODER_TITLE"); 
		            fromHistory = bundle.getBoolean("FROM_HISTORY");
		            iconPackage = bundle.getString("ICON_PACKAGE");
				}
			} else if (action.equals("com.google.zxing.client.android.ENCODE")) {
				// Another app wants us to display a code, so the data is directly within the Intent
				
				// Get the encoding data
				encodeData = intent.getStringExtra("ENCODE_DATA");
				// An external encode request has no separate title, so the raw data is shown as
				// the title.
				title = encodeData;
			} else if (
				action.equals("android.intent.action.SEND") && !loadIntentData(intent)
				) {
				// Returning here skips rendering and the history save for a SEND that
				// loadIntentData could not turn into text.
				finish();
				return;
			}
		}
		
		// set title
		selectCodeType(codeType);
		qrContentsView.setText( title );
		qmContentsView.setText( title );
		
		// generate bitmap
		try {
			// Any exception from the encoder, including one caused by null data, hides this code's
			// image and shows its empty-text view.
			Bitmap bitmap = encoder.encode(encodeData, charset, TYPE_QR_CODE, screenWidth-30, screenHeight-30, foregroundColor); 
			qrImage.setImageBitmap( bitmap );
			qrImage.setVisibility(View.VISIBLE);
			qrEmptyText.setVisibility(View.GONE);
			// These fields are overwritten by the QuickCode render below, so when both renders
			// succeed, logo sizing follows the QuickCode bitmap.
			qrWidth = bitmap.getWidth(); qrHeight = bitmap.getHeight();
			// The app icon is scaled after the size fields are set, so it comes out at one eighth
			// of this bitmap's smaller side.
			if (iconPackage != null && !logoChosen) {
				logoBitmap = drawableToScaledBitmap(getBaseContext().getPackageManager().getApplicationIcon(iconPackage));
				qrLogoView.setVisibility(View.VISIBLE);
				qrLogoView.setImageBitmap( logoBitmap );
			}
		} catch(Exception ex) { 
			qrImage.setVisibility(View.GONE);
			qrEmptyText.setVisibility(View.VISIBLE);
		} 
		try {
			Bitmap bitmap = encoder.encode(encodeData, charset, TYPE_QUICK_CODE, screenWidth-30, screenHeight-30, foregroundColor); 
			qmImage.setImageBitmap( bitmap );
			qmImage.setVisibility(View.VISIBLE);
			qmEmptyText.setVisibility(View.GONE);
			qrWidth = bitmap.getWidth(); qrHeight = bitmap.getHeight();
			if (iconPackage != null && !logoChosen) {
				logoBitmap = drawableToScaledBitmap(getBaseContext().getPackageManager().getApplicationIcon(iconPackage));
				qmLogoView.setVisibility(View.VISIBLE);
				qmLogoView.setImageBitmap( logoBitmap );
			}
		} catch(Exception ex) { 
			qmImage.setVisibility(View.GONE);
			qmEmptyText.setVisibility(View.VISIBLE);
		} 
		
		// save to history
		if (!fromHistory) {
			// The encoded text is parsed as QR data, and lookupLocation starts the saver for the
			// history record.
			ParsedResult result = ParserBase.parseAny(new ParsedData(encodeData, BarcodeFormat.fromCode("qr")));
			ScanResultSaver saver = new ScanResultSaver(this, result, "qr", encodeData, "", "c");
			saver.lookupLocation();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnQRcode:
			selectCodeType(TYPE_QR_CODE);
	    	updatePanel(TYPE_QR_CODE);
			break;
		case R.id.btnQuickCode:
			selectCodeType(TYPE_QUICK_CODE);
	    	updatePanel(TYPE_QUICK_CODE);
			break;
		}
	}
	
	/**
	 * Highlights the pressed tab and hides the charset line for QuickCode, the same case where
	 * onPrepareOptionsMenu disables the charset submenu; any other value only sets codeType.
	 */
	private void selectCodeType(int type) {
		codeType = type;

	    if (type == TYPE_QUICK_CODE ) {
	  		qrButton.setBackgroundResource(R.drawable.encoder_btn_corner_left);
			quickCodeButton.setBackgroundResource(R.drawable.encoder_btn_corner_right_pressed);
	    	charsetLine.setVisibility(View.GONE);
	    } else if (type == TYPE_QR_CODE) {
	  		qrButton.setBackgroundResource(R.drawable.encoder_btn_corner_left_pressed);
			quickCodeButton.setBackgroundResource(R.drawable.encoder_btn_corner_right);
	    	charsetLine.setVisibility(View.VISIBLE);
	    }
	}
	
	/**
	 * TYPE_QUICK_CODE moves to page 1 (QuickCode) only from page 0, and TYPE_QR_CODE moves back to
	 * page 0 (QR) only from page 1, so a repeated click does not flip pages.
	 */
	private void updatePanel(int type) {
	    if (type == TYPE_QUICK_CODE) { 
	    	if (panelSwitcher != null && panelSwitcher.getCurrentPage() == 0) {
	    		panelSwitcher.showNext();
	    	}
	    } else if (type == TYPE_QR_CODE) {
	    	if (panelSwitcher != null && panelSwitcher.getCurrentPage() == 1) {
	    		panelSwitcher.showPrevious();
	    	}
	    }
	}
	
	/**
	 * Turns each \n and \r into a space, so "A\r\nB" becomes "A  B" and a field cannot break the
	 * one-line-per-field text or the MECARD fields.
	 */
	static private String stripLineBreaks(String phone) {
	    // remove \n
	    if (phone.indexOf("\n") >= 0) {
	        phone = phone.replace("\n", " ");
	    }
	    // remove \r
	    if (phone.indexOf("\r") >= 0) {
	        phone = phone.replace("\r", " ");
	    }
	    return phone;
	}
	
	@Override
	public final void onColorChanged(int color) {
	  // The colour is kept in the default shared preferences under colorPrefKey, not in
	  // "QMProfileFile", and both codes are then rendered again in the new colour.
	  PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(Encoder.colorPrefKey, color).commit();
	  foregroundColor = color;
	  generateCodes();
	}
	
	/**
	 * Page 0 is the QR page and page 1 the QuickCode page; other page numbers leave codeType
	 * unchanged.
	 */
	public final void onPanelSwitched(int currentPage) {
		if (currentPage == 0) {
			selectCodeType(TYPE_QR_CODE);
		} else if (currentPage == 1) {
			selectCodeType(TYPE_QUICK_CODE);
		}
	}
	
	// 處理另一個 Intent (SEND) 的資料，取出 Text 或是 vCard ...
	private boolean loadIntentData(Intent intent) {
		// Plain text in EXTRA_TEXT wins; otherwise the EXTRA_STREAM content is read as a vCard.
		// Any exception, such as null extras or a null stream URI, gives false.
		boolean retval = false;
		try {
			encodeData = intent.getExtras().getString(Intent.EXTRA_TEXT);
			if (encodeData != null && encodeData.length() > 0) // got plain text.
			{
				title = encodeData;
				retval = true;
			} else {
				// vcard ?
				Uri uri = (Uri)intent.getExtras().getParcelable(android.content.Intent.EXTRA_STREAM);
				InputStream is = getContentResolver().openInputStream( uri );
				// available() is taken as the whole size and read once: 0 bytes, or fewer bytes
				// returned than announced, counts as failure and is not retried.
				int filesize = is.available();
				if (filesize > 0 ) {
					byte[] buffer = new byte[filesize];
					int nRead = is.read(buffer, 0, filesize);
					if (nRead >= filesize) { // finish reading vcard data
						// Decoded as UTF-8 whatever charset the code will later be encoded in.
						String content = new String(buffer, 0, nRead, "UTF-8");
						String[] pair = parseVCard(content);
						if ( pair != null ) {
							// pair[0] is the MECARD text that gets encoded; pair[1] is the
							// one-line-per-field text shown as the title.
							encodeData = pair[0];
							title = pair[1];
							if (encodeData != null && encodeData.length() > 0) retval = true; 
							else retval = false;
						} else retval = false;
					} else retval = false;
				} else retval = false;
			}
		} catch (IOException  exio) {
			retval = false;
		} catch (NullPointerException exnil) {
			retval = false;
		} catch(Exception ex) {
			retval = false;
		}
		
		return retval; 
	}
	
	/**
	 * Accepts only input that the parser reports as a vCard, and rebuilds it as MECARD text plus
	 * readable lines; for name "Ann", mobile "0912" and one email "a@b" it returns
	 * "MECARD:N:Ann;TEL:0912;EMAIL:a@b;;" and "Ann\n0912\na@b\n".
	 */
	private static String[] parseVCard(String s) {
		if (s != null && s.length() > 0) {
			ParsedResult parsed = ParserBase.parseAny( new ParsedData(s, BarcodeFormat.fromCode("1")) );
			if (parsed == null) return null;
			else if (parsed.getTitleResId() == R.string.msg_Title_vCard) {
				VCardResult vcard = (VCardResult)parsed;
					String mecard = "MECARD:", raw = "";
				  
				    // name
				    String name = vcard.getDisplayName();
				    if (name != null && name.length() > 0) {
				        mecard += "N:" + Encoder.stripLineBreaks(name) + ";";
				        raw += Encoder.stripLineBreaks(name) + "\n";
				    }
				    // home phone
				    String homePhone = vcard.getHomePhone();
				    if (homePhone != null && homePhone.length() > 0) {
				        mecard += "TEL:" + Encoder.stripLineBreaks(homePhone) + ";";
				        raw += Encoder.stripLineBreaks(homePhone) + "\n";
				    }
				    // mobile
				    String mobile = vcard.getMobile();
				    if (mobile != null && mobile.length() > 0) {
				        mecard += "TEL:" + Encoder.stripLineBreaks(mobile) + ";";
				        raw += Encoder.stripLineBreaks(mobile) + "\n";
				    }
				    // work phone
				    String workPhone = vcard.getWorkPhone();
				    if (workPhone != null && workPhone.length() > 0) {
				        mecard += "TEL:" + Encoder.stripLineBreaks(workPhone) + ";";
				        raw += Encoder.stripLineBreaks(workPhone) + "\n";
				    }
				    // emails
				    String[] emails = vcard.getEmails();
				    if (emails != null && emails.length > 0) {
				        for (int i = 0; i < emails.length; i++) {
				            mecard += "EMAIL:" + Encoder.stripLineBreaks(emails[i]) + ";";
				            raw += Encoder.stripLineBreaks(emails[i]) + "\n";
				        }
				    }
				    // address
				    String address = "";
				    // The work address is used first; the other address is tried only when there
				    // is no work address or it formats to an empty string.
				    if ( vcard.getWorkAddress() != null ) address = vcard.getWorkAddress().formatAddress(1);
				    if ( address.equals("") && vcard.getAddress() != null ) address = vcard.getAddress().formatAddress(1);
				    if (address != null && address.length() > 0) {
				        // The address fills the third comma-separated slot of ADR, between two
				        // leading empty slots and four trailing ones.
				        mecard += "ADR:" + ",," + Encoder.stripLineBreaks(address) + ",,,,;";
				        raw += Encoder.stripLineBreaks(address) + "\n";
				    }
			    mecard += ";";
			    return new String[] { mecard, raw };
			} else return null;
		} else return null;
	}
	
	/**
	 * Decodes in two passes: first only the bounds, then the pixels with a power-of-two
	 * inSampleSize. A 2000x1500 image gives log(480/2000)/log(0.5) ≈ 2.06, rounded to 2, so the
	 * scale is 4 and the image is decoded at 500x375.
	 */
	@SuppressWarnings("deprecation")
	private void loadLogo(Uri selectedImage) {
	    //对所选图片进行压缩处理
		final int IMAGE_MAX_SIZE = 480;
	    // Frees the previous source image before a new one is decoded.
	    if ( sourceBitmap != null && !sourceBitmap.isRecycled() ) { sourceBitmap.recycle(); sourceBitmap = null; System.gc(); }
	    BitmapFactory.Options opts=null;
		ContentResolver resolver = getContentResolver();
	    try {            
	        //只读取图片尺寸大小
	        opts=new BitmapFactory.Options();
	        opts.inJustDecodeBounds = true;             
            BitmapFactory.decodeStream(
            		resolver.openInputStream(selectedImage), 
            		null, opts);
	        //计算实际缩放比例
	        int scale=1;  
	        // Images no larger than 480 px on either side are decoded at full size (scale 1).
	        if (opts.outHeight>IMAGE_MAX_SIZE||opts.outWidth>IMAGE_MAX_SIZE){  
	            scale=(int)Math.pow(2, (int)Math.round(Math.log(IMAGE_MAX_SIZE/(double)Math.max(opts.outHeight,opts.outWidth))/Math.log(0.5)));  
	        }

	        opts.inJustDecodeBounds=false;  
	        opts.inSampleSize=scale;  
	        sourceBitmap = BitmapFactory.decodeStream(
	        		resolver.openInputStream(selectedImage), 
	        		null, opts);
            if (sourceBitmap != null) {
               	int width = sourceBitmap.getWidth();
            	int height = sourceBitmap.getHeight();
            	
            	// The logo is stretched to a square one eighth of the smaller code side, whatever
            	// its aspect ratio; a 400x400 code gives a 50x50 logo.
            	int logoSize = (qrWidth<qrHeight?qrWidth:qrHeight)/8;
          		float scaleWidth = ((float) logoSize) / width;
          		float scaleHeight = ((float) logoSize) / height;
          		Matrix matrix = new Matrix();
          		matrix.postScale(scaleWidth, scaleHeight);
          		logoBitmap = Bitmap.createBitmap(sourceBitmap, 0,0, 
          			width,height,
          			matrix, true);
            	qrLogoView.setVisibility(View.VISIBLE);
            	qrLogoView.setImageBitmap( logoBitmap );
            	qmLogoView.setVisibility(View.VISIBLE);
            	qmLogoView.setImageBitmap( logoBitmap );
            }  
     
	    } catch (FileNotFoundException e) {
	        
	    }    			
         
	}

	/**
	 * Any cancelled result, including a cancelled image pick, finishes this activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The picked image's URI is decoded and scaled into the logo by loadLogo.
			case REQ_LOAD_PHOTO:
			    Uri selectedImage = data.getData();
			    loadLogo(selectedImage);
		        break;
			default:
				break;
			}
		} else if (resultCode == RESULT_CANCELED) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Copies the barcode into a new ARGB bitmap and centres the logo on it; >>1 halves the
	 * leftover space, so a 37 px logo on a 300 px code is drawn at (263>>1) = 131.
	 */
	private static Bitmap overlay(Bitmap barcode, Bitmap logo) {
    	int barcodeWidth = barcode.getWidth(); 
    	int barcodeHeight = barcode.getHeight();

        Bitmap bmOverlay = Bitmap.createBitmap(barcodeWidth, barcodeHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(barcode, 0, 0, null);

        // Center Logo
        canvas.drawBitmap(logo, ((barcodeWidth-logo.getWidth())>>1), ((barcodeHeight-logo.getHeight())>>1), null);
        
        return bmOverlay;
    }
	
	// Renders the drawable and scales it to an eighth of the smaller code side
	private Bitmap drawableToScaledBitmap(Drawable drawable) {
		 // Opaque drawables need no alpha channel and use RGB_565; any other drawable keeps its
		 // transparency in ARGB_8888.
		 Bitmap bitmap = null;
	
	     if(drawable.getOpacity() != PixelFormat.OPAQUE) {
	         bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
	     } else {
	         bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.RGB_565);
	     }
	     
	     Canvas canvas = new Canvas(bitmap);
	     drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
	     drawable.draw(canvas);
		
	      int bmOldWidth = 0;
	      int bmOldHeight = 0; 
	      
	      bmOldWidth = bitmap.getWidth();
	      bmOldHeight = bitmap.getHeight();
	      
	      int scaledSize;
	      // Scales to one eighth of the smaller code side in both directions; a 450x420 code turns
	      // a 72x72 icon into 52x52.
	      if ( qrWidth >= qrHeight ) 
	    	  scaledSize = qrHeight;
	      else scaledSize = qrWidth;
	      int newWidth = scaledSize/8;
	      int newHeight = scaledSize/8;
	      
	      float scaleWidth = ((float) newWidth) / bmOldWidth;
	      float scaleHeight = ((float) newHeight) / bmOldHeight;
	      Matrix matrix = new Matrix();
	      matrix.postScale(scaleWidth, scaleHeight);
	      return Bitmap.createBitmap(bitmap,0,0,bmOldWidth,bmOldHeight,matrix,true);
	}
	
  @Override	
  public boolean onCreateOptionsMenu(Menu menu) {
  	super.onCreateOptionsMenu(menu);
    // The order values 0 to 3 list the items as send, save, logo, then the charset submenu.
    menu.add(Menu.NONE, MENU_SEND, Menu.NONE, R.string.share_menu_item_send2).setIcon(android.R.drawable.ic_menu_share);
  	menu.add(Menu.NONE, MENU_SAVE, 1, R.string.share_menu_item_save).setIcon(android.R.drawable.ic_menu_save);
    menu.add(Menu.NONE, MENU_LOGO, 2, R.string.share_menu_item_logo).setIcon(R.drawable.ic_menu_custom_logo);
  	// The submenu is put in GROUP_CHARSET so onPrepareOptionsMenu can switch it on and off as one
  	// group.
  	SubMenu charsetMenu = menu.addSubMenu(GROUP_CHARSET, MENU_CHARSET, 3, R.string.share_menu_item_charset).setIcon(android.R.drawable.ic_menu_preferences);
  	charsetMenu.add(Menu.NONE, MENU_UTF8, Menu.NONE, "UTF8");
  	charsetMenu.add(Menu.NONE, MENU_SHIFT_JIS, Menu.NONE, "Shift-JIS");
  	
  	return true;
  }
  
	/**
	 * Request code that onActivityResult matches to the image picker started from MENU_LOGO.
	 */
	static final private int REQ_LOAD_PHOTO = 1;
	static final private int GROUP_CHARSET = 1; // menu group of the charset submenu
	
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
      // A charset choice matters only for QR, so the charset group is disabled while QuickCode is
      // selected.
      if (codeType == TYPE_QUICK_CODE) {
          menu.setGroupEnabled(GROUP_CHARSET, false);
      } else {
          menu.setGroupEnabled(GROUP_CHARSET, true);
      }    	
      return super.onPrepareOptionsMenu(menu);
  }

  @SuppressWarnings("deprecation")
	@Override
  public boolean onOptionsItemSelected(MenuItem item) {
  	// Handle item selection
  	switch (item.getItemId()) {
  		// Send and save share one path: encode the visible code at SHARE_SIZE, overlay the logo if
  		// there is one, and write a PNG; only the last step differs.
  		case MENU_SEND: //Send Email 
  		case MENU_SAVE: //Save as PNG
  			{
  				String state = Environment.getExternalStorageState();
  				if (!Environment.MEDIA_MOUNTED.equals(state)) {
  					Toast.makeText(this, getText(R.string.share_sdcard_unmount).toString(), Toast.LENGTH_SHORT).show();
  				} else {
  				  // The visible page, not codeType, decides which code is exported.
  				  int dataType = (panelSwitcher != null && panelSwitcher.getCurrentPage() == 1)?TYPE_QUICK_CODE:TYPE_QR_CODE;
  	  			Bitmap bitmap;
  	  			try { 
  	  			  bitmap = encoder.encode(encodeData, charset, dataType, SHARE_SIZE, SHARE_SIZE, foregroundColor); 
  	  			  // The logo is composited only after a custom logo was picked or an icon package
  	  			  // was given; otherwise the plain code is written.
  	  			  if (logoChosen || this.iconPackage != null) {
  	  				  int barcodeWidth = bitmap.getWidth(); 
  	  				  int barcodeHeight = bitmap.getHeight();

  	  				  Bitmap bmOverlay = Bitmap.createBitmap(barcodeWidth, barcodeHeight, Bitmap.Config.ARGB_8888);
  	  				  Canvas canvas = new Canvas(bmOverlay);
  	  				  canvas.drawBitmap(bitmap, 0, 0, null);

  	  				  // Center Logo
  	  				  canvas.drawBitmap(logoBitmap, ((barcodeWidth-logoBitmap.getWidth())>>1), ((barcodeHeight-logoBitmap.getHeight())>>1), null);

  	  				  bitmap = bmOverlay;
  	  			  }
  	  			} catch(Exception ex) { Log.w(TAG, ex); break; } 
  	  			
  	              // Store the image.
  	  			File bsRoot = new File(Environment.getExternalStorageDirectory(), "TelviTro");
  	  			// Files go to TelviTro/Share under external storage; a directory that cannot be
  	  			// created is reported as unmounted storage.
  	  			File bsDir = new File(bsRoot, "Share");
  	  			if (!bsDir.exists()) {
  	  				if (!bsDir.mkdirs()) {
  	  					Log.w(TAG, "Couldn't make dir " + bsDir);
  	  					Toast.makeText(this, getText(R.string.share_sdcard_unmount).toString(), Toast.LENGTH_SHORT).show();
  	  					return true;
  	  				}
  	  			}
  	  			
  	  			// The name depends only on the code type and title, so exporting the same title
  	  			// again replaces the earlier file, which is why it is deleted first.
  	  			String bsTag = (dataType==TYPE_QR_CODE)?( "QR_"+BarcodeEncoder.toFileName(title)):("QM_"+BarcodeEncoder.toFileName(title));
  	  			String fileName = bsTag + ".png";
  	  			File bsFile = new File(bsDir,  fileName);
  	  	    
  	  			OutputStream out = null;
  	  			try {
  	  				bsFile.delete();
  	  				out = new FileOutputStream(bsFile);
  	  				// PNG is lossless, so the quality argument of 0 does not affect the output.
  	  				bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
  	  			} catch (FileNotFoundException fnfe) {
  	  				Log.w(TAG, "Couldn't access file " + bsFile + " due to " + fnfe);
  	  				Toast.makeText(this, getText(R.string.share_sdcard_unmount).toString(), Toast.LENGTH_SHORT).show();
  	  				return true;
  	  			} finally {
  	  				if (out != null) {
  	  					try {
  	  						out.close();
  	  					} catch(IOException ignored) {
  	  					}
  	  				}
  	  			}

  	            
  	            if (item.getItemId() == MENU_SEND) {
  	            		Intent intent = new Intent(android.content.Intent.ACTION_SEND, Uri.parse("mailto:"));  
  	            	  intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " - "+title);//设置邮件标题  
  	            	  intent.putExtra(android.content.Intent.EXTRA_TEXT, encodeData); // 邮件内容
  	            	  intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + bsFile.getAbsolutePath()));//添加附件  
  	            	  intent.setType("image/png");
  	            	  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
  	            	  startActivity(Intent.createChooser(intent, null));                		
  	            } else if (item.getItemId() == MENU_SAVE) {
  	            	  Toast.makeText(this, getText(R.string.history_save_succeeded).toString() + ":"+ bsFile.getAbsolutePath().toString(), Toast.LENGTH_SHORT).show();
  	            }
            	}
  			}
  			break;

        case MENU_LOGO: //自訂LOGO
            Intent logoPickIntent = new Intent();  
            logoPickIntent.setType("image/*");  
            logoPickIntent.setAction(Intent.ACTION_GET_CONTENT);  
            startActivityForResult(logoPickIntent, REQ_LOAD_PHOTO);  
            // Set when the picker is launched, before any image comes back.
            logoChosen=true;
        break;		        
  			
  		case MENU_UTF8: // UTF8
  			  // The charset choice is saved for later launches, and both codes are regenerated
  			  // with it.
  			  charset = "UTF-8";
  			  charsetText.setText(charset);
  	      prefsEditor.putString("profile_encoder_charset", charset);
  			  prefsEditor.commit();
  			  generateCodes();
  			break;
  		case MENU_SHIFT_JIS: // Shift-JIS
  			  charset = "Shift-JIS";
  			  charsetText.setText(charset);
  	      prefsEditor.putString("profile_encoder_charset", charset);
  			  prefsEditor.commit();
  			  generateCodes();
  			break;
  	}
  	return true;
  }
  /**
   * Screen size read in onCreate; generateCodes subtracts 30 from each side when it asks for a
   * code.
   */
  public static int screenWidth = 0;
  public static int screenHeight = 0;
  /**
   * Key for the foreground colour in the default shared preferences, written by onColorChanged.
   */
  private static String colorPrefKey = "color";
  private static int tempCount = 0;
}
