/*
 * Gives a touched view focus on press or release if it lacks focus, and returns false so the view
 * still handles the touch itself.
 */
package tw.com.telvitro;

import android.view.MotionEvent;
import android.view.View;

final class FocusOnTouchListener implements View.OnTouchListener {
	private FeaturedApps apps;
	FocusOnTouchListener(final FeaturedApps tab) {
		apps = tab;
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
		}
		return false;
	}
}
