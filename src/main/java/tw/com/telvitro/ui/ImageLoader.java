/*
 * Fills ImageViews with pictures fetched by URL. displayImage answers at once from the
 * synchronized cache when it can. Otherwise it drops any older request for the same view, pushes a
 * new one onto requests.pending under that list's lock, and wakes the worker, starting a new
 * ImageLoaderThread if the last one has ended. getBitmap does the blocking fetch and decode, and
 * stop interrupts the worker and empties the cache.
 */
package tw.com.telvitro.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import tw.com.quickmarklite.R;

/**
 * Shows web images in ImageViews. Misses are queued on a stack that an ImageLoaderThread works
 * off newest first; the view shows the loading picture meanwhile. Fetched bitmaps are cached by URL.
 * The view's tag must hold the URL (see ImageLoaderThread).
 */
public class ImageLoader {

	PendingRequestList requests = new PendingRequestList(this);

	Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	private ImageLoaderThread thread = new ImageLoaderThread(this);

	public ImageLoader(Context context) {
	}

	public void displayImage(String url, Context context, ImageView imageView) {
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			// displayImage also calls setImageResource on the view directly, so it must run on the
			// UI thread. A cache hit sets the bitmap within this call.
			new SetBitmapRunnable(this, bitmap, imageView).run();
			return;
		}
		synchronized (requests.pending) {
			requests.cancel(imageView);
			requests.pending.push(new ImageRequest(this, url, imageView));
			requests.pending.notifyAll();
		}
		// A Java thread that has ended cannot be started again, so a new one is made whenever the
		// old one is no longer alive.
		if (!thread.isAlive()) {
			thread = new ImageLoaderThread(this);
			thread.start();
		}
		// Shown until the queued request is served.
		imageView.setImageResource(R.drawable.loading);
	}

	/**
	 * Fetches and decodes the image; null when it cannot be had.
	 */
	Bitmap getBitmap(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				// decodeStream returns null for data it cannot decode, so this method can return
				// null even without an IOException.
				return BitmapFactory.decodeStream(in);
			} finally {
				// Closed in finally, so the stream is released even when decoding throws.
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Ends the loader thread and drops the cache.
	 */
	public void stop() {
		thread.interrupt();
		cache.clear();
	}

	/**
	 * Same as stop. A later displayImage starts a new thread, because the interrupted one is no
	 * longer alive.
	 */
	public void release() {
		stop();
	}
}
