package tw.com.telvitro.export;

import android.view.View;
import android.widget.ImageView;

import tw.com.quickmarklite.R;

/**
 * Highlights the row being dragged. It hides and tints the row on start, and restores it on end.
 */
final class ViewHighlighter implements DragEventListener {
	private DataFormat form;
    private int oldBGColor;
    private int bgColorToUse;

	ViewHighlighter(DataFormat f) {
		form = f;
		bgColorToUse = 0xE0FFA042;
	}

	@Override
	public final void onDragStart(View cv) {
        cv.setVisibility(View.INVISIBLE);
	    // The colour is saved here for onDragEnd. An end without a prior start restores the
	    // field's initial value of 0.
	    oldBGColor = cv.getDrawingCacheBackgroundColor();
        cv.setBackgroundColor(bgColorToUse);
        ImageView imageView = (ImageView) cv.findViewById(R.id.ImageView01);
        if(imageView != null) imageView.setVisibility(View.INVISIBLE);
    }
	
	@Override
	public final void onDragEnd(View cv) {
	    cv.setVisibility(View.VISIBLE);
        cv.setBackgroundColor(oldBGColor);
        ImageView imageView = (ImageView) cv.findViewById(R.id.ImageView01);
        if(imageView != null) imageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Nothing to undo on reset. The per-view state is restored in onDragEnd.
	 */
	@Override
	public final void onDragReset() {
	}
}
