/*
 * Builds the labelled generator menu row from the generator drawable and the create-barcode
 * tooltip, and registers a CreateBarcodeClickListener holding this action and the presenter.
 */
package tw.com.telvitro.actions;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import tw.com.telvitro.ui.ResultPresenter;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

/**
 * Menu item for creating a barcode. fromEditor is stored for CreateBarcodeClickListener to
 * read.
 */
public final class CreateBarcodeAction
{
	private Drawable icon;
	private View view;
	boolean fromEditor;
	
	public CreateBarcodeAction(ResultPresenter host, Activity activity, boolean fromEditor)
	{
		this.fromEditor = fromEditor;
		icon = activity.getResources().getDrawable(R.drawable.generator);
		CharSequence tip = activity.getText(R.string.toolbar_tip_createbarcode);
		// The row is inflated now with host.layoutInflater, so the presenter's inflater must
		// already be usable when this action is built.
		view = UiHelper.createMenuItem(host.layoutInflater, tip.toString(),	icon);
		view.setOnClickListener(new CreateBarcodeClickListener(this, host));
	}
	
	public final View getView()
	{
		return view;
	}
}
