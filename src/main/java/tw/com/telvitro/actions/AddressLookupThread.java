/*
 * Turns a "latitude,longitude" string into a short place name on a background thread and reports
 * the outcome to a handler. run parses the query and asks the platform Geocoder for at most one
 * address. It then posts a message whose what is 1, with "admin area, locality" under the
 * "address" key, or 0 when no address came back or the lookup failed.
 */
package tw.com.telvitro.actions;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.Locale;

final class AddressLookupThread extends Thread {
  private Context context;
  private Handler handler;
  private String query;

  AddressLookupThread(Context context, String query, Handler handler) {
    this.context = context;
    this.query = query;
    this.handler = handler;
  }

  public final void run() {
    Geocoder geocoder = new Geocoder(context, Locale.getDefault());
    String addressText;

    try {
      // "25.03,121.56" gives two parts and goes to the geocoder; a query with no comma or with
      // several commas reports 0 without any lookup.
      String[] coordinates = this.query.split(",");
      if ((coordinates != null) && (coordinates.length == 2)) {
        List<Address> list = geocoder.getFromLocation(Double.parseDouble(coordinates[0]),
                Double.parseDouble(coordinates[1]), 1);
        if ((list != null) && (list.size() > 0)) {
          Address address = list.get(0);
          addressText = address.getAdminArea() + ", " + address.getLocality();
        } else {
          addressText = null;
        }
      } else {
        addressText = null;
      }
    } catch (Exception e) {
      Message failure = Message.obtain();
      failure.setTarget(this.handler);
      failure.what = 0;
      failure.sendToTarget();
      return;
    } catch (Throwable e) {
      Message failure = Message.obtain();
      failure.setTarget(this.handler);
      failure.what = 0;
      failure.sendToTarget();
      throw e;
    }
    Message message = Message.obtain();
    message.setTarget(this.handler);
    if (addressText != null) {
      message.what = 1;
      Bundle bundle = new Bundle();
      bundle.putString("address", addressText);
      message.setData(bundle);
    } else {
      message.what = 0;
    }
    message.sendToTarget();
  }
}
