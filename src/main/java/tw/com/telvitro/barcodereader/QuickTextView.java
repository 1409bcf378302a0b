package tw.com.telvitro.barcodereader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import tw.com.quabetra.Styleables;

/**
 * Draws one line of text rotated by -90 degrees, so its width comes from the text height and its
 * height from the text width.
 */
public class QuickTextView extends View {

	/**
	 * Pixels, since it is passed straight to Paint.setTextSize.
	 */
	private static int DEFAULT_TEXT_SIZE = 15;
	private TextPaint paint;
	private String text = "";
	private Rect textBounds = new Rect();
	private int ascent;

	private  QuickTextView(Context context) {
		super(context);
		initPaint();
	}

	public QuickTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();

		TypedArray array = context.obtainStyledAttributes(attrs,
				Styleables.QUICK_TEXT_VIEW);

		// Indexes 0, 1 and 2 of Styleables.QUICK_TEXT_VIEW are read as text, color and size, so
		// their order there must match.
		String text = array.getString(0);

		if (text != null) {
			setText(text);
		}

		setTextColor(array.getColor(1, Color.WHITE));

		int textSize = array.getDimensionPixelOffset(2, 0);
		// A missing or zero size keeps the default from initPaint.
		if (textSize > 0) {
			setTextSizePx(textSize);
		}

		// The array must not be read after it is recycled.
		array.recycle();
	}

	private final void initPaint() {
		paint = new TextPaint();
		paint.setAntiAlias(true);
		paint.setTextSize(DEFAULT_TEXT_SIZE);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);

		setPadding(3, 3, 3, 3);
	}

	private final void setTextSizePx(int textSizePx) {
		paint.setTextSize(textSizePx);
		requestLayout();
		invalidate();
	}

	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		int size;
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			size = specSize;
		} else {
			// Measure the text
			size = (int) (textBounds.height() + getPaddingLeft() + getPaddingRight());
			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by
				// measureSpec
				size = Math.min(size, specSize);
			}
		}

		return size;
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		ascent = (int) paint.ascent();

		int size;
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			size = specSize;
		} else {
			// Measure the text
			size = (int) (textBounds.width() + getPaddingTop() + getPaddingBottom());

			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by
				// measureSpec
				size = Math.min(size, specSize);
			}
		}

		return size;
	}

	public final void setTextColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public final void setText(String text) {
		this.text = text;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float dx = getPaddingLeft() + (textBounds.width() / 2f);
		// Padding is applied crosswise because of the rotation. Ascent is negative, so subtracting
		// it puts the top of the glyphs at the top padding.
		canvas.translate(getPaddingTop() - ascent, dx);
		canvas.rotate(-90);
		canvas.drawText(text, 0, 0, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Text bounds are refreshed on every measure, and onDraw uses them. setText requests a
		// layout so they follow text changes.
		paint.getTextBounds(text, 0, text.length(), textBounds);

		int specModeW = MeasureSpec.getMode(widthMeasureSpec);
		int specSizeW = MeasureSpec.getSize(widthMeasureSpec);

		int width;
		if (specModeW == MeasureSpec.EXACTLY) {
			// We were told how big to be
			width = specSizeW;
		} else {
			// Measure the text
			width = (int) (textBounds.height() + getPaddingLeft() + getPaddingRight());
			if (specModeW == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by
				// measureSpec
				width = Math.min(width, specSizeW);
			}
		}

		int specModeH = MeasureSpec.getMode(heightMeasureSpec);
		int specSizeH = MeasureSpec.getSize(heightMeasureSpec);

		// Cached for onDraw, which offsets the baseline by it.
		ascent = (int) paint.ascent();

		int height;
		if (specModeH == MeasureSpec.EXACTLY) {
			// We were told how big to be
			height = specSizeH;
		} else {
			// Measure the text
			height = (int) (textBounds.width() + getPaddingTop() + getPaddingBottom());

			if (specModeH == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by
				// measureSpec
				height = Math.min(height, specSizeH);
			}
		}

		setMeasuredDimension(width, height);
	}
}
