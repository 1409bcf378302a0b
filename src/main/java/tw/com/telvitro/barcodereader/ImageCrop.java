package tw.com.telvitro.barcodereader;

/**
 * Crops a rectangle out of camera data that holds one byte per pixel.
 */
public final class ImageCrop {

    private final byte[] data;
    private final int dataWidth;
    private final int dataHeight;
    private final int left;
    private final int top;
    private final int width;
    private final int height;

    /**
     * @param width
     *            crop width in pixels, reduced if it runs past the data.
     * @param height
     *            crop height in pixels, reduced if it runs past the data.
     */
    public ImageCrop(final byte[] data, final int dataWidth, final int dataHeight, final int left,
            final int top, int width, int height) {
        // Width and height are clamped to the data; left and top are not checked.
        if (left + width > dataWidth) {
            width = dataWidth - left;
        }
        if (top + height > dataHeight) {
            height = dataHeight - top;
        }

        this.data = data;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /**
     * Copies the crop rectangle row by row into a new array, or returns the
     * data itself if the rectangle covers all of it.
     * 
     * @return An array of bytes representing a cropped section of the captured
     *         image.
     */
    public byte[] getCroppedData() {
        byte[] cropped;

        // Check if the image is not cropped
        if (width == dataWidth && height == dataHeight) {
            // The source array itself is returned, not a copy.
            cropped = data;
        } else {
            int croppedSize;
            int sourceIndex;

            // Generate a cropped array
            croppedSize = width * height;
            cropped = new byte[croppedSize];
            // Row-major, one byte per pixel: with dataWidth 640, top 10 and left 20, the first
            // byte is at 10*640+20 = 6420.
            sourceIndex = top * dataWidth + left;

            // Optimization
            if (width == dataWidth) {
                // Full-width rows are contiguous, so one copy takes them all.
                System.arraycopy(data, sourceIndex, cropped, 0, croppedSize);
            } else {
                for (int i = 0; i < height; i++) {
                    System.arraycopy(data, sourceIndex, cropped, width * i, width);
                    // Moves one full source row down.
                    sourceIndex += dataWidth;
                }
            }
        }
        return cropped;
    }

    /**
     * @return width
     */
    public int getWidth() {
        return width;
    }

    /**
     * @return height
     */
    public int getHeight() {
        return height;
    }

}
