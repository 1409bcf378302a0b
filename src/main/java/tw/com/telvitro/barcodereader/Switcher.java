/*
 * A vertical on/off switch whose image drawable is a thumb that slides within the padded track;
 * checked means the thumb is at the bottom end. Touch events, either direct or forwarded from
 * another view through attachTo, drag the thumb. On release, the half the thumb is in decides the
 * state. setChecked notifies the listener only when the value changes, and it restarts the slide
 * clock. onDraw then moves the thumb at THUMB_SPEED pixels per second and redraws until the thumb
 * reaches an end.
 */
package tw.com.telvitro.barcodereader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class Switcher extends ImageView implements View.OnTouchListener{

	private static final int THUMB_SPEED = 200;

	/**
	 * Sentinel in lastAnimationTime meaning no slide is running, so onDraw leaves thumbOffset
	 * alone.
	 */
	private static final long NO_ANIMATION = -1;

	private SwitchListener listener;

	private boolean checked = true;
	
	/**
	 * Distance of the thumb from the top padding, clamped to 0..thumbScrollRange.
	 */
	private int thumbOffset = 0;

	/**
	 * Starting at 0 rather than NO_ANIMATION makes the first draw see a huge elapsed time, so the
	 * thumb jumps to the end that matches checked.
	 */
	private long lastAnimationTime = 0;

	public Switcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private final void resetAnimationTime() {
		lastAnimationTime = AnimationUtils.currentAnimationTimeMillis();
	}
	
	private void updateThumbPosition(MotionEvent event) {
		Drawable thumb = getDrawable();
		int thumbH = thumb.getIntrinsicHeight();
		int trackH = getHeight() - getPaddingTop() - getPaddingBottom();
		int thumbScrollRange = trackH - thumbH;

		// Centres the thumb on the finger: with paddingTop 4, thumb height 20 and y 50, the offset
		// is 36 before clamping.
		thumbOffset = (int) event.getY() - getPaddingTop() - (thumbH / 2);
		if (thumbOffset < 0) {
			thumbOffset = 0;
		}
		if (thumbOffset > thumbScrollRange) {
			thumbOffset = thumbScrollRange;
		}

		invalidate();
	}
	
	/**
	 * Changes the state without calling the listener or starting a slide.
	 */
	private final void setCheckedSilently(boolean newValue) {
		if (this.checked != newValue) {
			this.checked = newValue;
			invalidate();
		}
	}

	public final void attachTo(View root) {
		// Touches on root are passed to onTouchEvent and always consumed.
		root.setOnTouchListener(this);
	}

	public final void setListener(SwitchListener listener){
		this.listener = listener;
	}
	
	public final void setChecked(boolean newValue) {
		// The animation clock is reset and a redraw requested even when the value is unchanged,
		// because the finally block still runs after the early return. That lets the thumb slide
		// back to the current state.
		try {
			if (this.checked == newValue) {
				return;
			}

			if (listener != null) {
				// The listener runs before the field changes, so it still sees the old value
				// inside the callback.
				listener.onSwitched(newValue);
			}

			this.checked = newValue;
		} finally {
			resetAnimationTime();
			invalidate();
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable thumb = getDrawable();
		int thumbH = thumb.getIntrinsicHeight();
		int thumbW = thumb.getIntrinsicWidth();

		if (thumbW == 0 || thumbH == 0) {
			return;
		}

		if (lastAnimationTime != NO_ANIMATION) {
			int trackH = getHeight() - getPaddingTop() - getPaddingBottom();
			int thumbScrollRange = trackH - thumbH;

			long now = AnimationUtils.currentAnimationTimeMillis();
			long frameDuration = now - lastAnimationTime;
			long prevOffset = thumbOffset;
			// Move the thumb THUMB_SPEED pixels per second towards the checked state
			thumbOffset = (int) ((checked ? frameDuration : -frameDuration) * THUMB_SPEED / 1000 + prevOffset);
			lastAnimationTime = now;

			if (thumbOffset < 0) {
				thumbOffset = 0;
			}
			if (thumbOffset > thumbScrollRange) {
				thumbOffset = thumbScrollRange;
			}

			// The slide stops at either end; otherwise another frame is requested.
			if (thumbOffset == 0 || thumbOffset == thumbScrollRange) {
				lastAnimationTime = NO_ANIMATION;
			} else {
				postInvalidate();
			}
		}

		int top = getPaddingTop() + thumbOffset;
		int left = (getWidth() - thumbW - getPaddingLeft() - getPaddingRight()) / 2;

		// Saving and restoring keeps the translation from affecting later drawing on the canvas.
		int count = canvas.getSaveCount();
		canvas.save();

		canvas.translate(left, top);

		thumb.draw(canvas);

		canvas.restoreToCount(count);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		int trackH = getHeight() - getPaddingTop() - getPaddingBottom();
		int thumbH = getDrawable().getIntrinsicHeight();
		int thumbScrollRange = trackH - thumbH;

		switch (event.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
			// Stops any slide in progress so the thumb follows the finger directly.
			lastAnimationTime = NO_ANIMATION;
			
			setPressed(true);
			updateThumbPosition(event);
			break;

		case MotionEvent.ACTION_MOVE:
			updateThumbPosition(event);
			break;
			
		case MotionEvent.ACTION_UP:
			updateThumbPosition(event);
			// The result is checked when the thumb is at or past the midpoint; with a range of 40,
			// an offset of 20 counts as checked.
			setChecked(thumbOffset >= (thumbScrollRange /2));
			
			setPressed(false);
			break;

		case MotionEvent.ACTION_CANCEL:
			// Passing the current value sends no notification but restarts the slide, which
			// returns the thumb to its end.
			setChecked(checked);
			
			setPressed(false);
			break;
		}

		// Returns true for every action while enabled, so this view keeps the rest of the gesture.
		return true;
	}

}
