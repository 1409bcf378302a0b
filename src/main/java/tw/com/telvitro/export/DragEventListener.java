package tw.com.telvitro.export;

import android.view.View;

/**
 * DragNDropListView calls onDragStart before it takes the row image, and onDragEnd before it
 * removes the floating image.
 */
public interface DragEventListener {
	/**
	 * Handles drag start event.
	 * 
	 * @param itemView view of list item being dragged 
	 */
	public void onDragStart(View itemView);
	
	/**
	 * Handles drag end event
	 * 
	 * @param itemView view of list item being dragged
	 */
	public void onDragEnd(View itemView);
	
	/**
	 * Handles drag reset event
	 */
	public void onDragReset();
}
