/*
 * Thin driver around one ResultPresenter that is bound to the activity. setResultParams stores a
 * scan's format, text and location, start passes them on and shows them, handleBack forwards a
 * back press, and stop releases the presenter. The expected order is set, start, any back presses,
 * then stop. The fields stay set after start, so a second start shows the same scan again.
 */
package tw.com.telvitro.barcodereader;

import android.app.Activity;

import tw.com.telvitro.ui.ResultPresenter;

/**
 * Holds the parameters for a {@link ResultPresenter} and drives it.
 */
public final class ResultPanel {
    private Activity activity;
    private ResultPresenter resultPresenter;
    /**
     * Stays null until setResultParams is called, as do barcodeFormat and text.
     */
    private String location;
    private String barcodeFormat;
    private String text;

    /**
     * Creates a new ResultPanel.
     * 
     * @param activity the current activity
     */
    public ResultPanel(final Activity activity) {
        this.activity = activity;
        // One ResultPresenter per panel, created here and reused by every start.
        resultPresenter = new ResultPresenter(this.activity);
    }

    /**
     * Set the parameters passed on by {@link #start()}.
     * 
     * @param barcodeFormat the code type key
     * @param text the decoded text
     * @param location the "lat,lon" of the scan, or ""
     */
    public void setResultParams(String barcodeFormat, String text, String location) {
        this.barcodeFormat = barcodeFormat;
        this.text = text;
        this.location = location;
    }

    /**
     * Passes the stored parameters on and shows the result.
     * 
     * @return the result of {@link ResultPresenter#showResult()}
     */
    public boolean start() {
        // Call setResultParams first, or nulls are passed. The location goes last, and both flags
        // are always false.
        resultPresenter.setDisplayParams(barcodeFormat, text, false,
                false, location);
        // The boolean comes straight from showResult and is not interpreted here.
        return resultPresenter.showResult();
    }

    /**
     * @return the result of {@link ResultPresenter#goBack()}
     */
    public boolean handleBack() {
        // The presenter decides whether it consumed the back press, and its answer is passed up
        // unchanged.
        return resultPresenter.goBack();
    }

    /**
     * Releases the wrapped view.
     */
    public void stop() {
        // The wrapped view is not recreated, so start after stop reuses the released view.
        resultPresenter.release();
    }

}
