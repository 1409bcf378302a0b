/*
 * Supplies a two-cell menu, about and settings, to an adapter view, and opens the matching screen
 * when a cell is clicked. Cells are built in getView, sized from the display height, with icons
 * decoded and rotated 270 degrees. The icon resource id stored as each view's tag lets getView
 * reuse a view built for the same position. onItemClick reads the same tag to tell which item was
 * chosen. Either click hides the menu before starting the activity.
 */
package tw.com.telvitro.barcodereader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import tw.com.telvitro.About;
import tw.com.telvitro.Settings;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

/**
 * 
 * Handles OnScreen Menu creation 
 *
 */
public final class OnScreenMenuAdapter extends BaseAdapter implements
                                                          AdapterView.OnItemClickListener {

  private Context context;
  private OnScreenMenu menu;
  private LayoutInflater inflater;

  public OnScreenMenuAdapter(OnScreenMenu menu, Context ctx) {

    super();
    this.menu = menu;
    this.context = ctx;
  }

  /**
   * Parallel to menuLabels: index i of each array describes the same cell, and the icon id doubles
   * as that cell's tag.
   */
  private Integer[] menuIcons = {

  android.R.drawable.ic_menu_info_details, R.drawable.menu_set };

  private Integer[] menuLabels = { R.string.menu_about, R.string.menu_settings };

  /**
   * The cell count follows the icon array, so both arrays must keep the same length.
   */
  public final int getCount() {

    return menuIcons.length;
  }

  public final Object getItem(int position) {

    return null;
  }

  public final long getItemId(int position) {

    return 0;
  }

  public final View getView(int position, View convertView, ViewGroup parent) {

    // A recycled convertView is returned as it is only when it was built for this position.
    if (convertView == null || !menuIcons[position].equals(convertView.getTag())) {
      // inflate view
      inflater = LayoutInflater.from(this.context);
      convertView = inflater.inflate(R.layout.on_screen_menu_item, null);
      // size the cell from the display height
      Display d = menu.windowManager.getDefaultDisplay();
      // Two square cells plus 8-px gaps fill the display height. For example, a 480-px-high
      // display gives (480 - 24) >> 1 = 228 px per cell.
      int cellSize = (d.getHeight() - (8 * 3)) >> 1;
      convertView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
      convertView.setPadding(8, 8, 8, 8);
      // set menu label
      QuickTextView tv = (QuickTextView) convertView
          .findViewById(R.id.icon_text);
      
      int scrWidth = d.getWidth();
      int scrHeight = d.getHeight();
      
      // On a 427 by 320 display the label is hidden, leaving only the icon.
      if (scrWidth == 427 && scrHeight == 320) {
        tv.setVisibility(View.GONE);
      } else {
        tv.setText(this.context.getText(menuLabels[position]).toString());
        tv.setTextColor(Color.BLACK);
      }
      // set menu icon
      ImageView icon = (ImageView) convertView.findViewById(R.id.icon_image);
      Bitmap bm =
        BitmapFactory.decodeResource(this.context.getResources(),
        menuIcons[position]);
      int width = bm.getWidth();
      int height = bm.getHeight();
      Matrix mtx = new Matrix();
      mtx.postRotate(270);
      // Creates a rotated copy of the decoded icon with filtering on, so its width and height
      // swap.
      bm = Bitmap.createBitmap(bm, 0, 0, width, height, mtx, true);
      icon.setImageDrawable(new BitmapDrawable(bm));
      // set menu reference handler
      convertView.setTag(menuIcons[position]);
    }
    return convertView;
  }

  public final void onItemClick(
    AdapterView<?> parent,
    View view,
    int position,
    long id) {

    // The tag set in getView is the only thing that tells the two items apart here.
    int tag = (Integer) view.getTag();
    // "About" menu item
    if (tag == android.R.drawable.ic_menu_info_details) {
      menu.setVisible(false);
      UiHelper.startActivityByClassName(view.getContext(),
        About.class.getName());
    }
    // "Settings" menu item
    if (tag == R.drawable.menu_set) {
      menu.setVisible(false);
      UiHelper.startActivityByClassName(view.getContext(),
        Settings.class.getName());
    }
  }

}
