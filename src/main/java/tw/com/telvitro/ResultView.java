/*
 * Shows a decoded barcode result on a MapActivity. It reads the barcode type, decoded text and two
 * flags from the launching intent and hands them to a ResultPresenter, which does the display. If
 * the presenter cannot show the result, the screen closes at once. The back key goes to the
 * presenter first, the presenter is released on destroy, and a pending UiHelper toast is cancelled
 * on pause.
 */
package tw.com.telvitro;

import android.os.Bundle;
import android.view.KeyEvent;

import com.google.android.maps.MapActivity;

import tw.com.telvitro.ui.ResultPresenter;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public class ResultView extends MapActivity {
    private String decodedText = null;
    private String barcodeType = null;
    private boolean fromHistory = false;
    private boolean reopenView = false;

    private ResultPresenter resultPresenter = null;

    /**
     * MapActivity requires this answer; this screen reports that no route is displayed.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.decode_result);

        Bundle extrasFromScanResultIntent = getIntent().getExtras();
        // Without extras all four fields keep their defaults: null type and text and false flags.
        // They are still passed to the presenter.
        if (extrasFromScanResultIntent != null) {
            barcodeType = extrasFromScanResultIntent.getString("BARCODE_TYPE");
            decodedText = extrasFromScanResultIntent.getString("DECODE_STRING");
            fromHistory = extrasFromScanResultIntent.getBoolean("FROM_HISTORY");
            reopenView = extrasFromScanResultIntent.getBoolean("REOPEN_VIEW");
        }

        resultPresenter = new ResultPresenter(this);
        resultPresenter.setDisplayParams(barcodeType, decodedText, fromHistory, reopenView, "");
        if (! resultPresenter.showResult()) finish(); // close current view
    }

    @Override
    protected void onDestroy() {
        // Released before the superclass teardown.
        resultPresenter.release();
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, a false from goBack consumes the event. Any other result, or any other
        // key, falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (!resultPresenter.goBack())) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if (UiHelper.toast != null) {
            UiHelper.toast.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
}
