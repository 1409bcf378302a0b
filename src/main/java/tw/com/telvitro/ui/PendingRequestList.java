/*
 * Holds queued ImageRequest objects in a stack that the loader thread pops from.
 */
package tw.com.telvitro.ui;

import android.widget.ImageView;

import java.util.Stack;

public final class PendingRequestList {
	
	private ImageLoader loader;
	
	Stack pending;
	
	public PendingRequestList(ImageLoader imageLoader) {
		loader = imageLoader;
		pending = new Stack();
	}
	
	public final void cancel(ImageView imageView) {
		int i = 0;
		// The index advances only when nothing is removed, because a removal shifts later entries
		// down.
		while (i < pending.size()) {
			if (((ImageRequest) pending.get(i)).imageView == imageView) {
				pending.remove(i);
			} else {
				i++;
			}
		}
	}
}
