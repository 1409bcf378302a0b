/*
 * A click opens an EncodeDialog for the Encoder, passed twice, along with its pendingAction as
 * read at click time.
 */
package tw.com.telvitro;

import android.view.View;

import tw.com.telvitro.dialog.EncodeDialog;

final class EncoderButtonListener implements View.OnClickListener {
	
	private Encoder encoder;
	
	EncoderButtonListener(Encoder encoder) {
		this.encoder = encoder;
	}
	
	@Override
	public final void onClick(View view) {
		EncodeDialog encoderDialog = new EncodeDialog(
			encoder, encoder, encoder.pendingAction);
		
		encoderDialog.show();		
	}
}
