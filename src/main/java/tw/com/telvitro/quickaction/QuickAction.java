package tw.com.telvitro.quickaction;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tw.com.quickmarklite.R;

/**
 * Popup listing ActionItems with an arrow pointing at the anchor's center. show is what builds
 * the rows and shows it. Each call replaces the rows of the previous one.
 */
public final class QuickAction extends BasePopup {
	// Our variables
	private final View contentView;
	private final ImageView arrowUp;
	private final ImageView arrowDown;
	private final LayoutInflater inflater;
	private final Context context;

	private static final int MODE_LEFT = 1;
	private static final int MODE_RIGHT = 2;
	private static final int MODE_CENTER = 3;
	private static final int MODE_AUTO = 4;

	/**
	 * Raw list. addItemViews casts each element to ActionItem, so anything else throws
	 * ClassCastException.
	 */
	private ArrayList items = new ArrayList();
	private ViewGroup trackContainer;
	private final Animation trackAnimation;

	private int animMode;
	private boolean animated;

	public QuickAction(View anchor) {
		super(anchor);
		context = anchor.getContext();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentView = inflater.inflate(R.layout.quickaction, null);
		arrowDown = (ImageView) contentView.findViewById(R.id.arrow_down);
		arrowUp = (ImageView) contentView.findViewById(R.id.arrow_up);

		setContentView(contentView);

		trackAnimation = AnimationUtils.loadAnimation(anchor.getContext(),
				R.anim.rail);
		trackAnimation.setInterpolator(new TrackInterpolator(
				this));
		trackContainer = (ViewGroup) contentView.findViewById(R.id.tracks);

		// Auto mode picks the animation side from the arrow position. resetAnimationMode returns
		// to it.
		animMode = MODE_AUTO;
		animated = true;
	}

	public final void addItem(ActionItem item) {
		items.add(item);
	}

	private View createItemView(final String title, final Drawable icon,
			final View.OnClickListener listener) {
		LinearLayout container = (LinearLayout) inflater.inflate(
				R.layout.action_item, null);
		ImageView img = (ImageView) container.findViewById(R.id.icon);

		TextView text = (TextView) container.findViewById(R.id.title);
		if (icon != null) {
			img.setImageDrawable(icon);
		} else {
			img.setVisibility(View.GONE);
		}
		if (title != null) {
			text.setText(title);
		} else {
			text.setVisibility(View.GONE);
		}
		if (listener != null) {
			container.setOnClickListener(listener);
		}
		return container;
	}

	private void positionArrow(int arrowId, final int leftArrowMargin) {

		final View showArrow = (arrowId == R.id.arrow_up) ? arrowUp : arrowDown;
		final View hideArrow = (arrowId == R.id.arrow_up) ? arrowDown : arrowUp;
		// Both arrows are assumed to have arrowUp's width. This is only valid after contentView
		// has been measured.
		final int arrowWidth = arrowUp.getMeasuredWidth();

		showArrow.setVisibility(View.VISIBLE);
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow
				.getLayoutParams();
		// Centers the arrow on leftArrowMargin. A target of 360 with an arrow 40 wide gives a
		// margin of 340.
		param.leftMargin = leftArrowMargin - arrowWidth / 2;
		hideArrow.setVisibility(View.INVISIBLE);

	}

	/**
	 * Same selection as the switch in show. In auto mode the screen is split into quarters on
	 * cX, the arrow's left edge.
	 */
	private void applyAnimationStyle(final int screenWidth,
			final int requestedX, final boolean onTop) {

		final int cX = requestedX - arrowUp.getMeasuredWidth() / 2;
		switch (animMode) {
		case MODE_LEFT:
			this.popupWindow
					.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left
							: R.style.Animations_PopDownMenu_Left);
			break;
		case MODE_RIGHT:
			this.popupWindow
					.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right
							: R.style.Animations_PopDownMenu_Right);
			break;
		case MODE_AUTO:
			// With a screen 720 wide, cX up to 180 is left, 181 to 539 is center, and 540 or more
			// is right. The right band always uses the pop-down style, whatever onTop is.
			if (cX <= screenWidth / 4) {
				this.popupWindow
						.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left
								: R.style.Animations_PopDownMenu_Left);
			} else if (cX > screenWidth / 4 && cX < 3 * (screenWidth / 4)) {
				this.popupWindow
						.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center
								: R.style.Animations_PopDownMenu_Center);
			} else {
				this.popupWindow
						.setAnimationStyle(R.style.Animations_PopDownMenu_Right);
			}

			break;
		case MODE_CENTER:
			this.popupWindow
					.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center
							: R.style.Animations_PopDownMenu_Center);
			break;
		default:
			break;
		}
	}

	private void setAnimated(boolean value) {
		animated = value;
	}

	private void addItemViews() {
		int i = 0;
		trackContainer.removeViews(1, trackContainer.getChildCount() - 1);
		for (i = 0; i < items.size(); i++) {
			String title = ((ActionItem) items.get(i)).getTitle();
			Drawable icon = ((ActionItem) items.get(i)).getIcon();
			View.OnClickListener listener = ((ActionItem) items.get(i))
					.getOnClickListener();
			LinearLayout container = (LinearLayout) inflater.inflate(
					R.layout.action_item, null);
			ImageView img = (ImageView) container.findViewById(R.id.icon);

			TextView text = (TextView) container.findViewById(R.id.title);
			if (icon != null) {
				img.setImageDrawable(icon);
			} else {
				img.setVisibility(View.GONE);
			}
			if (title != null) {
				text.setText(title);
			} else {
				text.setVisibility(View.GONE);
			}
			if (listener != null) {
				container.setOnClickListener(listener);
			}

			container.setFocusable(true);
			container.setClickable(true);
			// Inserting at i + 1 keeps the container's existing first child ahead of the items.
			// tracks must already hold a child, or addView throws IndexOutOfBoundsException.
			trackContainer.addView(container, i + 1);
		}
	}

	/**
	 * Only resets the animation mode. It shows nothing.
	 */
	public final void resetAnimationMode() {
		animMode = MODE_AUTO;
	}

	/**
	 * Adds the item rows, measures, places the popup, positions the arrow, picks the animation,
	 * then shows.
	 */
	public final void show() {
		this.preparePopup();
		this.addItemViews();
		int location[] = new int[2];
		// Get the anchor's location on screen
		anchor.getLocationOnScreen(location);
		// Bounds of the anchor on screen
		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(),
				location[1] + anchor.getHeight());

		// Before measuring the contentView
		contentView.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));

		// Now measure contentView
		contentView.measure(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// Get the measured width and height from contentView
		int contentViewHeight = contentView.getMeasuredHeight();
		int contentViewWidth = contentView.getMeasuredWidth();

		// Find the width of the screen
		int screenWidth = windowManager.getDefaultDisplay().getWidth();

		int xPos = ((screenWidth - contentViewWidth) / 2) + 0;
		// Normally in the center of the screen

		int yPos = anchorRect.top - contentViewHeight + 0;

		boolean onTop = true;// Will popup be shown on top?

		// Unlike BasePopup, this uses the anchor's screen top. If the content is taller than the
		// space above, the popup goes below and arrow_up shows.
		if (contentViewHeight > anchorRect.top) {// If the
													// contentViewHeight is
													// larger than the upper
													// space
			onTop = false;
			yPos = anchorRect.bottom + 0;// Place popup window just
											// under the anchorView
		}
		// Now that we've calculated popup's location, next we must setup
		// the
		// background drawables and the arrow according to where we're
		// going to show the popup window.
		// If the popup window will be on top of anchorView, we'll use the
		// "arrow_down" as the background and set the
		// "arrow_up" visibility to View.INVISIBLE
		// If the popup window will be under anchorView, we'll use the
		// "arrow_up" and hide the "arrow_down"
		int showArrow = (onTop) ? R.id.arrow_down : R.id.arrow_up;// Setup
																	// arrow
																	// to
																	// show

		int requestedX = anchorRect.centerX();// By default, the middle of
												// the anchorView is the
												// goal

		this.positionArrow(showArrow, requestedX - xPos);

		// Animation will be applied according to where we're displaying the
		// popup window.
		// Again, here we using validations to know which animation we should
		// apply.

		final int cX = requestedX - arrowUp.getMeasuredWidth() / 2;
		switch (animMode) {
		case MODE_LEFT:
			this.popupWindow
					.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left
							: R.style.Animations_PopDownMenu_Left);
			break;
		case MODE_RIGHT:
			this.popupWindow
					.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right
							: R.style.Animations_PopDownMenu_Right);
			break;
		case MODE_AUTO:
			if (cX <= screenWidth / 4) {
				this.popupWindow
						.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left
								: R.style.Animations_PopDownMenu_Left);
			} else if (cX > screenWidth / 4
					&& cX < 3 * (screenWidth / 4)) {
				this.popupWindow
						.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center
								: R.style.Animations_PopDownMenu_Center);
			} else {
				this.popupWindow
						.setAnimationStyle(R.style.Animations_PopDownMenu_Right);
			}

			break;
		case MODE_CENTER:
			this.popupWindow
					.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center
							: R.style.Animations_PopDownMenu_Center);
			break;
		default:
			break;
		}

		// Finally! Here we display the popup.
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

		// The constructor sets animated to true.
		if (animated) {
			trackContainer.startAnimation(trackAnimation);
		}
	}
}
