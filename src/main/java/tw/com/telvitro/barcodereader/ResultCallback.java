/*
 * Declares one no-argument, no-result method, onTrigger, for callers to invoke on implementers.
 */
package tw.com.telvitro.barcodereader;

public interface ResultCallback {
	public void onTrigger();
}
