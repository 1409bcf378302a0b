/*
 * List activity that sets the tab layout and attaches a VipListAdapter over an items list created
 * empty in onCreate; onStart and onStop pair UiHelper's start and end calls.
 */
package tw.com.telvitro;

import android.app.ListActivity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public class VipTab extends ListActivity {
	private List items;
	
	private static void fillItems() {}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab);
		this.items = new ArrayList();
		setListAdapter(new VipListAdapter(this, this, items));
	}
	
	@Override
    protected void onStart() {
		super.onStart();
		UiHelper.startFlurry(this);
    }
	
    @Override
    protected void onStop() {
        super.onStop();
        UiHelper.endFlurry(this);
    }
}
