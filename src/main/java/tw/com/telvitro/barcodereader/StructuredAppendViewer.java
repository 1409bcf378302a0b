/*
 * Shows a file from the app's private storage either as editable text or as an image. The intent
 * extras FILE_NAME and VIEWER_TYPE ("TEXT" or "IMAGE") choose the file and which of the two panels
 * is visible; the other panel is hidden. Text files are read whole into textBytes, decoded as
 * UTF-8 and shown, and the encoding spinner is filled and set to the saved preference index. Image
 * files are copied into memory and decoded into a Bitmap. onCreate and showContent run the same
 * loading steps, and onStart and onStop pair UiHelper calls around the visible period.
 */
package tw.com.telvitro.barcodereader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public class StructuredAppendViewer extends Activity{

	EditText textContent;
	/**
	 * Raw bytes of the loaded text file; it is reset to null before each read.
	 */
	byte[] textBytes;
	private Spinner encodingSpinner;

	private LinearLayout imageViewer;
	private ImageView imageView;
	private LinearLayout textViewer;
	
	private String fileName;
	private String viewerType;

	private void showContent() {
		FileInputStream imageStream = null;
		// fileName and viewerType must already be set; any viewerType other than TEXT or IMAGE
		// leaves both panels as they are.
		if(viewerType.equals("TEXT")){
			imageViewer.setVisibility(View.GONE);
			textViewer.setVisibility(View.VISIBLE);
			FileInputStream stream = null;
			// An empty file name, or a file that cannot be opened, leaves the panel empty.
			if(!fileName.equals(""))
				try {
					stream=openFileInput(fileName);
				} catch (FileNotFoundException e) {
					stream = null;
				}
			if(stream!=null){
				textBytes = null;
				try {
					// The buffer is sized from the channel's length, so the whole file is held in
					// one array.
					textBytes= new byte[(int)stream.getChannel().size()];
				} catch (IOException e) {
				}
				try {
					stream.read(textBytes);
				} catch (IOException e) {
				}
				try {
					stream.close();
				} catch (IOException e) {
				}
				String text = "";
				try {
					// Failed decoding leaves text as the empty string.
					text = new String(textBytes,"UTF8");
				} catch (Exception e) {
				}
				textContent.setText(text);

				int prevEncoding = PreferenceManager.getDefaultSharedPreferences(this)
						.getInt("settings_structuredappend_encoding", 0);
				// Only indexes 0 and 1 are accepted; a stored 2 or -1 falls back to 0.
				if(prevEncoding < 0 || prevEncoding > 1){
					prevEncoding = 0;
				}
				ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
						this, R.array.text_encoding, android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				encodingSpinner.setAdapter(adapter);
				encodingSpinner.setSelection(prevEncoding);
				// The listener is built with this activity as its argument.
				encodingSpinner.setOnItemSelectedListener(new EncodingSelectionListener(this));
			}
		}else if(viewerType.equals("IMAGE")){
			imageViewer.setVisibility(View.VISIBLE);
			textViewer.setVisibility(View.GONE);
			if(!fileName.equals(""))
				try {
					imageStream=openFileInput(fileName);
				} catch (FileNotFoundException e) {
				}
			if(imageStream!=null){
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int i;
				try {
					// Copies one byte at a time until read returns -1 at end of stream.
					while((i = imageStream.read())!=-1)
						baos.write(i);
				} catch (IOException e) {
				}
				try {
					imageStream.close();
				} catch (IOException e) {
				}
				byte[] data = baos.toByteArray();
				// decodeByteArray returns null for bytes that are not a decodable image; in that
				// case the ImageView keeps its previous content.
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				try {
					baos.close();
				} catch (IOException e) {
				}
				if(bitmap!=null)
					imageView.setImageBitmap(bitmap);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.structuredappend_viewer);
		 
		// Without extras, fileName and viewerType stay unset.
		Bundle bundle = this.getIntent().getExtras();
		if( bundle != null ){
			fileName = bundle.getString("FILE_NAME");
			viewerType = bundle.getString("VIEWER_TYPE");
		}
		 // Views are looked up before either branch uses them.
		 imageViewer =(LinearLayout) findViewById(R.id.imageviewer);
		 textViewer =(LinearLayout) findViewById(R.id.textviewer);
		 imageView = (ImageView) findViewById(R.id.Image);
		 textContent = (EditText)findViewById(R.id.textContent);
		 encodingSpinner = (Spinner)findViewById(R.id.text_encoding);
		 
		// Same loading steps as showContent, run once at creation.
		if(viewerType.equals("TEXT")){
			imageViewer.setVisibility(View.GONE);
			textViewer.setVisibility(View.VISIBLE);
			FileInputStream stream = null;
			if(!fileName.equals(""))
				try {
					 stream=StructuredAppendViewer.this.openFileInput(fileName);
				} catch (FileNotFoundException e) {
					stream = null;
				}
			if(stream!=null){
				textBytes = null;
				try {
					textBytes= new byte[(int)stream.getChannel().size()];
				} catch (IOException e) {
				}
				try {
					stream.read(textBytes);
				} catch (IOException e) {
				}
				try {
					stream.close();
				} catch (IOException e) {
				}
				String text = "";
				try {
					text = new String(textBytes,"UTF8");
				} catch (Exception e) {
				}
				textContent.setText(text);
				
				int prevEncoding = PreferenceManager.getDefaultSharedPreferences(this)
						.getInt("settings_structuredappend_encoding", 0);
				if(prevEncoding < 0 || prevEncoding > 1){
					prevEncoding = 0;
				}
				ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
						this, R.array.text_encoding, android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				encodingSpinner.setAdapter(adapter);
				encodingSpinner.setSelection(prevEncoding);
				encodingSpinner.setOnItemSelectedListener(new EncodingSelectionListener(this));
			} 
		}else if(viewerType.equals("IMAGE")){
			imageViewer.setVisibility(View.VISIBLE);
			textViewer.setVisibility(View.GONE);
			FileInputStream stream=null;
			if(!fileName.equals(""))
				try {
					stream=StructuredAppendViewer.this.openFileInput(fileName);
				} catch (FileNotFoundException e) {
				}
			if(stream!=null){
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int i;
				try {
					while((i = stream.read())!=-1)
						baos.write(i);
				} catch (IOException e) {
				}
				try {
					stream.close();
				} catch (IOException e) {
				}
				byte[] data = baos.toByteArray();
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				try {
					baos.close();
				} catch (IOException e) {
				}
				if(bitmap!=null)
					imageView.setImageBitmap(bitmap);
			}			
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Started here and ended in onStop, so each start is matched by an end while the activity
		// is visible.
		UiHelper.startFlurry(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		UiHelper.endFlurry(this);
	}

}
