/*
 * Opens the device camera, configures it and runs its preview for barcode scanning, through a
 * single instance made by init and fetched with getInstance. openDriver must come first: it opens
 * the camera, attaches the preview surface, caches the screen size once and picks a preview size
 * close to that screen size. startPreview and stopPreview toggle the previewing flag.
 * requestPreviewFrame and requestAutoFocus act only while that flag is set; they store a handler
 * and message id and register the callback objects built with this manager. getFramingRect and
 * toPreviewRect derive the scan area from previewResolution and screenResolution, so they need the
 * driver opened first.
 */
package tw.com.telvitro.barcodereader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.regex.Pattern;

import tw.com.telvitro.barcodereader.flashlight.FlashMode;
import tw.com.telvitro.barcodereader.flashlight.LegacyFlash;
import tw.com.quickmarklite.R;

final class CameraManager {

    private static final String TAG = "CameraManager";

    /**
     * Bounds, in preview pixels, that getFramingRect clamps the scan rectangle's width and height
     * to whenever the preview is not 320x240.
     */
    private static final int MIN_WIDTH = 200;
    private static final int MIN_HEIGHT = 200;
    private static final int MAX_WIDTH = 400;
    private static final int MAX_HEIGHT = 360;
    private static CameraManager instance;
    private final Context context;
    private int previewFormat;
    private String previewFormatName;
    /**
     * Target zoom in tenths, as setZoomParameters uses it: 27 is written to the "zoom" parameter
     * as "2.7" unless a device limit lowers it.
     */
    private static final int MAX_ZOOM = 27;
    private Camera camera;
    /**
     * Zero means not computed yet; toPreviewRect fills both scales on first use and keeps them
     * afterwards.
     */
    private float scaleX = 0f;
    private float scaleY = 0f;
    private static final Pattern COMMA_PATTERN = Pattern.compile(",");
    private static int sdkVersion;

    static {
        int sdk;
        // A non-numeric SDK string falls back to 10000, so version comparisons against sdkVersion
        // treat the device as newer than any checked release.
        try {
            sdk = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException nfe) {
            sdk = 10000;
        }
        sdkVersion = sdk;
    }

    private boolean initialized;
    private boolean previewing;
    /**
     * Set by requestPreviewFrame and requestAutoFocus and cleared by stopPreview; left
     * package-visible rather than private.
     */
    Handler previewHandler;
    int previewMessageId;
    Handler autoFocusHandler;
    int autoFocusMessage;
    private Rect framingRect;
    private Rect framingRectInPreview;

    /** Callback for preview frames. */
    private final Camera.PreviewCallback previewCallback = new PreviewFrameCallback(this);

    /** Callback for autofocus results. */
    private final Camera.AutoFocusCallback autoFocusCallback = new AutoFocusResultCallback(this);

    /** Whether to use a one-shot preview callback instead of a repeating one. */
    boolean useOneShotPreview;

    /** Initializes the singleton with the given context. */
    public static void init(Context context) {
        // Only the first call creates the instance, so later calls keep the first context;
        // getInstance returns null until init has run.
        if (instance == null) {
            instance = new CameraManager(context);
        }
    }

    /** Gets the CameraManager singleton instance. */
    public static CameraManager getInstance() {
        return instance;
    }

    private CameraManager(Context context) {
        this.context = context;

        // Initializes the camera to null for now
        camera = null;

        initialized = false;
        previewing = false;
        useOneShotPreview = false;
    }

    /**
     * Returns the entry of a comma-separated list of decimal zoom values, times ten, that is
     * closest to tenDesiredZoom. The search starts from 0, and an entry replaces the best so far
     * only when it is strictly closer. For "1.0,2.0,3.0" and 27 the candidates 10, 20 and 30 have
     * distances 17, 7 and 3, so 30 is returned. Any entry that is not a number makes it return
     * tenDesiredZoom unchanged.
     */
    private static int findClosestZoom(CharSequence value, int tenDesiredZoom) {
        int closestValue = 0;
        String[] zoomValues = COMMA_PATTERN.split(value);
        for (String zoomValue : zoomValues) {
            zoomValue = zoomValue.trim();
            double zoom;
            try {
                zoom = Double.parseDouble(zoomValue);
            } catch (NumberFormatException nfe) {
                return tenDesiredZoom;
            }
            // The int cast truncates, so "1.25" becomes 12 rather than 13.
            int tenTimesZoom = (int) (10.0 * zoom);
            if (Math.abs(tenDesiredZoom - tenTimesZoom) < Math.abs(tenDesiredZoom - closestValue)) {
                closestValue = tenTimesZoom;
            }
        }
        return closestValue;
    }

    /**
     * Picks the "WxH" entry with the smallest sum of width and height differences from the screen,
     * stopping early on an exact match. For a 480x800 screen and "320x240,800x480", the distances
     * are 720 and 640, so 800x480 is chosen. Entries without 'x' or with non-numeric parts are
     * logged and skipped; if none parse, null is returned.
     */
    private static Point findBestPreviewSize(String previewSizeValueString, Point screenResolution) {
        String[] previewSizeValueStrings = COMMA_PATTERN.split(previewSizeValueString);
        int bestX = 0;
        int bestY = 0;
        int diff = Integer.MAX_VALUE;
        for (String previewSize : previewSizeValueStrings) {
            previewSize = previewSize.trim();
            int dimPosition = previewSize.indexOf('x');
            if ( dimPosition < 0) {
                Log.w(TAG, "Bad preview-size");
                continue;
            }
            int newX;
            int newY;
            try {
                newX = Integer.parseInt(previewSize.substring(0, dimPosition));
                newY = Integer.parseInt(previewSize.substring(dimPosition + 1));
            } catch (NumberFormatException nfe) {
                Log.w(TAG, "Bad preview-size");
                continue;
            }
            int newDiff = Math.abs(newX - screenResolution.x) + Math.abs(newY - screenResolution.y);
            if (newDiff == 0) {
                bestX = newX;
                bestY = newY;
                break;
            } else if (newDiff < diff) {
                bestX = newX;
                bestY = newY;
                diff = newDiff;
            }
        }
        if (bestX > 0 && bestY > 0) {
            return new Point(bestX, bestY);
        } else {
            return null;
        }
    }

    /**
     * Computes a zoom in tenths starting from MAX_ZOOM, lowers it to each reported maximum, snaps
     * it to the listed values and rounds it down to the zoom step, then writes it into parameters.
     * Example: max-zoom "2.0" cuts 27 to 20; a mot-zoom-step of "0.5" gives a step of 5, so 20
     * stays 20 and "zoom" becomes "2.0".
     */
    private static void setZoomParameters(Camera.Parameters parameters) {
        int zoom = MAX_ZOOM;
        String zoomSupportedString = parameters.get("zoom-supported");
        // Only an explicit false stops here; a missing key lets the zoom steps run.
        if (zoomSupportedString != null && !Boolean.parseBoolean(zoomSupportedString)) {
            return;
        }

        String maxZoomString = parameters.get("max-zoom");
        if (maxZoomString != null) {
            try {
                int tenTimesMaxZoom = (int) (10.0 * Double.parseDouble(maxZoomString));
                if (zoom > tenTimesMaxZoom) {
                    zoom = tenTimesMaxZoom;
                }
            } catch (NumberFormatException nfe) {
                Log.w(TAG, "Bad max-zoom: " + maxZoomString);
            }
        }

        String takingPictureZoomMaxString = parameters.get("taking-picture-zoom-max");
        if (takingPictureZoomMaxString != null) {
            try {
                // This value is parsed as an integer already in tenths, unlike max-zoom, which is
                // multiplied by ten.
                int tenTimesPictureMaxZoom = Integer.parseInt(takingPictureZoomMaxString);
                if (zoom > tenTimesPictureMaxZoom) {
                    zoom = tenTimesPictureMaxZoom;
                }
            } catch (NumberFormatException nfe) {
                Log.w(TAG, "Bad taking-picture-zoom-max: " + takingPictureZoomMaxString);
            }
        }

        String motZoomValuesString = parameters.get("mot-zoom-values");
        if (motZoomValuesString != null) {
            zoom = findClosestZoom(motZoomValuesString, zoom);
        }

        String motZoomStepString = parameters.get("mot-zoom-step");
        if (motZoomStepString != null) {
            String motZoomStepStringTrimmed = motZoomStepString.trim();
            double motZoomStep;
            try {
                motZoomStep = Double.parseDouble(motZoomStepStringTrimmed);
            } catch (NumberFormatException nfe) {
                motZoomStep = 0.0;
            }
            int tenTimesMotZoomStep = (int) (10.0 * motZoomStep);
            // Steps below 0.2, including an unparsable one read as 0, leave zoom unrounded;
            // otherwise zoom 27 with step 5 drops to 25.
            if (tenTimesMotZoomStep > 1) {
                zoom -= zoom % tenTimesMotZoomStep;
            }
        }

        // "zoom" is written only when max-zoom or a value list was reported, and
        // taking-picture-zoom only when its maximum was reported.
        if (maxZoomString != null || motZoomValuesString != null) {
            parameters.set("zoom", String.valueOf(zoom / 10.0));
        }

        if (takingPictureZoomMaxString != null) {
            parameters.set("taking-picture-zoom", zoom);
        }
    }

    /**
     * From API level FROYO on, the flash is switched through FlashMode using the open camera;
     * older systems go through LegacyFlash using the context.
     */
    private void setFlash(boolean on) {
        if(Integer.parseInt(android.os.Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) {
            FlashMode.getInstance().setFlash(on, camera);
        } else {
            LegacyFlash.setFlash(context, on);
        }
    }

    /**
     * Reads the supported sizes from "preview-size-values", or "preview-size-value" if that is
     * absent, and picks the one closest to the screen; screenResolution must already be set.
     */
    private Point findPreviewSize(Camera.Parameters parameters) {
        Point previewResolution = null;
        String previewSizeValueString = parameters.get("preview-size-values");
        if (previewSizeValueString == null) {
            previewSizeValueString = parameters.get("preview-size-value");
        }
        if (previewSizeValueString != null) {
            Log.v(TAG, "preview-size parameter: " + previewSizeValueString);
            previewResolution = findBestPreviewSize(previewSizeValueString, screenResolution);
        }
        // Example: an 854x480 screen gives 848x480, because shifting right and then left by 3
        // clears the low three bits.
        if (previewResolution == null) {
            // Ensure that the camera resolution is a multiple of 8.
            previewResolution = new Point((screenResolution.x >> 3) << 3, (screenResolution.y >> 3) << 3);
        }
        return previewResolution;
    }

    /**
     * Filled by getScreenResolution on the first openDriver and kept across later reopenings.
     */
    private Point screenResolution;
    /**
     * Recomputed by configureCamera on each open; read by getFramingRect and toPreviewRect.
     */
    Point previewResolution;


    /**
     * Measures the default display's width and height only once; every later call returns the
     * cached Point.
     */
    private Point getScreenResolution() {
        if (screenResolution == null) {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            screenResolution = new Point(display.getWidth(), display.getHeight());
        }
        return screenResolution;
    }

    /**
     * Records the default preview format for checkPreviewFormat, then sets the preview size, the
     * flash and, for two specific models, a fixed zoom, all on one Parameters object. Nothing
     * takes effect until setParameters at the end, so any new setting must be placed before that
     * call.
     */
    private void configureCamera() {
        Camera.Parameters parameters = camera.getParameters();
        previewFormat = parameters.getPreviewFormat();
        previewFormatName = parameters.get("preview-format");
        Log.v(TAG, "Default preview format: " + previewFormat + '/' + previewFormatName);

        previewResolution = findPreviewSize(parameters);
        Log.v(TAG, "Setting preview size: " + previewResolution.x + ", " + previewResolution.y);

        parameters.setPreviewSize(previewResolution.x, previewResolution.y);

        // One specific model on the Cupcake release gets flash-value 1; every other device gets 2.
        if (Build.MODEL.contains("Behold II") && sdkVersion == Build.VERSION_CODES.CUPCAKE) {
            parameters.set("flash-value", 1);
        } else {
            parameters.set("flash-value", 2);
        }
        parameters.set("flash-mode", "off");
        if (Build.MODEL.equals("HTC Magic") || Build.MODEL.equals("HTC Hero")) {
            parameters.set("zoom", "2.0");
            parameters.set("taking-picture-zoom", "20");
        }

        camera.setParameters(parameters);
    }

    /**
     * Maps a rectangle from screen coordinates to preview coordinates, scaling x by preview width
     * over screen width and y by preview height over screen height. Example: an 800x480 screen and
     * a 640x480 preview give scaleX 0.8 and scaleY 1.0, so left 100 becomes 80. With cache true,
     * the first result is stored in framingRectInPreview and returned by every later cached call,
     * whatever view is passed. With cache false, a new scaled copy is made each time.
     */
    public final Rect toPreviewRect(Rect view, boolean cache) {
        // The scales are computed once, so both resolutions must already be set, which means
        // openDriver has run.
        if (scaleX == 0.0f && scaleY == 0.0f) {
            scaleX = (float) previewResolution.x / (float) screenResolution.x;
            scaleY = (float) previewResolution.y / (float) screenResolution.y;
        }

        Rect rect = cache ? framingRectInPreview : new Rect(view);
        if (cache) {
            if (framingRectInPreview == null) {
                rect = new Rect(view);
                rect.left = (int) (rect.left * scaleX);
                rect.right = (int) (rect.right * scaleX);
                rect.top = (int) (rect.top * scaleY);
                rect.bottom = (int) (rect.bottom * scaleY);
                framingRectInPreview = rect;
            }
            rect = framingRectInPreview;
        } else {
            rect.left = (int) (rect.left * scaleX);
            rect.right = (int) (rect.right * scaleX);
            rect.top = (int) (rect.top * scaleY);
            rect.bottom = (int) (rect.bottom * scaleY);
        }
        return rect;
    }

    /**
     * Registers the preview callback, which passes preview frames on to the handler supplied.
     *
     * @param handler The handler to send the message to.
     */
    public final void requestPreviewFrame(Handler handler) {
        // Does nothing unless the camera is open and previewing; the handler and the decode
        // message id are kept for the preview callback.
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessageId = R.id.decode;
            // A one-shot callback delivers a single frame, so the caller must request again for
            // each further frame; the repeating one keeps delivering until stopPreview detaches
            // it.
            if (useOneShotPreview) {
                camera.setOneShotPreviewCallback(previewCallback);
            } else {
                camera.setPreviewCallback(previewCallback);
            }
        }
    }

    /**
     * Opens the camera driver and initializes the hardware parameters.
     *
     * @param holder The surface object which the camera will draw preview frames into.
     * @throws IOException Indicates the camera driver failed to open.
     */
    public final void openDriver(SurfaceHolder holder) throws IOException {
        // Does nothing if a camera is already open, so repeated calls keep the same camera and
        // parameters.
        if (camera == null) {
            camera = Camera.open();
            // Camera.open returns null on a device without a back-facing camera, and that case is
            // reported as an IOException.
            if (camera == null) {
                throw new IOException();
            }
            camera.setPreviewDisplay(holder);
            // Do the initialization work the first time we get a camera
            if (!initialized) {
                initialized = true;
                getScreenResolution();
            }

            // The preview size and flash settings are reapplied on every open, not only on the
            // first.
            configureCamera();
        }
    }

    /**
     * Releases the camera and clears the reference so the next openDriver opens it again.
     */
    public final void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Works like requestPreviewFrame: only while open and previewing, it stores the handler and
     * the auto-focus message id, then starts one focus pass that reports to autoFocusCallback.
     */
    public final void requestAutoFocus(Handler handler) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = R.id.auto_focus;
            camera.autoFocus(autoFocusCallback);
        }
    }

    /**
     * Turns the flash on before starting the preview if the "settings_flashlight" preference is
     * true (default false); the previewing flag makes repeat calls no-ops.
     */
    public final void startPreview() {
        if (camera != null && !previewing) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            if(sharedPref.getBoolean("settings_flashlight", false)) setFlash(true);
            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * Turns the flash off, detaches a repeating preview callback but leaves a one-shot one as it
     * is, stops the preview and clears both stored handlers.
     */
    public final void stopPreview() {
        if (camera != null && previewing) {
            setFlash(false);
            if (!useOneShotPreview) {
                camera.setPreviewCallback(null);
            }
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /**
     * Accepts NV16 or NV21 by constant, or "yuv420p" or "yuv420sp_custom" by name, using the
     * values saved by configureCamera; any other format throws IllegalArgumentException, so it
     * never returns false.
     */
    public final boolean checkPreviewFormat() {
        switch (previewFormat) {
            case ImageFormat.NV16:
            case ImageFormat.NV21:
                break;
            default:
                if (!"yuv420p".equals(previewFormatName) &&
                        !"yuv420sp_custom".equals(previewFormatName)) {
                    throw new IllegalArgumentException("Unsupported picture format: " + previewFormat + '/' + previewFormatName);
                }
        }
        return true;
    }

    /**
     * Calculates the framing rect which the UI should draw to show the user where to place the barcode.
     *
     * @return The framing rectangle, or null if the camera is not open.
     */
    public final Rect getFramingRect() {
        // Computed once and cached; null is returned only while the camera is closed and nothing
        // is cached yet.
        if (framingRect == null) {
            if (camera == null) {
                return null;
            }
            int width;
            int height;
            // A 320x240 preview gets a centred square of 5/6 of the short side: 240*5/6 = 200,
            // with offsets (320-200)/2 = 60 and (240-200)/2 = 20, giving (60,20)-(260,220).
            if (previewResolution.x == 320 && previewResolution.y == 240) {
                int squareSize = Math.min(previewResolution.x, previewResolution.y);
                width = squareSize * 5 / 6;
                height = squareSize * 5 / 6;
                int leftOffset = (previewResolution.x - width) / 2;
                int topOffset = (previewResolution.y - height) / 2;
                framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
            } else {
                // Other sizes take 5/6 of each side, clamp it to the bounds and centre it; 640x480
                // gives width 533 cut to 400 and height 400 cut to 360, so the result is
                // (120,60)-(520,420).
                width = previewResolution.x * 5 / 6;
                if (width < MIN_WIDTH) {
                    width = MIN_WIDTH;
                } else if (width > MAX_WIDTH) {
                    width = MAX_WIDTH;
                }
                height = previewResolution.y * 5 / 6;
                if (height < MIN_HEIGHT) {
                    height = MIN_HEIGHT;
                } else if (height > MAX_HEIGHT) {
                    height = MAX_HEIGHT;
                }
                int leftOffset = (previewResolution.x - width) / 2;
                int topOffset = (previewResolution.y - height) / 2;
                framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
            }
        }
        return framingRect;
    }
}
