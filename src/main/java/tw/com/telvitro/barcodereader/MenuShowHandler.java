/*
 * Handler that turns MSG_SHOW into owner.setVisible(true) on its looper's thread, so showing the
 * menu can be queued or delayed with an ordinary message send.
 */
package tw.com.telvitro.barcodereader;

import android.os.Handler;
import android.os.Message;

final class MenuShowHandler extends Handler {
	private OnScreenMenu owner;

	MenuShowHandler(final OnScreenMenu owner) {
		this.owner = owner;
	}

	@SuppressWarnings("incomplete-switch")
    @Override
	public void handleMessage(final Message message) {
		// Only MSG_SHOW is handled, showing the owner; other messages are ignored.
		switch (message.what) {
		case OnScreenMenu.MSG_SHOW:
			owner.setVisible(true);
			break;
		}
	}

}
