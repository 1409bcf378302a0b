package tw.com.telvitro.barcodereader;

import android.os.Handler;
import android.os.Message;

final class ScanMessageHandler extends Handler {
	private OnScreenMenu owner;

	ScanMessageHandler(final OnScreenMenu owner) {
		this.owner = owner;
	}

	@SuppressWarnings("incomplete-switch")
    @Override
	public void handleMessage(final Message message) {
		// Only what == 1 is handled, showing the owner; other messages are ignored.
		switch (message.what) {
		case 1:
			owner.setVisible(true);
			break;
		}
	}

}
