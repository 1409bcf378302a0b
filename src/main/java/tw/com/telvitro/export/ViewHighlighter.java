/*
 * Drag feedback for rows in DataFormat's list. onDragStart hides the dragged row, puts a flat
 * highlight background behind it and hides its ImageView01 icon. onDragEnd shows both again and
 * puts back the background saved at the start. The saved background is one field, so each end
 * restores whatever the latest start recorded.
 */
package tw.com.telvitro.export;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import tw.com.quickmarklite.R;

final class ViewHighlighter implements DragEventListener {
	private DataFormat form;
    private Drawable oldBackground;
    private int bgColorToUse;

	ViewHighlighter(DataFormat f) {
		form = f;
		bgColorToUse = 0xE0FFA042;
	}

	@Override
	public final void onDragStart(View itemView) {
        itemView.setVisibility(View.INVISIBLE);
	    // The background is saved here for onDragEnd. An end without a prior start restores no
	    // background.
	    oldBackground = itemView.getBackground();
        itemView.setBackgroundDrawable(new ColorDrawable(bgColorToUse));
        ImageView imageView = (ImageView) itemView.findViewById(R.id.ImageView01);
        if(imageView != null) imageView.setVisibility(View.INVISIBLE);
    }
	
	@Override
	public final void onDragEnd(View itemView) {
	    itemView.setVisibility(View.VISIBLE);
        itemView.setBackgroundDrawable(oldBackground);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.ImageView01);
        if(imageView != null) imageView.setVisibility(View.VISIBLE);
	}

	/**
	 * A reset leaves the view as it is; only onDragEnd restores visibility and background.
	 */
	@Override
	public final void onDragReset() {
	}
}
