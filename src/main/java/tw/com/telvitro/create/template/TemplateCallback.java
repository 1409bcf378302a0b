/*
 * Listener notified when a template becomes ready or is reset; LEVEL is implicitly public, static
 * and final.
 */
package tw.com.telvitro.create.template;

public interface TemplateCallback {
	
	static final int LEVEL = 1;

	public void onReady();

	public void onReset();

}
