package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * A ScrollView whose parallax image grows while it is pulled down at the top and returns to its
 * own height on release.
 */
public class ParallaxScrollView extends ScrollView {
	private ImageView image;
	private int height;
	private int startHeight;
	private float startY;

	public ParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParallaxImage(ImageView image) {
		this.image = image;
		// The layout height, not the measured one, is the height restored on release.
		height = image.getLayoutParams().height;
	}

	/**
	 * Sees every touch, also those on the children; the image grows by half the pull.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (image != null) {
			ViewGroup.LayoutParams params = image.getLayoutParams();
			// Measured from the last down event; on the down event itself it is stale and unused.
			float pull = ev.getY() - startY;
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = ev.getY();
				startHeight = image.getHeight();
				break;
			case MotionEvent.ACTION_MOVE:
				// The image grows only while the view is at its top and the finger has moved down.
				if (getScrollY() == 0 && pull > 0) {
					// (int) binds before the division: a 120 px pull on a 300 px image makes it
					// 360 px.
					params.height = startHeight + (int) pull / 2;
					image.requestLayout();
				}
				break;
			// Up, cancel and every other action put the image back to its layout height.
			default:
				params.height = height;
				image.requestLayout();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Without a parallax image (ShowDetailsActivity) drags go on to the screen, which stretches
	 * its photo itself.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return image != null && super.onTouchEvent(ev);
	}
}
