/*
 * Lets the user pick a place on a map, by typed address search or by choosing a contact, and
 * encode it with a name and an optional phone as VCARD text. runGeocode starts a GeocodeThread
 * with a handler. showLocation takes a "lat,lng" string, fills the coordinate fields, and moves
 * the single overlay marker and the map center there. Picking a contact returns under request code
 * 1, which resets the fields, copies the address, name and phone from the extras, and geocodes the
 * address. The done button checks the fields and launches the encoder with request code 0, whose
 * RESULT_OK reply closes this screen.
 */
package tw.com.telvitro.create;

import android.content.Intent;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tw.com.telvitro.Encoder;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public class EditLocationActivity extends MapActivity implements
		View.OnClickListener {

	EditText searchField;

	private MapView mapView;

	private ImageButton searchButton;

	EditText latitudeField;

	EditText longitudeField;

	private EditText nameField;

	private EditText phoneField;

	private String requiredMessage;

	/**
	 * mapController, locationOverlay and geocoder, like searchField and the coordinate fields, are
	 * package-private, so other classes in this package can reach them. All of them are set in
	 * onCreate.
	 */
	MapController mapController;

	LocationOverlay locationOverlay;

	Geocoder geocoder;

	/**
	 * Empties the coordinate, name and phone fields but leaves searchField alone, so a search can
	 * still use the typed text after clearing.
	 */
	private void clearFields() {
		latitudeField.setText("");
		longitudeField.setText("");
		nameField.setText("");
		phoneField.setText("");
	}

	/**
	 * Each call starts a new thread, handing it this activity and the handler h.
	 */
	void runGeocode(final Handler h) {
		final Thread thread = new GeocodeThread(this, h);
		thread.start();
	}

	void showLocation(final String location) {
		if (location != null) {
			// The text before the first comma is the latitude and the text after it is the
			// longitude; any third piece is ignored. A null location changes nothing.
			if (location.contains(",")) {
				String lat = location.split(",")[0];
				String lng = location.split(",")[1];
				latitudeField.setText(lat);
				longitudeField.setText(lng);
				// GeoPoint takes microdegrees, so each value is multiplied by 1E6 and truncated:
				// 25.03 gives 25030000. A piece that is not a number makes Double.valueOf throw
				// after both fields have already been set.
				final GeoPoint point = new GeoPoint(
						(int) (Double.valueOf(lat) * 1E6), (int) (Double
								.valueOf(lng) * 1E6));
				final List<OverlayItem> items = new ArrayList<OverlayItem>();
				items.add(new OverlayItem(point, "", ""));
				// The overlay holds just this one item, replacing any earlier marker, and the map
				// is recentered through the overlay's getCenter.
				locationOverlay.setItems(items);
				mapController.setCenter(locationOverlay.getCenter());
			} else {
				// Without a comma the marker is removed, but the coordinate fields are left as
				// they are.
				locationOverlay.setItems(new ArrayList<OverlayItem>(1));
			}
		}
	}

	/**
	 * Puts the text into the extras the Encoder reads and starts it with request code 0, the code
	 * onActivityResult finishes on.
	 */
	private void launchEncoder(String data, String title) {
		Bundle b = new Bundle();
		b.putString("ENCODER_DATA", data);
		b.putString("ENCODER_TITLE", title);
		b.putInt("ENCODER_CODETYPE", 1);
		b.putBoolean("FROM_HISTORY", false);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setClassName(getPackageName(), Encoder.class.getName());
		i.putExtras(b);
		startActivityForResult(i, 0);
	}

	/**
	 * Builds the same VCARD text as the done branch of onClick and launches the encoder. Each
	 * missing required field shows its toast and returns early.
	 */
	private void buildVCard() {
		StringBuffer builder = new StringBuffer();
		builder.append("BEGIN:VCARD");
		builder.append("\n");

		String lat = latitudeField.getText().toString();
		if (lat != null && lat.length() > 0) {
			builder.append("GEO:");
			builder.append(lat);
			builder.append(";");
		} else {
			Toast
					.makeText(
							this,
							String.format(requiredMessage,
									getText(R.string.share_location_lat).toString()),
							Toast.LENGTH_SHORT).show();
			return;
		}
		String lng = longitudeField.getText().toString();
		if (lng != null && lng.length() > 0) {
			builder.append(lng);
			builder.append("\n");
		} else {
			Toast
					.makeText(
							this,
							String.format(requiredMessage,
									getText(R.string.share_location_lng).toString()),
							Toast.LENGTH_SHORT).show();
			return;
		}

		String name = nameField.getText().toString();
		if (name != null && name.length() > 0) {
			builder.append("N:");
			builder.append(name);
			builder.append("\n");
		} else {
			Toast.makeText(this,
					String.format(requiredMessage, getText(R.string.msg_Item_Name).toString()),
					Toast.LENGTH_SHORT).show();
			return;
		}

		String phone = phoneField.getText().toString();
		if (phone != null && phone.length() > 0) {
			builder.append("TEL:");
			builder.append(phone);
			builder.append("\n");
		}

		builder.append("END:VCARD");
		String data = builder.toString();
		String title = builder.toString();
		launchEncoder(data, title);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 0 is the encoder launch; request 1 is the ContactsPicker started from
		// btn_newitem.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				finish();
			} else if (requestCode == 1) {
				// The old search text and fields are cleared first, so values from an earlier pick
				// do not mix with the new contact. Any extra that is null or empty leaves its
				// field blank.
				searchField.setText("");
				clearFields();
				String address = data.getExtras().getString("extra_address");
				if (address != null && address.length() > 0) {
					searchField.setText(address);
					runGeocode(new GeoAddressHandler(this));
				}
				String name = data.getExtras().getString("extra_name");
				if (name != null && name.length() > 0) {
					nameField.setText(name);
				}
				String phone = data.getExtras().getString("extra_phone_main");
				if (phone != null && phone.length() > 0) {
					phoneField.setText(phone);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The checks run in a fixed order: latitude, longitude, name. The first empty one shows a
		// toast and stops. The phone is optional.
		switch (v.getId()) {
		case R.id.btn_newitem:
			// Opens ContactsPicker with the location template; its reply arrives in
			// onActivityResult under request code 1.
			Intent i = new Intent(this, ContactsPicker.class);
			i.putExtra("template_type", "template/location");
			startActivityForResult(i, 1);
			break;
		case R.id.btnsearch:
			// The old coordinates and contact fields are cleared before the new search starts.
			clearFields();
			runGeocode(new GeoAddressHandler(this));
			break;
		case R.id.btn_done:
			StringBuffer builder = new StringBuffer();
			builder.append("BEGIN:VCARD");
			builder.append("\n");

			// The value is built as latitude, then ';', then longitude. Example: lat 25.03 and
			// lng 121.56 give "GEO:25.03;121.56".
			String lat = latitudeField.getText().toString();
			if (lat != null && lat.length() > 0) {
				builder.append("GEO:");
				builder.append(lat);
				builder.append(";");
			} else {
				Toast
						.makeText(
								this,
								String.format(requiredMessage,
										getText(R.string.share_location_lat).toString()),
								Toast.LENGTH_SHORT).show();
				break;
			}
			String lng = longitudeField.getText().toString();
			if (lng != null && lng.length() > 0) {
				builder.append(lng);
				builder.append("\n");
			} else {
				Toast
						.makeText(
								this,
								String.format(requiredMessage,
										getText(R.string.share_location_lng).toString()),
								Toast.LENGTH_SHORT).show();
				break;
			}

			String name = nameField.getText().toString();
			if (name != null && name.length() > 0) {
				builder.append("N:");
				builder.append(name);
				builder.append("\n");
			} else {
				Toast.makeText(this,
						String.format(requiredMessage, getText(R.string.msg_Item_Name).toString()),
						Toast.LENGTH_SHORT).show();
				break;
			}

			String phone = phoneField.getText().toString();
			if (phone != null && phone.length() > 0) {
				builder.append("TEL:");
				builder.append(phone);
				builder.append("\n");
			}

			builder.append("END:VCARD");
			// The same text serves as both the encoder's data and its title.
			String data = builder.toString();
			String title = builder.toString();
			launchEncoder(data, title);
			break;
		case R.id.btn_discard:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_location);
		findViewById(R.id.btn_done).setOnClickListener(this);
		findViewById(R.id.btn_discard).setOnClickListener(this);

		findViewById(R.id.ltnewitem).setVisibility(View.GONE);

		searchField = (EditText) findViewById(R.id.searchtext);
		searchButton = (ImageButton) findViewById(R.id.btnsearch);
		latitudeField = (EditText) findViewById(R.id.edit_lat);
		longitudeField = (EditText) findViewById(R.id.edit_lng);
		nameField = (EditText) findViewById(R.id.edit_name);
		phoneField = (EditText) findViewById(R.id.edit_phone);

		searchButton.setOnClickListener(this);
		searchField
				.setOnEditorActionListener(new LocationSearchActionListener(
						this));

		requiredMessage = getText(R.string.required_err).toString();

		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setSatellite(false);
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();
		mapController.setZoom(17);
		// The geocoder is fixed to an English (US) locale instead of the device locale.
		Locale loc = new Locale("en", "us");
		geocoder = new Geocoder(this, loc);
		
        locationOverlay = new LocationOverlay(this, getResources().getDrawable(R.drawable.mylocation));

		mapView.getOverlays().add(locationOverlay);
		
		// The overlay starts with no items until showLocation gives it one.
		locationOverlay.setItems(new ArrayList<OverlayItem>(1));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The UiHelper start and end calls are paired with onStart and onStop.
		UiHelper.startFlurry(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		UiHelper.endFlurry(this);
	}

}
