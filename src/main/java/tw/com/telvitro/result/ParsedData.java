package tw.com.telvitro.result;

/**
 * Holds the text data of a barcode together with its format.
 */
public final class ParsedData {

	private final String sourceData;

	private final BarcodeFormat format;

    /**
     * @param sourceData barcode text data
     * @param format format of the barcode data
     */
    public ParsedData(String sourceData, BarcodeFormat format) {
    	// sourceData must not be null. The format is not checked here.
    	if (sourceData == null) {
    	      throw new IllegalArgumentException("SourceData is null");
    	}

    	this.sourceData = sourceData;
    	this.format = format;
    }

    /**
     * @return format of the barcode's encapsulated data
     */
    private BarcodeFormat getFormat() {
    	return this.format;
    }

    /**
     * @return barcode text data
     */
    public final String getSourceData() {
    	return this.sourceData;
    }

    @Override
    public final String toString() {
    	// This renders as "[<format>] <data>".
    	return "[" + this.format.toString() + "] " + this.sourceData;
    }

}
