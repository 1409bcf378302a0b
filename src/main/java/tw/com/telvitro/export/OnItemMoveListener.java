package tw.com.telvitro.export;

/**
 * Interface for listening to item move event.
 * 
 *
 */
public interface OnItemMoveListener {
	/**
	 * Moves item position within the list view.
	 * 
	 * @param itemFrom position at original location.
	 * @param itemTo position at new location.
	 */
	public void move(int itemFrom, int itemTo);
}
