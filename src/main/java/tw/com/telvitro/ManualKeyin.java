/*
 * Lets the user type a barcode value by hand or, when started with an "ENinfo" string array, a
 * passphrase that the native Kernel uses to decode the "encodetxt" extra. onCreate reads the
 * extras, picks inputMode, binds the views and sets the length filters, then calls applyInputMode,
 * which sets up the keys and the input field for the current mode. onClick handles every key. Type
 * buttons switch the mode, other keys insert text at the cursor, and OK either passes the value to
 * IntentLauncher.searchWeb or decodes it and opens ResultView. The options menu and the back key
 * move the PanelSwitcher between pages 0 and 1.
 */
package tw.com.telvitro;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import tw.com.telvitro.services.IntentLauncher;
import tw.com.telvitro.ui.PanelSwitcher;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

@SuppressWarnings("deprecation")
public class ManualKeyin extends Activity implements View.OnClickListener {

    /**
     * Index 0 is the A key through index 25 for Z; allocated in onCreate before bindButtons fills
     * it.
     */
    private Button[] letterButtons;
    /**
     * In order EAN-8, EAN-13, Code 39, Code 128; onClick gives index 0 the left-edge background
     * and index 3 the right-edge one.
     */
    private Button[] typeButtons;
    /**
     * Stay empty when the intent carries no extras bundle.
     */
    private String showText = "", encodeText = "";
    private ImageView logoView;
    private PanelSwitcher panelSwitcher;
    private EditText codeInput;
    private static int savedMode;
    private Kernel kernel;
    private Animation shakeAnimation;
    private ImageView encImage;
    private TextView encTitle;
    /**
     * When non-null it selects MODE_ENCODED; on OK, element 0 is parsed as cs1 and element 1 as
     * iv.
     */
    private String[] encInfo;
    private LinearLayout encPanel;
    private LinearLayout keyinPanel;
    private static int defaultMode = 1;
    private IntentLauncher submitter;
    private Button spaceButton;
    private Button shiftButton;
    private Button digit978Button;
    /**
     * Passed unchanged into the ResultView extras after a successful decode.
     */
    private String barcodeType = "", codeType = "";
    /**
     * Starts as EAN-13, which matches the ean13 logo set in onCreate.
     */
    private int inputMode = MODE_EAN13;
    /**
     * Each filter array has a single slot, filled in onCreate with length limits of 8, 13, 1024
     * and 16 characters.
     */
    private InputFilter[] eightDigitFilters = new InputFilter[1];
    private InputFilter[] thirteenDigitFilters = new InputFilter[1];
    private InputFilter[] longTextFilters = new InputFilter[1];
    private InputFilter[] sixteenCharFilters = new InputFilter[1];


    // Input modes
    private static final int MODE_EAN8 = 0;
    private static final int MODE_EAN13 = 1;
    private static final int MODE_CODE39 = 2;
    private static final int MODE_CODE128 = 3;
    private static final int MODE_ENCODED = 4;
    /**
     * Menu ids; onPrepareOptionsMenu shows only the item that leads to the other panel page.
     */
    private static final int MENU_ITEM_123 = 1;
    private static final int MENU_ITEM_ABC = 2;
    /**
     * Reference width for scaleTextSize; a display whose shorter side is 320 pixels keeps text at
     * its original size.
     */
    private static final int BASE_SCREEN_WIDTH = 320;

    /**
     * Reads the same five extras as onCreate and keeps the field defaults when the intent has no
     * extras.
     */
    private void loadExtras()
    {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            encInfo = extras.getStringArray("ENinfo");
            showText = extras.getString("showtxt");
            encodeText = extras.getString("encodetxt");
            barcodeType = extras.getString("barcode_type");
            codeType = extras.getString("code_type");
        }
    }
    
    /**
     * Needs setContentView and the allocated arrays first. The array slots must follow the order
     * the loops in applyInputMode and onClick expect.
     */
    private void bindButtons()
    {
    	 typeButtons[0] = (Button) findViewById(R.id.btnEan8);
         typeButtons[1] = (Button) findViewById(R.id.btnEan13);
         typeButtons[2] = (Button) findViewById(R.id.btnCode39);
         typeButtons[3] = (Button) findViewById(R.id.btnCode128);

         letterButtons[0] = (Button) findViewById(R.id.btnA);
         letterButtons[1] = (Button) findViewById(R.id.btnB);
         letterButtons[2] = (Button) findViewById(R.id.btnC);
         letterButtons[3] = (Button) findViewById(R.id.btnD);
         letterButtons[4] = (Button) findViewById(R.id.btnE);
         letterButtons[5] = (Button) findViewById(R.id.btnF);
         letterButtons[6] = (Button) findViewById(R.id.btnG);
         letterButtons[7] = (Button) findViewById(R.id.btnH);
         letterButtons[8] = (Button) findViewById(R.id.btnI);
         letterButtons[9] = (Button) findViewById(R.id.btnJ);
         letterButtons[10] = (Button) findViewById(R.id.btnK);
         letterButtons[11] = (Button) findViewById(R.id.btnL);
         letterButtons[12] = (Button) findViewById(R.id.btnM);
         letterButtons[13] = (Button) findViewById(R.id.btnN);
         letterButtons[14] = (Button) findViewById(R.id.btnO);
         letterButtons[15] = (Button) findViewById(R.id.btnP);
         letterButtons[16] = (Button) findViewById(R.id.btnQ);
         letterButtons[17] = (Button) findViewById(R.id.btnR);
         letterButtons[18] = (Button) findViewById(R.id.btnS);
         letterButtons[19] = (Button) findViewById(R.id.btnT);
         letterButtons[20] = (Button) findViewById(R.id.btnU);
         letterButtons[21] = (Button) findViewById(R.id.btnV);
         letterButtons[22] = (Button) findViewById(R.id.btnW);
         letterButtons[23] = (Button) findViewById(R.id.btnX);
         letterButtons[24] = (Button) findViewById(R.id.btnY);
         letterButtons[25] = (Button) findViewById(R.id.btnZ);

         spaceButton = (Button) findViewById(R.id.btnSpace);
         shiftButton = (Button) findViewById(R.id.btnShift);
         digit978Button = (Button) findViewById(R.id.digit978);
    }
    
    /**
     * Sets the keys, input type, length filter and header for the current inputMode, so the filter
     * arrays and views must exist first. EAN modes lock the letter keys; Code modes unlock them
     * and keep the typed text.
     */
    private void applyInputMode()
    {
    	switch(inputMode)
        {
        	case MODE_EAN8:
        	case MODE_EAN13: 
        		for (int i = 0; i < 26; i++)
        		{
        			if (letterButtons[i] != null)
        				letterButtons[i].setEnabled(false);
                }
        				
        		spaceButton.setEnabled(false);
        		shiftButton.setEnabled(false);
        		// Clearing removes any letters or over-long text left from a Code mode before the
        		// numeric type and digit limit take over.
        		codeInput.setText("");
        		codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        		
        		if (inputMode == MODE_EAN8)
        			codeInput.setFilters(eightDigitFilters);
                else
                	codeInput.setFilters(thirteenDigitFilters);  
        	break;
        	
        	case MODE_CODE39:
        	case MODE_CODE128:
        		for (int i = 0; i < 26; i++)
        		{
        			if (letterButtons[i] != null)
        				letterButtons[i].setEnabled(true);
                }

        		spaceButton.setEnabled(true);
        		shiftButton.setEnabled(true);
                codeInput.setInputType(InputType.TYPE_CLASS_TEXT);
                codeInput.setFilters(longTextFilters);
            break;
            
            case MODE_ENCODED:
            	// Swaps the barcode header for the encoded header. The 978 key is relabelled
            	// "abc", and onClick then uses it to switch panels instead of typing.
            	keyinPanel.setVisibility(View.GONE);
                encPanel.setVisibility(View.VISIBLE);
                digit978Button.setText("abc");
                
            	// A non-empty showText is shown beside the lamp image; otherwise only the system
            	// lock icon appears.
            	if (!showText.equals("")) {
                    encImage.setImageResource(R.drawable.lamp);
                    encTitle.setText(showText);
                } else {
                    encImage.setBackgroundResource(android.R.drawable.ic_lock_lock);
                }
            
            	codeInput.setHint(R.string.manualKeyin_title);
            	codeInput.setInputType(InputType.TYPE_CLASS_TEXT);
                codeInput.setFilters(sixteenCharFilters);
                // Masks the passphrase and limits it to 16 characters.
                codeInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            break;
        }
    }
 
    /**
     * Multiplies the current pixel size by the shorter screen side divided by 320, for example 20
     * px on a 480x800 display becomes 20 * 480 / 320 = 30 px. The size is set in pixels because
     * getTextSize returns pixels.
     */
    public final void scaleTextSize(TextView view)
    {
    	float textSize = view.getTextSize();
    	Display display = getWindowManager().getDefaultDisplay();
    	float scale = Math.min(display.getWidth(), display.getHeight());
  	  	textSize *= (scale / BASE_SCREEN_WIDTH);
  	  	view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
  	          case R.id.btnEan8:
  	        	  
  	        	  logoView.setBackgroundResource(R.drawable.ean8);
  	        	  inputMode = MODE_EAN8;

  	             // Redraws all four segments so only the chosen one shows a pressed background:
  	             // here index 0 gets left_pressed, 1 and 2 middle, and 3 right.
  	             for (int i = 0; i < 4; i++) {
  	            	 
  	                 if (i == 0)
  	                	typeButtons[0].setBackgroundResource(R.drawable.manualkeyin_btn_btype_left_pressed);
  	                 else if (i == 3)
  	                	typeButtons[3].setBackgroundResource(R.drawable.manualkeyin_btn_btype_right);
  	                 else
  	                	typeButtons[i].setBackgroundResource(R.drawable.manualkeyin_btn_btype_middle);
  	                 
  	             }
  	            
   	            // Called after inputMode changes so the keys and the filter follow the new mode.
   	            applyInputMode();
   	            
  	          break;

          case R.id.btnEan13:
        	  
              logoView.setBackgroundResource(R.drawable.ean13);

              inputMode = MODE_EAN13;

              for (int i = 0; i < 4; i++) {
                  if (i == 0)
                      typeButtons[0].setBackgroundResource(R.drawable.manualkeyin_btn_btype_left);
                  else if (i == 3)
                      typeButtons[3].setBackgroundResource(R.drawable.manualkeyin_btn_btype_right);
                  else if (i == 1)
                      typeButtons[1].setBackgroundResource(R.drawable.manualkeyin_btn_btype_middle_pressed);
                  else
                      typeButtons[2].setBackgroundResource(R.drawable.manualkeyin_btn_btype_middle);
              }
              
              applyInputMode();
              
              break;

          case R.id.btnCode39:
              logoView.setBackgroundResource(R.drawable.code39);

              inputMode = MODE_CODE39;

              for (int i = 0; i < 4; i++) {
                  if (i == 0)
                      typeButtons[0].setBackgroundResource(R.drawable.manualkeyin_btn_btype_left);
                  else if (i == 3)
                      typeButtons[3].setBackgroundResource(R.drawable.manualkeyin_btn_btype_right);
                  else if (i == 2)
                      typeButtons[2].setBackgroundResource(R.drawable.manualkeyin_btn_btype_middle_pressed);
                  else
                      typeButtons[1].setBackgroundResource(R.drawable.manualkeyin_btn_btype_middle);
              }
              
              applyInputMode();
              
              break;

          case R.id.btnCode128:
              logoView.setBackgroundResource(R.drawable.code128);

              inputMode = MODE_CODE128;

              for (int i = 0; i < 4; i++) {
                  if (i == 0)
                      typeButtons[0].setBackgroundResource(R.drawable.manualkeyin_btn_btype_left);
                  else if (i == 3)
                      typeButtons[3].setBackgroundResource(R.drawable.manualkeyin_btn_btype_right_pressed);
                  else
                      typeButtons[i].setBackgroundResource(R.drawable.manualkeyin_btn_btype_middle);
              }
              
              applyInputMode();
              
              break;

          case R.id.digit978:
          	// In encoded mode this key moves the switcher from page 0 to page 1 and does nothing
          	// on page 1.
          	if (inputMode == MODE_ENCODED) {
                  if (panelSwitcher != null) {
                      // panel 0 is showing: switch to the other panel
                      if (panelSwitcher.getCurrentPage() == 0) {
                          panelSwitcher.showNext();
                      }
                  }
          	} else if (v instanceof Button) {
                  // outside the encoded mode this key types its own label
                  String label = ((Button) v).getText().toString();
                  // Inserts at the selection start without replacing any selected text.
                  int position = codeInput.getSelectionStart();
                  codeInput.getText().insert(position, label);
          	}
              break;

          case R.id.btnDel:
              // Sends a key-down DEL to the field, so deletion follows the field's own handling of
              // the cursor and selection.
              codeInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
              break;

          case R.id.btnClear:
              codeInput.setText("");
              // Restores the prompt hint, which a failed decode replaces with the error hint.
              if (inputMode == MODE_ENCODED) {
                  codeInput.setHint(R.string.manualKeyin_title);
              }
              break;

          case R.id.btnOK:
          	if (inputMode == MODE_ENCODED) {
          		// The native methods exist only when the library loaded, so a failed load shows a
          		// toast instead of calling them.
          		if (Kernel.loaded) {
	                  String text = codeInput.getText().toString();
	                  String decodeString = "";
	                  // Both elements must be decimal integer strings, or Integer.parseInt throws
	                  // NumberFormatException.
	                  int iv = Integer.parseInt(encInfo[1]),
                      cs1 = Integer.parseInt(encInfo[0]);
	                  // Flag 1 routes to encDecoder with the typed text, encodeText, iv and cs1.
	                  decodeString = kernel.dispatch(null, iv, cs1, 0, 0, 0, 1, text, encodeText);
                    
	                  // Any non-empty result counts as a correct passphrase; an empty one shakes
	                  // the field, clears it and shows the error hint.
	                  if ((!decodeString.equals(null)) && (!decodeString.equals(""))) {
	                      Bundle extras = new Bundle();
	                      extras.putString("BARCODE_TYPE", barcodeType);
	                      extras.putString("CODE_TYPE", codeType);
	                      // With showText "Title" and result "data", ResultView receives
	                      // "Title\ndata".
	                      if (!showText.equals(""))
	                          extras.putString("DECODE_STRING", showText + "\n" + decodeString);
	                      else
	                          extras.putString("DECODE_STRING", decodeString);
	                      extras.putBoolean("FROM_HISTORY", true);
	                      
	                      UiHelper.startActivityWithExtras(ManualKeyin.this, ResultView.class.getName(), extras);
	                      // Finishing removes this screen, so going back from ResultView does not
	                      // return to the passphrase entry.
	                      finish();
	                  } else {
	                      codeInput.startAnimation(shakeAnimation);
	                      codeInput.setText("");
	                      codeInput.setHint(R.string.manualKeyin_pwd_err);
	                  }
              	} else {
                  Toast toast = Toast.makeText(this, R.string.viewfinder_loadkernel_failed, 700);
                  toast.show();
              	}
          	} else {
                  String codevalue = "";
        
                  // Each barcode mode maps to its own two-character code string, which searchWeb
                  // receives along with the typed value and the fixed "00" and "12" arguments.
                  switch(inputMode)
                  {
	                  case MODE_EAN8: codevalue = "31"; break;
	                  case MODE_EAN13: codevalue = "30"; break;
	                  case MODE_CODE39: codevalue = "33"; break;
	                  case MODE_CODE128: codevalue = "34"; break;
                  }
                  
                  submitter.searchWeb(codeInput.getText().toString(), codevalue, "00", "12");
          	}     
              break;

          case R.id.btnShift:
            
              // Flips each label: a label equal to its upper-case form becomes lower case, so "A"
              // becomes "a" and "a" becomes "A". Later letter presses insert the new labels.
              for (int i = 0; i < 26; i++) {
                  if (letterButtons[i] != null) {
                      String letter = letterButtons[i].getText().toString();
                      if (letter.equals(letter.toUpperCase())) {
                          letterButtons[i].setText(letter.toLowerCase());
                      }else {
                          letterButtons[i].setText(letter.toUpperCase());
                      }
                  }
              }
              
        	  break;
        	  
          case R.id.btnSpace: {
          	int start = codeInput.getSelectionStart();
          	codeInput.getText().insert(start, " ");
          	break;
          }
        	          	
          default:
        	  // Any other clicked Button inserts its label at the cursor, as the digit keys do.
        	  if (v instanceof Button)
        	  {
        		  String text = ((Button) v).getText().toString();       		  
        		  int start = codeInput.getSelectionStart();
        		  codeInput.getText().insert(start, text);
        	  }
      }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // does not call super, so no instance state is saved
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.manual_keyin);

        // Reads the same five extras as loadExtras; a missing bundle keeps the empty-string and
        // null defaults.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            encInfo = extras.getStringArray("ENinfo");
            showText = extras.getString("showtxt");
            encodeText = extras.getString("encodetxt");
            barcodeType = extras.getString("barcode_type");
            codeType = extras.getString("code_type");
        }

        submitter = new IntentLauncher(this);
        letterButtons = new Button[26];
        typeButtons = new Button[4];

        // Creating the Kernel initialises its class, which attempts the native library load.
        if (encInfo != null) {
            inputMode = MODE_ENCODED;
            kernel = new Kernel();
          
        }

        // find views
        keyinPanel = (LinearLayout) findViewById(R.id.keyinHeader);
        encPanel = (LinearLayout) findViewById(R.id.encHeader);
        encTitle = (TextView) findViewById(R.id.enc_title);
        encImage = (ImageView) findViewById(R.id.enc_img);
        codeInput = (EditText) findViewById(R.id.txtCode);
        panelSwitcher = (PanelSwitcher) findViewById(R.id.panelswitch);
        logoView = (ImageView) findViewById(R.id.img_qmc);

        // The default logo matches the initial MODE_EAN13; encoded mode still shows it until a
        // header swap hides keyinPanel.
        logoView.setBackgroundResource(R.drawable.ean13);

    	bindButtons();
        // The shake animation is loaded only in encoded mode, because only a failed decode plays
        // it.
        if (inputMode == MODE_ENCODED)
            shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);

        eightDigitFilters[0] = new InputFilter.LengthFilter(8);
        thirteenDigitFilters[0] = new InputFilter.LengthFilter(13);
        longTextFilters[0] = new InputFilter.LengthFilter(1024);
        sixteenCharFilters[0] = new InputFilter.LengthFilter(16);
        
        // Runs last, because it reads the filter arrays and views set up above.
        applyInputMode();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        menu.add(Menu.NONE, MENU_ITEM_123, Menu.NONE, "123");
        menu.add(Menu.NONE, MENU_ITEM_ABC, Menu.NONE, "abc");

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on page 1 returns to page 0 instead of leaving; on page 0 the default handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && panelSwitcher.getCurrentPage() == 1) {
            panelSwitcher.showPrevious();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Each item moves the switcher only when it is on the opposite page, so a repeated
            // selection has no effect.
            case MENU_ITEM_123:
                if (panelSwitcher != null) {
                    if (panelSwitcher.getCurrentPage() == 1) {
                        panelSwitcher.showPrevious();
                    }
                }
                break;
            case MENU_ITEM_ABC:
                if (panelSwitcher != null) {
                    if (panelSwitcher.getCurrentPage() == 0) {
                        panelSwitcher.showNext();
                    }
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem item = menu.findItem(MENU_ITEM_123);
        // On page 0, "123" is hidden and "abc" shown, and page 1 is the reverse; without a
        // switcher both are hidden.
        boolean visible = panelSwitcher != null ? panelSwitcher.getCurrentPage() == 1 : false;
        item.setVisible(visible);

        item = menu.findItem(MENU_ITEM_ABC);
        visible = panelSwitcher != null ? panelSwitcher.getCurrentPage() == 0 : false;
        item.setVisible(visible);

        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the UiHelper call in onStop, so each start call has a matching end call.
        UiHelper.startFlurry(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UiHelper.endFlurry(this);
    }

 }
