/*
 * Worker loop over the loader's pending stack. While the stack is empty it waits on the stack's
 * monitor. It then pops the newest request, fetches and caches its bitmap, and posts the bitmap to
 * the view on the UI thread. An interrupt ends the loop.
 */
package tw.com.telvitro.ui;

import android.app.Activity;
import android.graphics.Bitmap;

public final class ImageLoaderThread extends Thread {
	
	private ImageLoader loader;
	
	public ImageLoaderThread(ImageLoader loader) {
		this.loader = loader;
	}

	@Override
	public final void run() {
		try {
			do {
				if (loader.requests.pending.size() == 0) {
					synchronized (loader.requests.pending) {
						loader.requests.pending.wait();
					}
				}
				if (loader.requests.pending.size() != 0) {
					ImageRequest r;
					synchronized (loader.requests.pending) {
						r = (ImageRequest) loader.requests.pending.pop();
					}
					Bitmap bmp = loader.getBitmap(r.url);
					loader.cache.put(r.url, bmp);
					
					// Skips views whose tag now names a different URL.
					if (((String) r.imageView.getTag()).equals(r.url)) {
						((Activity) r.imageView.getContext()).runOnUiThread(new SetBitmapRunnable(loader, bmp, r.imageView));
					}
				}
				if (Thread.interrupted())
					break;
			} while (true);
		} catch (InterruptedException e) {
			
		}
	}
}
