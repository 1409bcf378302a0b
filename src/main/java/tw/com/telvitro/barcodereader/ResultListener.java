package tw.com.telvitro.barcodereader;

/**
 * Callback taking a boolean result and returning a boolean.
 */
public interface ResultListener {
	public boolean onResult(boolean result);

}
