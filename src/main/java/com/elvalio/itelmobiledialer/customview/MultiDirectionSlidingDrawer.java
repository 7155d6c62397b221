/*
 * Each tap on the first child toggles the second child's visibility, then calls the open or close
 * listener if one is set. onFinishInflate wires the handle and hides the content. isOpened and
 * onClick therefore depend on a layout inflated with at least two children. The content's
 * visibility is the only open state kept.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A drawer of two children: the handle, which opens and closes it, then the content, hidden while
 * the drawer is closed.
 */
public class MultiDirectionSlidingDrawer extends LinearLayout implements View.OnClickListener {
	private View content;
	private OnPadOpenListener openListener;
	private OnPadCloseListener closeListener;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child order is fixed: index 0 is the handle and index 1 the content.
		getChildAt(0).setOnClickListener(this);
		content = getChildAt(1);
		content.setVisibility(View.GONE);
	}

	public void setOnDrawerOpenListener(OnPadOpenListener listener) {
		openListener = listener;
	}

	public void setOnDrawerCloseListener(OnPadCloseListener listener) {
		closeListener = listener;
	}

	public boolean isOpened() {
		return content.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onClick(View handle) {
		if (isOpened()) {
			content.setVisibility(View.GONE);
			if (closeListener != null)
				closeListener.onPadClose();
		} else {
			content.setVisibility(View.VISIBLE);
			if (openListener != null)
				openListener.onPadOpen();
		}
	}
}
