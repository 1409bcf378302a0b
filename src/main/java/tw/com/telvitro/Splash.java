/*
 * Shows the splash layout in onCreate; onStart, besides the UiHelper start call that the end call
 * in onStop matches, hands over to TelviTro at once.
 */
package tw.com.telvitro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public class Splash extends Activity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.splash);         
    } 
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Each start immediately launches TelviTro and finishes the splash, so it is never returned
	 * to.
	 */
	@Override
	 protected void onStart() {
	    super.onStart();         
		 UiHelper.startFlurry(this);

		// startActivity is issued before finish, so the launch request is made while this activity
		// is still running.
		Intent intent = new Intent(this, TelviTro.class);
		startActivity(intent); 
		finish();
	 } 
	   
	 @Override
	 protected void onStop() {
	   super.onStop();
	   UiHelper.endFlurry(this);
	 } 
}
