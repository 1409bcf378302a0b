/*
 * Runnable that puts a bitmap into an ImageView after passing it through UiHelper.roundCorners; a
 * null bitmap shows R.drawable.loading instead. It touches the view, so it must run on the UI
 * thread.
 */
package tw.com.telvitro.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import tw.com.quickmarklite.R;

final class SetBitmapRunnable implements Runnable {
    private ImageLoader loader;
    private Bitmap bitmap;
    private ImageView imageView;

    public SetBitmapRunnable(ImageLoader loader, Bitmap bitmap, ImageView imageView) {
        this.loader = loader;
        this.bitmap = bitmap;
        this.imageView = imageView;
    }

    public final void run() {
        if (bitmap != null) {
            imageView.setImageBitmap(UiHelper.roundCorners(bitmap));
        } else {
            imageView.setImageResource(R.drawable.loading);
        }
    }
}
