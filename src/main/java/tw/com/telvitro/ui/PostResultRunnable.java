/*
 * Runnable that hands a finished WebPreviewTask response to the host on the UI thread, first
 * hiding whichever wait indicator ShowLoadingRunnable showed.
 */
package tw.com.telvitro.ui;

import android.view.View;

final class PostResultRunnable implements Runnable {
    private WebPreviewTask task;
    private String result;

    PostResultRunnable(WebPreviewTask task, String result) {
        this.task = task;
        this.result = result;
    }

    public final void run() {
        // Matching ignores label order. Types 0, 7, 104 and 108 fall into default and reach
        // routeResult, as do unlisted types, whose break keeps them out of the 111 group. Types
        // 111, 115, 116 and 119 fall through into recordResult.
        switch (task.requestType) {
            case 0:
            case 7:
            case 104:
            case 108:
                task.host.waitScreen.setVisibility(View.GONE);
                // falls through
            default:
                task.host.routeResult(task.requestType, task.url, result);
                break;
            case 111:
            case 115:
            case 116:
            case 119:
            	task.host.locWaitScreen.setVisibility(View.GONE);             	
            	// falls through
            case 112:
            case 114:
            case 117:
            	task.host.recordResult(task.requestType, task.url, result);
            	break;
        }

    }
}
