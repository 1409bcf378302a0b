/*
 * Runnable that WebPreviewTask sends to the UI thread before a request. Types 0, 7, 104 and 108
 * show waitScreen with the webpreview_loadwait text; 111, 115, 116 and 119 show locWaitScreen;
 * other types show nothing. These groups match the ones PostResultRunnable hides.
 */
package tw.com.telvitro.ui;

import android.view.View;

import tw.com.quickmarklite.R;

final class ShowLoadingRunnable implements Runnable {
    private WebPreviewTask task;

    ShowLoadingRunnable(WebPreviewTask task) {
        this.task = task;
    }

    public final void run() {
        switch (task.requestType) {
            case 0:
            case 7:
            case 104:
            case 108:
                task.host.waitScreen.setVisibility(View.VISIBLE);
                task.host.loadingText.setText(R.string.webpreview_loadwait);
                break;
            case 111:
            case 115:
            case 116:
            case 119:
            	task.host.locWaitScreen.setVisibility(View.VISIBLE);             	
            	break;
            default:
                break;
        }
    }
}
