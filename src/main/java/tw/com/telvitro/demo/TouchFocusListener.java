/*
 * Gives a touched view focus on press and release, and returns false so the view still handles the
 * touch itself.
 */
package tw.com.telvitro.demo;

import android.view.MotionEvent;
import android.view.View;

final class TouchFocusListener implements View.OnTouchListener {
	
	private ScreenshotDemo demo;
	
	TouchFocusListener(ScreenshotDemo demo) {
		this.demo = demo;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			if (!v.hasFocus()) {
				v.requestFocus();
			}
			break;

		default:
			break;
		}
		return false;
	}

}
