/*
 * Runs a barcode scanning screen: it opens the camera on a preview surface, takes decoded strings
 * in handleScanResult, and either shows the result inline, opens a separate result or key-in
 * screen, or returns it to whoever launched the scan. onResume picks a ResultAction from the
 * launching intent, reloads sound, vibration, flashlight and bulk-scan settings, and starts the
 * camera either at once or through surfaceCreated. onPause releases location listeners, the
 * capture handler and the camera driver, and saves the scan mode and the 1D frame rectangle. GPS
 * and network trackers supply an optional "lat,lon" string that is attached to results.
 */
package tw.com.telvitro.barcodereader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.maps.MapActivity;

import java.io.IOException;

import tw.com.telvitro.Kernel;
import tw.com.telvitro.ManualKeyin;
import tw.com.telvitro.ResultView;
import tw.com.telvitro.actions.ScanResultSaver;
import tw.com.telvitro.request.CodeType;
import tw.com.telvitro.result.BarcodeFormat;
import tw.com.telvitro.result.ParserBase;
import tw.com.telvitro.result.ParsedData;
import tw.com.telvitro.ui.SafeViewFlipper;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

/**
 * A map-capable activity that is also the preview surface's callback and the barcode switcher's
 * listener, so surface life, 1D/2D switching and key events all land here and share the fields
 * declared at the bottom.
 */
public class CameraActivity extends MapActivity implements SurfaceHolder.Callback, SwitchListener, RefreshListener {

	
    private static final String ZXING_SCAN_URL = "http://zxing.appspot.com/scan";
    private static final String TELVITRO_SCAN_URL = "http://www.barcode-app.example/scan";
    /**
     * Token in a ZXING_LINK return URL that sendResult replaces with the encoded scan text.
     */
    private static final String CODE_PLACEHOLDER = "{CODE}";
    /**
     * Query parameter in a ZXING_LINK intent whose value becomes zxingReturnUrl.
     */
    private static final String RETURN_PARAM = "ret";
    private static final boolean DEBUG = false;
    /**
     * Delay for the messages that sendResult posts to captureHandler.
     */
    private static final long RESULT_DELAY_MS = 1500L;
    private static final String GOOGLE_SEARCH_PREFIX = "http://www.google";
    private static final String PRODUCT_SCAN_PATH = "/m/products/scan";
    private static final int DEFAULT_VOLUME = 2;
    private static final String TAG = "CameraActivity";
    /**
     * Dialog id used both when the decoding kernel fails to load and when a decoder string has a
     * malformed first field.
     */
    private static final int DIALOG_KERNEL_FAILED = 5;
    private static final long VIBRATE_MS = 200L;
    private StructuredAppendHandler structuredAppendHandler;
    private ResultAction scanMode;
    private String productSearchUrl;
    private String zxingReturnUrl;
    private MediaPlayer beepPlayer;
    private int volume = DEFAULT_VOLUME;

    /**
     * Maps the first character of a decoder format code to an index into CodeType.keys and
     * CodeType.labels.
     */
    private static int decodeFormatIndex(String codeType) {
        int fallback = 1;
        int index = codeType.charAt(0);
        // Character codes 48 to 57 are '0' to '9', so those give 0 to 9, 'A' gives 10, 'B' gives
        // 11, and any other character falls back to 1; for example "7" yields 7.
        if(index >= 48 && index <= 57)
        {
            index -= 48;
        } else
        if(index == 65)
        {
            index = 10;
        } else
        if(index == 66)
        {
            index = 11;
        } else
        {
            index = 1;
        }
        return index <= CodeType.keys.length ? index : fallback;
    }

    /**
     * Scales the resource to targetWidth by targetHeight and then turns it a quarter turn, so the
     * result is targetHeight wide and targetWidth tall.
     */
    private BitmapDrawable createLogoDrawable(int resId, int targetWidth, int targetHeight)
    {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float)targetWidth / (float)sourceWidth, (float)targetHeight / (float)sourceHeight);
        // With the 99 by 30 dp logo the rotated bitmap is about 30 wide and 99 tall, which is why
        // onCreate sets the bar's layout width to barHeight.
        matrix.postRotate(-90F);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, sourceWidth, sourceHeight, matrix, true);
        return new BitmapDrawable(scaledBitmap);
    }

    /**
     * Opens the camera on the holder's surface; if opening throws, it returns without creating a
     * handler, so no decoding starts.
     */
    private void startCamera(SurfaceHolder holder)
    {
        try
        {
            CameraManager.getInstance().openDriver(holder);
        }
        catch(IOException ioex) { return; }
        catch(RuntimeException rtex) {
            return;
        }
        // The handler is created only once per pause/resume cycle because onPause quits it and
        // sets it to null.
        if(captureHandler == null)
        {
            captureHandler = new CaptureHandler(this);
        }
    }

    /**
     * Hands a scan back to an external caller after RESULT_DELAY_MS by posting a message to
     * captureHandler; in NONE mode nothing is sent.
     */
    private void sendResult(String text, int formatIndex)
    {
        if(scanMode == ResultAction.NATIVE_APP_INTENT)
        {
            Intent intent = new Intent(getIntent().getAction());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.putExtra("SCAN_RESULT", text);
            intent.putExtra("SCAN_RESULT_FORMAT", CodeType.labels[formatIndex]);
            Message message = Message.obtain(captureHandler, R.id.return_scan_result);
            message.obj = intent;
            captureHandler.sendMessageDelayed(message, RESULT_DELAY_MS);
        } else
        if(scanMode == ResultAction.PRODUCT_SEARCH_LINK)
        {
            Message message = Message.obtain(captureHandler, R.id.launch_product_query);
            // Cuts the launching URL at its last "/scan", so "…/m/products/scan" with text "abc"
            // becomes "…/m/products?q=abc&source=zxing".
            int lastIndexOf = productSearchUrl.lastIndexOf("/scan");
            message.obj = productSearchUrl.substring(0, lastIndexOf) + "?q=" + urlEncode(text) + "&source=zxing";
            captureHandler.sendMessageDelayed(message, RESULT_DELAY_MS);
        } else if(scanMode == ResultAction.ZXING_LINK)
        {
            Message message = Message.obtain(captureHandler, R.id.launch_product_query);
            message.obj = zxingReturnUrl.replace(CODE_PLACEHOLDER, urlEncode(text));
            captureHandler.sendMessageDelayed(message, RESULT_DELAY_MS);
        }
    }

    /**
     * inlineView is true for live camera results, which are shown in the flipper's result page;
     * replayed results open ResultView as a separate activity.
     */
    private void showResult(boolean inlineView, String text, int formatIndex) {
        if(inlineView)
        {
            resultPanel.setResultParams(CodeType.keys[formatIndex], text, getLocationString());
            // The flipper is switched only when the panel reports that it started; otherwise the
            // scan view stays visible.
            if(resultPanel.start())
            {
                if(onScreenMenu != null)
                {
                    onScreenMenu.setVisible(false);
                }
                currentView = resultViewIndex;
                // The result view may rotate. Going back to scanning restores landscape.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                viewFlipper.setDisplayedChild(resultViewIndex);
            }
        } else
        {
            Bundle bundle = new Bundle();
            bundle.putString("BARCODE_TYPE", CodeType.keys[formatIndex]);
            bundle.putString("DECODE_STRING", text);
            bundle.putBoolean("FROM_HISTORY", false);
            bundle.putBoolean("REOPEN_VIEW", true);
            UiHelper.startActivityWithExtras(this, ResultView.class.getName(), bundle);
        }
    }

    private static String urlEncode(String text)
    {
        // Newlines are normalized and carriage returns removed, then the text is percent-encoded.
        return Uri.encode(UiHelper.normalizeNewlines(text).replace("\r", ""));
    }

    /**
     * Stores the new flashlight setting and then runs the pause and resume paths directly, which
     * closes and reopens the camera driver and redraws the flashlight icons from the stored value.
     */
    final void flashLight(boolean enabled)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean("settings_flashlight", enabled);
        editor.commit();
        onPause();
        onResume();
    }

    private void setSquareFrame(boolean square)
    {
        viewfinderView.setSquareFrame(square);
    }

    private void updateFlashlightIcon() {
        // Reads the same preference key that flashLight writes.
        if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("settings_flashlight", false))
        {
            // Exactly one flashlight icon is shown.
            flashlightOnView.setVisibility(View.VISIBLE);
            flashlightOffView.setVisibility(View.GONE);
        } else
        {
            flashlightOnView.setVisibility(View.GONE);
            flashlightOffView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs its setup once; later GPS changes are picked up through refreshGpsSetting or onResume.
     */
    final void initLocation()
    {
        if(!locationInitialized)
        {
            locationManager = (LocationManager)getSystemService("location");
            gpsEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("settings_open_gps", false);
            if(gpsEnabled)
            {
                requestLocationUpdates();
            }
            locationInitialized = true;
        }
    }

    private void refreshGpsSetting()
    {
        gpsEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("settings_open_gps", false);
        if(gpsEnabled)
        {
            requestLocationUpdates();
        }
    }

    /**
     * Asks each provider for updates every 1000 ms with no minimum distance; each request has its
     * own try so a missing or refused provider does not stop the other.
     */
    final void requestLocationUpdates()
    {
        if(locationManager != null)
        {
            try
            {
                // Index 1 is the network tracker and index 0 the GPS tracker, as created in the
                // constructor.
                locationManager.requestLocationUpdates("network", 1000L, 0.0F, locationListeners[1]);
            }
            catch(SecurityException ignored)
            {
                Log.i(TAG, "fail to request location update, ignore", ignored);
            }
            catch(IllegalArgumentException iae)
            {
                Log.d(TAG, "provider does not exist " + iae.getMessage());
            }
            try
            {
                locationManager.requestLocationUpdates("gps", 1000L, 0.0F, locationListeners[0]);
            }
            catch(SecurityException ignored)
            {
                Log.i(TAG, "fail to request location update, ignore", ignored);
            }
            catch(IllegalArgumentException iae)
            {
                Log.d(TAG, "provider does not exist " + iae.getMessage());
            }
        }
    }

    /**
     * Each listener is removed in its own try, so one failure still lets the rest be removed.
     */
    private void removeLocationUpdates()
    {
        if(locationManager != null)
        {
            for(int i = 0; i < locationListeners.length; i++)
            {
                try
                {
                    locationManager.removeUpdates(locationListeners[i]);
                }
                catch(Exception ignored)
                {
                    Log.i(TAG, "fail to remove location listners, ignore", ignored);
                }
            }

        }
    }

    /**
     * Returns the first tracker with a fix in array order, so a GPS fix takes priority over a
     * network fix.
     */
    private Location getLastKnownLocation() {
        for(int i = 0; i < locationListeners.length; i++)
        {
            Location location = locationListeners[i].hasFix ? locationListeners[i].lastLocation : null;
            if(location != null)
            {
                return location;
            }
        }

        return null;
    }

    private void showOnScreenMenu() {
        if(onScreenMenu == null)
        {
            onScreenMenu = new OnScreenMenu(findViewById(R.id.viewfinder_view));
            onScreenMenu.setUp();
        }
        onScreenMenu.setVisible(true);
    }

    /**
     * Gives "" when GPS is off in settings, no tracker has a fix, or the fix is exactly 0,0;
     * otherwise gives, for example, "25.03,121.56".
     */
    private String getLocationString()
    {
        Location location = null;
        if(gpsEnabled)
        {
            for(int i = 0; i < locationListeners.length; i++)
            {
                location = locationListeners[i].hasFix ? locationListeners[i].lastLocation : null;
                if(location != null)
                {
                    break;
                }
            }

        }
        if(location != null)
        {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            boolean hasPosition = latitude != 0.0D || longitude != 0.0D;
            if(hasPosition)
            {
                return String.valueOf(latitude) + "," + String.valueOf(longitude);
            }
        }
        return "";
    }

    /**
     * Creates the beep player on first use and on later calls only reapplies the volume from
     * settings; if loading the sound throws, the player stays null and scans make no sound.
     */
    private void prepareBeep()
    {
        if(beepPlayer == null)
        {
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
            beepPlayer.setOnCompletionListener(beepCompletionListener);
            // The raw resource descriptor is closed once setDataSource has read from it.
            AssetFileDescriptor assetFileDescriptor = getResources().openRawResourceFd(R.raw.telvitro);
            try
            {
                beepPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                assetFileDescriptor.close();
                beepPlayer.setVolume(volume, volume);
                beepPlayer.prepare();
            }
            catch(IOException ioex)
            {
                beepPlayer = null;
            }
        } else
        {
            beepPlayer.setVolume(volume, volume);
            return;
        }
    }

    /**
     * Plays only when sound is enabled in settings and the player loaded without error.
     */
    private void playBeep() {
        if(!soundEnabled)
        {
            return;
        }
        if(beepPlayer != null)
        {
            beepPlayer.start();
        }
    }

    private void vibrate()
    {
        Vibrator vibrator = (Vibrator)getSystemService("vibrator");
        vibrator.vibrate(VIBRATE_MS);
    }

    /**
     * Flipper child 0 is the scan view and child 1 the result view; scanning starts in 2D mode
     * with no saved result.
     */
    public CameraActivity()
    {
        scanViewIndex = 0;
        resultViewIndex = 1;
        currentView = scanViewIndex;
        twoDScanMode = true;
        receivedPartCount = 0;
        collectingParts = false;
        resumed = false;
        lastScanText = "";
        locationInitialized = false;
        startHandler = new LocationInitHandler(this);
        // The order here fixes the listener indices used by requestLocationUpdates and the
        // GPS-first order in the location lookups.
        locationListeners = (new LocationTracker[] {
                new LocationTracker(this, "gps"), new LocationTracker(this, "network")
        });
        beepCompletionListener = new RewindOnCompletionListener(this);
    }

    @Override
    public void onRefresh() {
    }

    // Decoder output is "<format>#<type>#...", the text itself starts at index 4
    public final void handleScanResult(String result, boolean fromCamera)
    {
        // parts[0] is the one-character format code and parts[1] the result type; type "2" goes to
        // the structured-append handler, "3" opens the manual key-in screen, and anything else is
        // a normal result.
        String parts[] = result.split("#");
        String formatCode;
        String resultType;
        // A first field longer or shorter than one character is treated as a failed decode: the
        // kernel-failure dialog is shown and nothing else runs.
        if(parts[0].length() != 1)
        {
            showDialog(DIALOG_KERNEL_FAILED);
            return;
        } else
        {
            formatCode = parts[0];
            resultType = parts[1];
        }
        // Beep and vibration happen only for fresh camera results, not when onResume replays a
        // saved result.
        if(soundEnabled && fromCamera && soundEnabled && beepPlayer != null)
        {
            beepPlayer.start();
        }
        if(vibrateEnabled && fromCamera)
        {
            Vibrator vibrator = (Vibrator)getSystemService("vibrator");
            vibrator.vibrate(VIBRATE_MS);
        }
        collectingParts = false;
        int formatIndex = decodeFormatIndex(formatCode);
        if(formatIndex > CodeType.keys.length)
        {
            formatIndex = 1;
        }
        if(resultType.equals("2"))
        {
            structuredAppendHandler.handleMessagePart(this, parts);
            structuredAppendHandler.finishTransfer();
        } else
        if(resultType.equals("3"))
        {
            viewfinderView.setReceivedParts(null);
            viewfinderView.setPartCount(0);
            // The third colon field of parts[2] is a length that splits parts[3]: with "x:y:3" and
            // "abcdef", the shown text is "abc" and the encoded text is "def".
            String encodeInfo[] = parts[2].split(":");
            String showText = parts[3].substring(0, Integer.parseInt(encodeInfo[2]));
            String encodeText = parts[3].substring(Integer.parseInt(encodeInfo[2]));
            Bundle keyinBundle = new Bundle();
            keyinBundle.putStringArray("ENinfo", encodeInfo);
            keyinBundle.putString("showtxt", showText);
            keyinBundle.putString("encodetxt", encodeText);
            keyinBundle.putString("barcode_type", CodeType.keys[formatIndex]);
            keyinBundle.putString("code_type", resultType);
            UiHelper.startActivityWithExtras(this, ManualKeyin.class.getName(), keyinBundle);
        } else
        {
            viewfinderView.setReceivedParts(null);
            viewfinderView.setPartCount(0);
            // The whole raw string is kept in lastScanText so onResume can replay it through this
            // method.
            String content = result.substring(4, result.length());
            lastScanText = result;
            // ZXING_LINK without a ret parameter and NONE without bulk scan both fall through to
            // showResult below.
            switch(scanMode)
            {
            case NATIVE_APP_INTENT:
            case PRODUCT_SEARCH_LINK:
                sendResult(content, formatIndex);
                return;

            case ZXING_LINK:
                if(zxingReturnUrl != null)
                {
                    sendResult(content, formatIndex);
                    return;
                }
                break;

            case NONE:
                // In bulk mode the text is shown as a toast, the preview restarts after one
                // second, and the parsed result is saved with the current location, so no result
                // view is opened.
                if(bulkScan)
                {
                    Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
                    if(captureHandler != null)
                    {
                        captureHandler.sendEmptyMessageDelayed(R.id.restart_preview, 1000L);
                    }
                    ParsedData rawResult = new ParsedData(content, BarcodeFormat.fromCode(CodeType.keys[formatIndex]));
                    new ScanResultSaver(this, ParserBase.parseAny(rawResult), CodeType.keys[formatIndex], content, getLocationString(), "s").lookupLocation();
                    return;
                }
                break;

            default:
                return;
            }
            showResult(fromCamera, content, formatIndex);
        }
        
    }

    @Override
    public final boolean onSwitched(boolean twoD)
    {
        if(!twoD)
        {
            String tip = getText(R.string.viewfinder_1d_tip).toString();
            tipView.setText(tip);
            tipView.invalidate();
            setSquareFrame(false);
            twoDScanMode = false;
        } else
        {
            String tip = getText(R.string.viewfinder_tip).toString();
            tipView.setText(tip);
            tipView.invalidate();
            setSquareFrame(true);
            twoDScanMode = true;
        }
        return true;
    }

    public final Handler getHandler()
    {
        return captureHandler;
    }

    public final void invalidateViewfinder()
    {
        viewfinderView.invalidate();
    }

    protected final boolean isSquareFrame()
    {
        return viewfinderView.isSquareFrame();
    }

    /**
     * A square frame uses the camera manager's framing rectangle, and a non-square 1D frame uses
     * the viewfinder's own rectangle, which onPause stores.
     */
    protected final Rect getViewfinderRect()
    {
        if(viewfinderView.isSquareFrame())
        {
            return CameraManager.getInstance().getFramingRect();
        } else
        {
            return viewfinderView.getFrameRect();
        }
    }

    protected boolean isRouteDisplayed()
    {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        // CameraManager.init runs here, before onResume can open the driver through
        // CameraManager.getInstance.
        super.onCreate(bundle);
        // Keeps the display lit while scanning.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.camera);
        volume = PreferenceManager.getDefaultSharedPreferences(this).getInt("settings_sound_volume", DEFAULT_VOLUME);
        structuredAppendHandler = new StructuredAppendHandler();
        kernel = new Kernel();
        // If the decoding kernel did not load, the failure dialog is shown, but setup still
        // continues.
        if(!Kernel.loaded)
        {
            showDialog(DIALOG_KERNEL_FAILED);
        }
        CameraManager.init(getApplication());
        viewFlipper = (SafeViewFlipper)findViewById(R.id.cameraviews);
        viewfinderView = (ViewfinderView)findViewById(R.id.viewfinder_view);
        tipView = (QuickTextView)findViewById(R.id.viewfinder_tip);
        String tip = getText(R.string.viewfinder_tip).toString();
        tipView.setText(tip);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        // At a 427 by 320 display the tip text is hidden.
        if(width == 427 && height == 320)
        {
            tipView.setVisibility(View.GONE);
        }
        float density = getResources().getDisplayMetrics().density;
        // Dimensions are converted from dp to pixels with rounding; at density 1.5 the bar is
        // (int)(45 + 0.5) = 45 px.
        int barHeight = (int)(30F * density + 0.5F);
        logoImage = (ImageView)findViewById(R.id.imglogo);
        BitmapDrawable logo = createLogoDrawable(R.drawable.logo_h, (int)(99F * density + 0.5F), barHeight);
        logoImage.setImageDrawable(logo);
        logoBar = (LinearLayout)findViewById(R.id.linear_logo);
        BitmapDrawable bar = createLogoDrawable(R.drawable.logo_bar_h, (int)(480F * density + 0.5F), barHeight);
        logoBar.setBackgroundDrawable(bar);
        logoBar.getLayoutParams().width = barHeight;
        flashlightOnView = (ImageView)findViewById(R.id.flashlight_on);
        flashlightOffView = (ImageView)findViewById(R.id.flashlight_off);
        flashlightOnView.setOnClickListener(new DisableFlagClickListener(this));
        flashlightOffView.setOnClickListener(new EnableFlagClickListener(this));
        twoDScanMode = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("settings_switcher_twodscanmode", true);
        barcodeSwitch = (Switcher)findViewById(R.id.barcode_switch);
        barcodeSwitch.setListener(this);
        findViewById(R.id.barcode_switch_set).setOnTouchListener(barcodeSwitch);
        barcodeSwitch.setChecked(twoDScanMode);
        previewing = false;
        // The capture handler and preview flag start cleared; onResume and surfaceCreated decide
        // when the camera opens.
        captureHandler = null;
        prepareBeep();
        resultPanel = new ResultPanel(this);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch(id)
        {
            case DIALOG_KERNEL_FAILED:
                // The dialog's only button uses FinishOnClickListener.
                return (new android.app.AlertDialog.Builder(this)).setIcon(R.drawable.alert_dialog_icon).setTitle(R.string.viewfinder_loadkernel_failed).setPositiveButton(R.string.share_free_text_ok, new FinishOnClickListener(this)).create();
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onDestroy()
    {
        resultPanel.stop();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch(keyCode)
        {
            // In the result view, Back is always consumed; only when the panel's handleBack
            // returns true does the screen return to landscape scanning and the preview restart.
            case KeyEvent.KEYCODE_BACK:
                if(currentView == resultViewIndex)
                {
                    if(resultPanel.handleBack())
                    {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        currentView = scanViewIndex;
                        viewFlipper.setDisplayedChild(scanViewIndex);
                        Message.obtain(captureHandler, R.id.restart_preview).sendToTarget();
                    }
                    return true;
                }
                // When launched by a scan intent, Back outside the result view ends the activity
                // with a cancelled result.
                if(scanMode == ResultAction.NATIVE_APP_INTENT)
                {
                    // The caller of the scan intent gets no result.
                    setResult(RESULT_CANCELED);
                    finish();
                    return true;
                }
                break;

            // Focus and camera keys are consumed so no other action runs for them.
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                return true;

            case KeyEvent.KEYCODE_MENU:
                if(currentView == resultViewIndex)
                {
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        switch(keyCode)
        {
            // Menu opens the on-screen menu only in the scan view, creating it on first use, and
            // every Menu key-up is consumed.
            case KeyEvent.KEYCODE_MENU:
                if(currentView == scanViewIndex)
                {
                    if(onScreenMenu == null)
                    {
                        onScreenMenu = new OnScreenMenu(findViewById(R.id.viewfinder_view));
                        onScreenMenu.setUp();
                    }
                    onScreenMenu.setVisible(true);
                }
                break;

            default:
                return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if(locationManager != null)
        {
            for(int i = 0; i < locationListeners.length; i++)
            {
                try
                {
                    locationManager.removeUpdates(locationListeners[i]);
                }
                catch(Exception ignored)
                {
                    Log.i(TAG, "fail to remove location listners, ignore", ignored);
                }
            }

        }
        // The capture handler is stopped and set to null before the driver closes, so startCamera
        // makes a new one on the next resume.
        if(captureHandler != null)
        {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.getInstance().closeDriver();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean("settings_switcher_twodscanmode", twoDScanMode);
        Rect viewfinderRect = viewfinderView.getFrameRect();
        // Saved as "left,top,right,bottom", for example "10,20,300,120".
        editor.putString("settings_viewfinder_1d_rect", String.valueOf(viewfinderRect.left) + "," + viewfinderRect.top + "," + viewfinderRect.right + "," + viewfinderRect.bottom);
        editor.commit();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The first resume posts message 2 to startHandler instead of requesting updates here;
        // later resumes read the GPS setting again.
        if(!locationInitialized)
        {
            startHandler.sendEmptyMessage(2);
        } else
        {
            gpsEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("settings_open_gps", false);
            if(gpsEnabled)
            {
                requestLocationUpdates();
            }
        }
        // A result that was on screen when the activity paused is replayed as a non-camera result,
        // which opens it in ResultView instead of the inline panel.
        if(currentView == resultViewIndex && lastScanText != "")
        {
            currentView = scanViewIndex;
            viewFlipper.setDisplayedChild(scanViewIndex);
            handleScanResult(lastScanText, false);
        } else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            SurfaceHolder holder = ((SurfaceView)findViewById(R.id.preview_view)).getHolder();
            // previewing is true only while the surface exists, so the camera opens now; otherwise
            // surfaceCreated opens it once the surface is ready.
            if(previewing)
            {
                startCamera(holder);
            } else
            {
                holder.addCallback(this);
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            Intent intent = getIntent();
            String action = intent != null ? intent.getAction() : null;
            String dataString = intent != null ? intent.getDataString() : null;
            // The scan intent action is checked first, then a product-search link, then a scan
            // link with an optional ret return URL; anything else, or a missing intent or action,
            // gives NONE.
            if(intent != null && action != null)
            {
                if(action.equals("com.google.zxing.client.android.SCAN"))
                {
                    scanMode = ResultAction.NATIVE_APP_INTENT;
                } else
                if(dataString != null && dataString.contains(GOOGLE_SEARCH_PREFIX) && dataString.contains(PRODUCT_SCAN_PATH))
                {
                    scanMode = ResultAction.PRODUCT_SEARCH_LINK;
                    productSearchUrl = dataString;
                } else
                if(dataString != null && (dataString.startsWith(ZXING_SCAN_URL) || dataString.startsWith(TELVITRO_SCAN_URL)))
                {
                    scanMode = ResultAction.ZXING_LINK;
                    productSearchUrl = dataString;
                    Uri uri = Uri.parse(productSearchUrl);
                    zxingReturnUrl = uri.getQueryParameter(RETURN_PARAM);
                } else
                {
                    scanMode = ResultAction.NONE;
                }
            } else
            {
                scanMode = ResultAction.NONE;
            }
            // Settings are read again on each resume so changes made on other screens take effect.
            SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
            volume = sharedpreferences.getInt("settings_sound_volume", DEFAULT_VOLUME);
            soundEnabled = sharedpreferences.getBoolean("settings_sound", true);
            vibrateEnabled = sharedpreferences.getBoolean("settings_vibrate", true);
            prepareBeep();
            if(sharedpreferences.getBoolean("settings_flashlight", false))
            {
                flashlightOnView.setVisibility(View.VISIBLE);
                flashlightOffView.setVisibility(View.GONE);
            } else
            {
                flashlightOnView.setVisibility(View.GONE);
                flashlightOffView.setVisibility(View.VISIBLE);
            }
            bulkScan = sharedpreferences.getBoolean("BULK_SCAN", false);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        UiHelper.startFlurry(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        UiHelper.endFlurry(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
    {
    }

    /**
     * Opens the camera only on the first creation, so a surface created again while previewing is
     * still true does not reopen it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        if(!previewing)
        {
            previewing = true;
            startCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Clearing the flag makes onResume wait for surfaceCreated instead of opening the camera
        // on a surface that no longer exists.
        previewing = false;
    }

    private int scanViewIndex;
    private int resultViewIndex;
    private boolean vibrateEnabled;
    private boolean bulkScan;
    private boolean twoDScanMode;
    /**
     * Accessible beyond this class and reset by handleScanResult when any result arrives.
     */
    protected int receivedPartCount;
    protected boolean collectingParts;
    private final Handler startHandler;
    private boolean resumed;
    /**
     * Holds the full raw decoder string, not the extracted content, and is empty until the first
     * normal result.
     */
    private String lastScanText;
    LocationManager locationManager;
    private Switcher barcodeSwitch;
    private ResultPanel resultPanel;
    boolean gpsEnabled;
    private ImageView logoImage;
    private LocationTracker locationListeners[];
    boolean locationInitialized;
    protected Kernel kernel;
    private LinearLayout logoBar;
    protected ViewfinderView viewfinderView;
    private CaptureHandler captureHandler;
    private ImageView flashlightOffView;
    private ImageView flashlightOnView;
    private boolean previewing;
    private boolean soundEnabled;
    private SafeViewFlipper viewFlipper;
    private QuickTextView tipView;
    private OnScreenMenu onScreenMenu;
    private MediaPlayer.OnCompletionListener beepCompletionListener;
    /**
     * Holds scanViewIndex or resultViewIndex; key handling and onResume branch on it.
     */
    private int currentView;
}
