/*
 * Reads and sets an integer position held by the implementer.
 */
package tw.com.telvitro.ui;

public interface PositionTracker {
	
	int getPosition();
	
	void setPosition(int position);
}
