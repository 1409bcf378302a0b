package tw.com.telvitro;

import android.view.View;
import android.widget.AdapterView;

import tw.com.telvitro.barcodereader.CameraActivity;
import tw.com.telvitro.demo.CameraShot;
import tw.com.telvitro.demo.ScreenshotDemo;
import tw.com.telvitro.ui.UiHelper;

/**
 * Opens the activity that matches the tapped scan-toolbar item's code.
 */
final class ScanItemClickListener implements AdapterView.OnItemClickListener {
	private ScanTab tab;
	ScanItemClickListener(ScanTab tab) {
		this.tab = tab;
	}
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each row's tag must be a ScanViewHolder whose data is a ScanItemHolder, or these casts
		// throw.
		ScanViewHolder viewHolder = (ScanViewHolder)view.getTag();
		ScanItemHolder scanItem = (ScanItemHolder)viewHolder.data;
		// The scan tab's row codes open the camera, manual entry, screenshot demo and camera shot
		// screens. Any other code does nothing.
		if(scanItem.item.getCode()==ScanTab.MENU_SCAN) {
			UiHelper.startActivityByClassName(
					view.getContext(),
					CameraActivity.class.getName());
		}
			
		else if(scanItem.item.getCode()==ScanTab.MENU_MANUAL_KEYIN) {
			UiHelper.startActivityByClassName(
					view.getContext(),
					ManualKeyin.class.getName());
		}
			
		else if(scanItem.item.getCode()==ScanTab.MENU_SCREENSHOT) {
			UiHelper.startActivityByClassName(
					view.getContext(),
					ScreenshotDemo.class.getName());
		}
		else if(scanItem.item.getCode()==ScanTab.MENU_CAMERA_SHOT) {
			UiHelper.startActivityByClassName(
					view.getContext(),
					CameraShot.class.getName());
		}
	}
}
