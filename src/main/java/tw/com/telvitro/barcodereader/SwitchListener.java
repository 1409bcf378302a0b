/*
 * Callback interface with one method that receives true for checked and false for unchecked.
 */
package tw.com.telvitro.barcodereader;

/**
 * Told the new state when a Switcher is switched; the returned boolean is not used.
 */
public interface SwitchListener {
	public boolean onSwitched(boolean checked);

}
