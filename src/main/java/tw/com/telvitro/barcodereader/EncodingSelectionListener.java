/*
 * Re-decodes the structured-append viewer's stored bytes whenever the user picks an encoding, and
 * remembers that choice. Position 0 means UTF8 and position 1 means Shift-JIS; the text view is
 * updated only for those two. The position is saved to the default preferences on every selection,
 * including any unmapped one.
 */
package tw.com.telvitro.barcodereader;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

final class EncodingSelectionListener implements AdapterView.OnItemSelectedListener {
  private StructuredAppendViewer viewer;
  
  EncodingSelectionListener(StructuredAppendViewer viewer) {
    this.viewer = viewer;
  }

  @Override
  public final void onItemSelected(final AdapterView parent, final View parentView,
      final int position, final long id) {
    String newEncoding = null;
    switch (position) {
    case 0:
      newEncoding = "UTF8";
      break;
    case 1:
      newEncoding = "Shift-JIS";
      break;
    default:
      break;
    }

    if (newEncoding != null) {
      String text = "";
      // If decoding throws, the view is set to an empty string instead.
      try {
        text = new String(viewer.textBytes, newEncoding);
      } catch (Exception e) {
      }
      viewer.textContent.setText(text);
    }

    SharedPreferences.Editor prefsEditor =
        PreferenceManager.getDefaultSharedPreferences(viewer).edit();
    prefsEditor.putInt("settings_structuredappend_encoding", position);
    prefsEditor.commit();
  }

  @Override
  public final void onNothingSelected(final AdapterView parent) {
  }
}
