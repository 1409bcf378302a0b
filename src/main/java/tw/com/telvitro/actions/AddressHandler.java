/*
 * Receives the result of an address lookup on the handler's thread and passes it to the saver.
 */
package tw.com.telvitro.actions;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class AddressHandler extends Handler
{
	private ScanResultSaver saver;

	AddressHandler(ScanResultSaver saver)
	{
		this.saver = saver;
	}
	
	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(Message msg)
	{
		String address = "";
		// Only message code 1 carries an address, read from the "address" key of its bundle. Any
		// other code saves an empty string.
		switch (msg.what)
		{
		case 1:
			Bundle bundle = msg.getData();
			address = bundle.getString("address");
			break;
		}

		saver.saveResult(address);
	}
}
