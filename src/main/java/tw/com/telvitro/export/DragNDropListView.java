/*
 * Extends ListView so that a press in the left quarter of the list lets the user drag the touched
 * row, shown as a bitmap snapshot in a floating window that follows the finger. While a drag is
 * active, touch events are consumed here instead of scrolling. Release or cancel removes the
 * snapshot and reports the start and end adapter positions to the move listener. The drag listener
 * is told when a snapshot is created and removed. dragView holds the snapshot while its window is
 * attached and is null otherwise.
 */
package tw.com.telvitro.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

public class DragNDropListView extends ListView {
    private ImageView dragView;
    /**
     * These are adapter positions, not child indices.
     */
    private int dragPosition;
    private int dropPosition;
    private int touchOffset;

    ItemRemoveListener removeListener;
    OnItemMoveListener moveListener;
    DragEventListener dragListener;
    
    private boolean dragging;

	public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
    /**
     * Keeps the snapshot's top at the same distance from the finger as at touch-down, and does
     * nothing when there is no snapshot.
     */
    private void updateDragViewPosition(int y) {
        if(dragView != null) {
	        WindowManager.LayoutParams wlp = (WindowManager.LayoutParams)dragView.getLayoutParams();
	        wlp.x = 0;
	        wlp.y = y - touchOffset;
	        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
	        wm.updateViewLayout(dragView, wlp);
		}
    }

    private GestureDetector gestureDetector;

	private void startDrag(int itemIndex, int y) {
 		// Removes any leftover snapshot first so only one overlay window exists.
 		stopDrag(itemIndex);	
 		View item = getChildAt(itemIndex);
 		// getChildAt returns null for an index outside the laid-out rows, and then no snapshot is
 		// made.
 		if(item == null) return;// avoid crash
 		item.setDrawingCacheEnabled(true);

 		if(dragListener != null) {
 			dragListener.onDragStart(item);
 		}
 		        
        Bitmap bm = Bitmap.createBitmap(item.getDrawingCache());

        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.gravity = Gravity.TOP;
        wlp.x = 0;
        wlp.y = y - touchOffset;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The overlay is neither focusable nor touchable, so touches keep reaching this list.
        wlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        wlp.format = PixelFormat.TRANSLUCENT;
        wlp.windowAnimations = 0;
        
        Context context = getContext();
        ImageView v = new ImageView(context);
		v.setImageBitmap(bm);
	
	    WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	    wm.addView(v, wlp);
	
        dragView = v;
    }

    private void stopDrag(int itemIndex) {
        // The null check makes repeated calls do nothing.
        if(dragView != null) {
        	
        	if(dragListener != null) {
        		dragListener.onDragEnd(getChildAt(itemIndex));
        	}
        	
        	dragView.setVisibility(GONE);
        	WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
	        wm.removeView(dragView);
	        dragView.setImageDrawable(null);
	        dragView = null;
	    }
    }

    public final void setMoveListener(OnItemMoveListener moveListener) {
		this.moveListener = moveListener;
	}

    public final void setDragListener(DragEventListener dragListener) {
		this.dragListener = dragListener;
	}

    public final void setRemoveListener(ItemRemoveListener removeListener) {
		this.removeListener = removeListener;
	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final int x = (int)event.getX();
        final int y = (int)event.getY();

        // Only a down press in the left quarter enters drag mode, and it stays on until an action
        // other than down or move arrives.
        if(action == MotionEvent.ACTION_DOWN && x < getWidth() / 4) {
        	dragging = true;
        }

        if(!dragging) {
        	return super.onTouchEvent(event);
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dragPosition = pointToPosition(x, y);
	            
	            if(dragPosition != INVALID_POSITION) {
		               int dragIndex = dragPosition - getFirstVisiblePosition();
		               /*
		                * Offset of the touch point within the item, shifted into screen coordinates
		                */
	                   touchOffset = y - getChildAt(dragIndex).getTop();  
	                   // Example: with the list at screen y 100, touch y 250 and row top 220, the
	                   // offset is 30 - 100 = -70, so the window y is 250 + 70 = 320, the row's
	                   // screen top.
	                   touchOffset -= ((int)event.getRawY()) - y;  

	                	startDrag(dragIndex,y);	                	
	                    updateDragViewPosition(y);
	            }
                break;
            case MotionEvent.ACTION_MOVE:
                updateDragViewPosition(y);
				break;
            // Any other action, such as up or cancel, ends the drag.
            default:
            	dragging = false;
                dropPosition = pointToPosition(x, y);
                
                int dragIndex = dragPosition - getFirstVisiblePosition();
                stopDrag(dragIndex);
                                
                // A press or drop that is not on a row reports no move.
                if(moveListener != null && dragPosition != INVALID_POSITION 
                		&& dropPosition != INVALID_POSITION){
                	moveListener.move(dragPosition, dropPosition);
                }

                break;
        }
        // The event is consumed so the ListView does not scroll while dragging.
        return true;

    }
}
