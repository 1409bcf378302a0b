package tw.com.telvitro.actions;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class AddressHandler extends Handler
{
	private ScanResultSaver listener;

	AddressHandler(ScanResultSaver ui)
	{
		listener = ui;
	}
	
	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(Message msg)
	{
		// Only message 1 carries an address. Any other what still calls saveResult, with an empty
		// string; a missing key gives null.
		String address = "";
		switch (msg.what)
		{
		case 1:
			Bundle bundle = msg.getData();
			address = bundle.getString("address");
			break;
		}

		listener.saveResult(address);
	}
}
