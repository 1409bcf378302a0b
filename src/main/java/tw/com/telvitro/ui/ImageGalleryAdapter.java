/*
 * Feeds a gallery one ImageView per image link in items, and an ImageLoader fills each view
 * asynchronously. Cell size is fixed in the constructor from the host's isProductBarcode flag and
 * the screen density.
 */
package tw.com.telvitro.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

import tw.com.quickmarklite.R;

final class ImageGalleryAdapter extends BaseAdapter {
	private ResultPresenter host;
	private Context context;
	private List items;
	public ImageLoader imageLoader;	
	private final float density;
	private final int itemWidth;
	private final int itemHeight;
	
	public ImageGalleryAdapter(ResultPresenter host, Context context, List items) {
		this.host = host;
		this.context = context;
		this.items = items;
		imageLoader = new ImageLoader(context.getApplicationContext());
		density = this.context.getResources().getDisplayMetrics().density;
		// Converts dp to px with rounding; at density 1.5, 85 dp gives 128 px and 120 dp gives 180
		// px.
		if (host.isProductBarcode) {
			itemWidth = (int) (85 * density + 0.5f);
			itemHeight = (int) (120 * density + 0.5f);
		} else {
			itemWidth = (int) (100 * density + 0.5f);
			itemHeight = (int) (80 * density + 0.5f);
		}
	}
	
	@Override
	public final int getCount() {
		return items.size();
	}
	
	@Override
	public final Object getItem(int position) {
		// Returns the position itself, not the link.
		return position;
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		
		if (items != null && items.size() > position) {
			String link = (String) items.get(position);
			if (link != null && link.length() > 0) {
				// The tag lets the loader thread check that this view still wants this URL before
				// it sets the bitmap.
				imageView.setTag(link);
				imageLoader.displayImage(link, context, imageView);
			} else {
				imageView.setImageResource(R.drawable.loading);
			}
		} else {
			// A null list, a position past the end or a null or empty link all show the loading
			// drawable.
			imageView.setImageResource(R.drawable.loading);
		}
		
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setLayoutParams(new Gallery.LayoutParams(itemWidth, itemHeight));
		imageView.setId(position);
		return imageView;
	}
}
