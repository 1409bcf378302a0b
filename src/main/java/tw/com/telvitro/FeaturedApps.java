/*
 * Shows a list with one promotional entry and a web view that loads an app-wall page. onCreate
 * builds the entry as a ToolbarItem wrapped in NodeWrapper, hands the list to FeaturedAppsAdapter
 * and attaches click listeners, and the web view loads nothing until refresh is called. refresh
 * hides the more-apps panel, shows the wait screen, configures the web view with helper clients
 * built from this activity, and loads the page. The view fields are package-visible, and each
 * helper listener and client object is given this activity.
 */
package tw.com.telvitro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import tw.com.telvitro.services.IntentLauncher;
import tw.com.telvitro.ui.ToolbarItem;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public class FeaturedApps extends ActivityHelper {
	/**
	 * Holds the adapter's rows; onCreate adds the single entry before the adapter is built.
	 */
	private List items;
	private ListView listView;
	IntentLauncher launcher;
	WebView webView;
	LinearLayout moreAppsPanel;
	LinearLayout waitScreen;

	/**
	 * Type tag handed to ToolbarItem to mark the promotional entry.
	 */
	static final int ENTRY_TYPE_LOOKOUT = 1;
	static final int LOOKOUT_DIALOG_ID = 0x9001;

	private static final String LOOKOUT_URL = "http://lookout.go2cloud.org/aff_c?offer_id=4&aff_id=YOUR_AFFILIATE_ID&aff_sub=ExampleCorp&aff_sub2=ExampleApp&source=Partner";
	
	private static final String APP_WALL_URL = "http://ad.leadboltads.net/show_app_wall?section_id=YOUR_SECTION_ID";

	private String pendingUrl;

	/**
	 * Builds the same entry as onCreate and appends it to items.
	 */
	private void addLookoutEntry() {
		ToolbarItem lookoutItem = new ToolbarItem(getText(R.string.lookout_title).toString(), getText(R.string.lookout_desc).toString(),
				getResources().getDrawable(R.drawable.logo_lookout), getResources().getDrawable(R.drawable.arrow_right),
				ENTRY_TYPE_LOOKOUT);
		items.add(new NodeWrapper(lookoutItem));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			// Builds the dialog from a custom layout whose market button gets
			// AffiliateLinkClickListener. The case runs on into the empty default, so the built
			// dialog is still returned, while any other id returns null.
			case LOOKOUT_DIALOG_ID:
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.lookout_dialog, null);
				((Button) layout.findViewById(R.id.MarketButton)).setOnClickListener(new AffiliateLinkClickListener(this));
				dialog = new AlertDialog.Builder(this).setView(layout).create();

			default:
		}

		return dialog;
	}

	/**
	 * Opens the affiliate URL in whatever activity handles ACTION_VIEW for it.
	 */
	private void openLookoutSite() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LOOKOUT_URL));
		startActivity(intent);
	}
	
	/**
	 * Each call reapplies the zoom and JavaScript settings and attaches new client and
	 * touch-listener objects before reloading, so every refresh starts from the same
	 * configuration.
	 */
	void refresh()
	{
		moreAppsPanel.setVisibility(View.GONE);
		waitScreen.setVisibility(View.VISIBLE);
		
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new FeaturedAppsWebClient(this));
		webView.setOnTouchListener(new FocusOnTouchListener(this));
		webView.setWebChromeClient(new FeaturedAppsChromeClient(this));
		
		webView.loadUrl(APP_WALL_URL);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.featuredapps);
		items = new ArrayList();
		launcher = new IntentLauncher(this);
		listView = (ListView) findViewById(android.R.id.list);
		webView = (WebView) findViewById(R.id.web);
		moreAppsPanel = (LinearLayout) findViewById(R.id.moreapps);		
		waitScreen = (LinearLayout) findViewById(R.id.waitscreen);
		
		// Starts hidden; only refresh makes it visible.
		waitScreen.setVisibility(View.GONE);
		
		ToolbarItem lookoutItem = new ToolbarItem(getText(R.string.lookout_title).toString(), getText(R.string.lookout_desc).toString(),
				getResources().getDrawable(R.drawable.logo_lookout), getResources().getDrawable(R.drawable.arrow_right),
				ENTRY_TYPE_LOOKOUT);
		items.add(new NodeWrapper(lookoutItem));

		// Create our list and put it in a simple adapter that knows how to display data
		FeaturedAppsAdapter adapter = new FeaturedAppsAdapter(this, this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FeaturedAppsItemClickListener(this));
		UiHelper.loadAd(this);
		
		moreAppsPanel.setOnClickListener(new FeaturedAppsRefreshClickListener(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the UiHelper call in onStop, so each start call has a matching end call.
		UiHelper.startFlurry(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		UiHelper.endFlurry(this);
	}
}
