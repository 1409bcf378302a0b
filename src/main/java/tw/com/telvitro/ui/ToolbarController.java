/*
 * Sets up an activity's text toolbar. It finds the content EditText and the toolbar layout by id,
 * then adds the copy, select-all, create-barcode and share action views, followed by a plain
 * right-hand image, in that order. setText clears the EditText, shows the new string and keeps it
 * in the text field.
 */
package tw.com.telvitro.ui;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tw.com.telvitro.actions.CopyAction;
import tw.com.telvitro.actions.CreateBarcodeAction;
import tw.com.telvitro.actions.SelectAllShortcut;
import tw.com.telvitro.actions.ShareAction;
import tw.com.quickmarklite.R;

public final class ToolbarController {

	public EditText editText;

	private ResultPresenter host;

	private Activity activity;

	private String text;

	private LinearLayout toolbar;

	public ToolbarController(ResultPresenter parent, Activity activity) {

		text = "";

		this.host = parent;
		
		// The activity's layout must already contain etxtContent and txttoolbar; otherwise
		// findViewById returns null and the addView calls throw.
		editText = (EditText)activity.findViewById(R.id.etxtContent);

		this.toolbar = (LinearLayout) activity.findViewById(R.id.txttoolbar);

		this.activity = activity;

		this.toolbar
				.addView(new CopyAction(host, activity, true).getView());
		this.toolbar.addView(new SelectAllShortcut(host, activity, this)
				.getView());
		this.toolbar.addView(new CreateBarcodeAction(host,
				activity, true).getView());
		this.toolbar.addView(new ShareAction(host, activity,
				true).getView());		

		this.toolbar.addView(this.createRightButton());

	}


	private void clearText() {
		editText.setText("");
	}

	
	/**
	 * Builds the last toolbar child: an image sized to its content, with no click listener set
	 * here.
	 */
	private ImageView createRightButton(){
		ImageView logo = new ImageView(this.activity);
        logo.setImageResource(R.drawable.btn_toolbar_right);
        logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        logo.setLayoutParams(new ViewGroup.LayoutParams(
                  ViewGroup.LayoutParams.WRAP_CONTENT, 
                  ViewGroup.LayoutParams.WRAP_CONTENT));
        return logo;
	}
	
	public final void setText(String text) {
		clearText();
		this.text = text;
		editText.setText(this.text);

	}
	

}
