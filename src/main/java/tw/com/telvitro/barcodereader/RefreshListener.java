/*
 * Callback interface with a single no-argument refresh notification.
 */
package tw.com.telvitro.barcodereader;

public interface RefreshListener {
	void onRefresh();
}
