/*
 * Draws the overlay above the camera preview and supplies the scanning-area geometry. In square
 * mode it draws four corner brackets around a centred frame three fifths of the shorter side.
 * Otherwise it masks everything outside a narrow strip or a custom rectangle, borders it and draws
 * a direction icon. When partCount is positive it also draws numbered cells, green for received
 * parts. The custom rectangle comes from a comma-separated preference or from touches, and
 * getFrameRect reports the active frame to callers.
 */
package tw.com.telvitro.barcodereader;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import tw.com.quickmarklite.R;

/**
 * This view is overlaid on top of the camera preview. It draws the viewfinder
 * frame, the mask outside it and the recognition indicators.
 */
public class ViewfinderView extends View {

  /**
   * Frame size in view pixels. It stays zero until updateFrameSize runs after layout, which onDraw
   * checks for.
   */
  private int frameWidth = 0;
  private int frameHeight = 0;
  private boolean squareFrame = true;
  private int aimBoxColor;
  private final int maskColor;
  private int grayColor;
  private int greenColor;
  private int textColor;
  private int indicatorMaskColor;
  private Paint paint = new Paint();
  /**
   * Number of indicator cells drawn. receivedParts must hold at least this many entries, where 1
   * marks a received part.
   */
  private int partCount = 0;
  private Bitmap directionIcon;
  /**
   * Guards the non-square mask pass: onDraw returns early if it finds this set.
   */
  private boolean maskDrawn = false;
  private int[] receivedParts;
  /**
   * When set, it replaces the centred frame in getFrameRect and in the non-square drawing. Square
   * mode ignores it.
   */
  private Rect customRect;

  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Load colors
    Resources resources = getResources();
    aimBoxColor = resources.getColor(R.color.aim_box);
    maskColor = resources.getColor(R.color.viewfinder_mask);
    grayColor = resources.getColor(R.color.sa_gray);
    greenColor = resources.getColor(R.color.sa_green);
    textColor = resources.getColor(R.color.sa_text);
    indicatorMaskColor = resources.getColor(R.color.sa_mask);
    // Load some other resources for later use
    directionIcon = BitmapFactory.decodeResource(resources, R.drawable.dir);
    // Load custom rect from preferences
    SharedPreferences preferences;
    preferences = PreferenceManager.getDefaultSharedPreferences(context);
    String rectSetting = preferences.getString("settings_viewfinder_1d_rect", "");
    // The setting must hold exactly four comma-separated integers: left, top, right, bottom. Any
    // other form, or a parse failure, leaves no custom rect.
    if (rectSetting.length() > 0) {
      String[] rectFields = rectSetting.split(",");
      if (rectFields.length == 4) {
        try {
          setCustomRect(new Rect(Integer.valueOf(rectFields[0]), Integer
              .valueOf(rectFields[1]), Integer.valueOf(rectFields[2]), Integer
              .valueOf(rectFields[3])));
        } catch (Exception e) {
          customRect = null;
        }
      }
    }
  }

  private void setCustomRect(Rect rect) {
    // Copies the coordinates so later changes to the caller's Rect do not move the frame.
    this.customRect = new Rect(rect.left, rect.top, rect.right, rect.bottom);
  }

  private void updateFrameSize() {
    int vW = this.getWidth();
    int vH = this.getHeight();
    // Decide minimum viewfinder size
    if (squareFrame) {
      if (vW > vH) {
        // For example, an 800 by 480 view gives a 288 by 288 frame.
        this.frameWidth = vH * 3 / 5;
        this.frameHeight = vH * 3 / 5;
      } else {
        this.frameWidth = vW * 3 / 5;
        this.frameHeight = vW * 3 / 5;
      }
    } else {
      // The strip is a fifth of the view height wide and as tall as the view width.
      this.frameWidth = vH / 5;
      this.frameHeight = vW;
    }
  }

  public final void redraw() {
    invalidate();
  }

  public final void setPartCount(int count) {
    partCount = count;
  }

  public final void setSquareFrame(boolean value) {
    this.squareFrame = value;
    // Before layout the view size is zero, so the frame stays zero until onDraw recomputes it.
    updateFrameSize();
    invalidate();
  }

  protected final void setReceivedParts(int[] parts) {
    receivedParts = parts;
  }

  protected final boolean isSquareFrame() {
    return squareFrame;
  }

  /**
   * Same centring as the non-square drawing, but based on the view size and without its clamping.
   */
  protected final Rect getFrameRect() {
    Rect frame = new Rect();
    if (customRect != null) {
      frame.left = customRect.left;
      frame.right = customRect.right;
      frame.top = customRect.top;
      frame.bottom = customRect.bottom;
    } else {
      int vW = this.getWidth();
      int vH = this.getHeight();
      frame.left = (vW - frameWidth) / 2;
      frame.right = frame.left + frameWidth;
      frame.top = (vH - frameHeight) / 2;
      frame.bottom = frame.top + frameHeight;
    }
    return frame;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int width = canvas.getWidth();
    int height = canvas.getHeight();

    // Make sure we set frame size
    if (frameWidth == 0 || frameHeight == 0) {
      updateFrameSize();
      maskDrawn = false;
    }

    if (squareFrame) {
      // Set aim box color
      paint.setColor(aimBoxColor);
      paint.setStrokeWidth(2);
      // Calculate frame bounds
      int left = (width - frameWidth) / 2;
      int right = left + frameWidth;
      int top = (height - frameHeight) / 2;
      int bottom = top + frameHeight;
      // Draw corners
      canvas.drawLine(left, top, left, top + 40, paint);
      canvas.drawLine(left, top, left + 40, top, paint);
      canvas.drawLine(left, bottom, left, bottom - 40, paint);
      canvas.drawLine(left, bottom, left + 40, bottom, paint);
      canvas.drawLine(right, top, right, top + 40, paint);
      canvas.drawLine(right, top, right - 40, top, paint);
      canvas.drawLine(right, bottom, right, bottom - 40, paint);
      canvas.drawLine(right, bottom, right - 40, bottom, paint);
    } else {
      // Skip drawing while a mask pass is in progress
      if (maskDrawn) {
        return;
      }
      maskDrawn = true;
      // Calculate frame rect
      Rect frame = new Rect();
      if (customRect != null) {
        frame.left = customRect.left;
        frame.right = customRect.right;
        frame.top = customRect.top;
        frame.bottom = customRect.bottom;
      } else {
        frame.left = (width - frameWidth) / 2;
        // A strip wider than the canvas is clamped to the full width. frameWidth is overwritten so
        // later draws keep the clamped size; the height is handled the same way below.
        if (frame.left < 0) {
          frame.left = 0;
          frameWidth = width;
        }
        frame.right = frame.left + frameWidth;
        frame.top = (height - frameHeight) / 2;
        if (frame.top < 0) {
          frame.top = 0;
          frameHeight = height;
        }
        frame.bottom = frame.top + frameHeight;
      }
      // Draw mask layers
      paint.setColor(maskColor);
      // Four rectangles cover the areas above, left of, right of and below the frame. The +1
      // offsets leave the frame's right and bottom pixel rows unmasked.
      canvas.drawRect(0, 0, width, frame.top, paint);
      canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
      canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
          paint);
      canvas.drawRect(0, frame.bottom + 1, width, height, paint);
      // Draw frame border
      paint.setColor(aimBoxColor);
      // The border is 2 px thick on each side and lies within the frame's inclusive bounds.
      canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2,
          paint);
      canvas.drawRect(frame.left, frame.top + 2, frame.left + 2,
          frame.bottom - 1, paint);
      canvas.drawRect(frame.right - 1, frame.top, frame.right + 1,
          frame.bottom - 1, paint);
      canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1,
          frame.bottom + 1, paint);
      // Draw direction icon
      canvas.drawBitmap(directionIcon, frame.left - directionIcon.getWidth()
          - 2, frame.bottom - directionIcon.getHeight() - 4, null);
      maskDrawn = false;
    }

    // Draw recognition indicators
    if (partCount > 0) {
      int bx, by;
      // Up to 8 cells form one column whose bottom sits below the canvas centre by 20 px per pair,
      // e.g. 4 parts on a 480-px canvas give by = 280. With more, the base is fixed at 240 and
      // the ninth cell onward starts a second column at x = 90.
      if (partCount <= 8) {
        bx = 80;
        by = canvas.getHeight() / 2 + partCount / 2 * 20;
      } else {
        bx = 70;
        by = 240;
      }
      // i counts cells across both columns, while j is the row within the current column and
      // resets at the ninth cell.
      int i = 0;
      int j = 0;
      while (i < partCount) {
        if (i == 8) {
          j = 0;
          bx = 90;
        }
        // -- rect outline
        paint.setColor(indicatorMaskColor);
        // Each cell is a 20 by 20 square whose right edge is at bx and whose bottom is at by - 20
        // * j.
        canvas.drawLine(bx, by - (j * 20), bx - 20, by - (j * 20), paint);
        canvas.drawLine(bx, by - (j * 20), bx, by - ((j + 1) * 20), paint);
        canvas.drawLine(bx - 20, by - (j * 20), bx - 20, by - ((j + 1) * 20),
            paint);
        canvas.drawLine(bx, by - ((j + 1) * 20), bx - 20, by - ((j + 1) * 20),
            paint);
        // -- rect fill
        if (receivedParts[i] == 1) {
          paint.setColor(greenColor);
          canvas.drawRect(bx - 20, by - ((j + 1) * 20), bx, by - (j * 20), paint);
        } else {
          paint.setColor(grayColor);
          canvas.drawRect(bx - 20, by - ((j + 1) * 20), bx, by - (j * 20), paint);
        }
        // -- rotated index digit
        int digit = i + 1;
        // Labels wrap after 9: cell 10 shows 0 and cell 11 shows 1.
        if (digit > 9) {
          digit = (i + 1) - 10;
        }
        paint.setColor(textColor);
        // The canvas turns -90 degrees about a point inside the cell, the digit is drawn, and the
        // canvas turns back so later drawing is unaffected.
        canvas.rotate(-90, bx - 15, by - (j * 20) - 5);
        canvas.drawText(String.valueOf(digit), bx - 15, by - (j * 20) + 5, paint);
        canvas.rotate(+90, bx - 15, by - (j * 20) - 5);
        i++;
        j++;
      }
    }
  }

  @Override
  public final boolean onTouchEvent(MotionEvent me) {
    // Builds a frame centred on the view that reaches as far from the centre as the touch on each
    // axis, at least 20 px. For example, a touch at (300, 100) on a 480 by 800 view gives half
    // sizes 60 and 300, so the rect runs from (180, 100) to (300, 700).
    float cx = this.getWidth() / 2, cy = this.getHeight() / 2;
    float rx = Math.abs(me.getX() - cx), ry = Math.abs(me.getY() - cy);
    float mw = this.getWidth() / 2, mh = this.getHeight() / 2;
    if (rx < 20) {
      rx = 20;
    }
    if (ry < 20) {
      ry = 20;
    }
    setCustomRect(new Rect((int) (mw - rx), (int) (mh - ry), (int) (mw + rx),
        (int) (mh + ry)));
    invalidate();
    // Every touch is consumed. The new rect replaces any rect loaded from preferences for this
    // view only and is not written back.
    return true;
  }

}
