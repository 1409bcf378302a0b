/*
 * Pairs a URL with the ImageView its image is meant for. url and imageView are public, mutable
 * fields.
 */
package tw.com.telvitro.ui;

import android.widget.ImageView;

/**
 * Holds request for a URL and ImageView to display final image.
 */
public final class ImageRequest {

    private ImageLoader loader;

    public String url;
    public ImageView imageView;

    public ImageRequest(ImageLoader loader, String url, ImageView imageView){
        this.loader = loader;
        this.url = url;
        this.imageView = imageView;
    }
}
