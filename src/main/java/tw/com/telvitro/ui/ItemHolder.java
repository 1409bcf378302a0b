/*
 * Carries one untyped data value, public and freely reassigned.
 */
package tw.com.telvitro.ui;

public class ItemHolder {
	public Object data;
}
