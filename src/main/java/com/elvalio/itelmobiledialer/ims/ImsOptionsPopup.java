/*
 * A popup window showing copy, delete and forward buttons from an inflated layout, sized to its
 * content. It is focusable and touchable outside, and it is given an empty bitmap background
 * because PopupWindow handles outside-touch dismissal only when it has a background. Each button
 * gets a listener built with this popup, which is why the views, context and data store are
 * exposed as fields.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.elvalio.itelmobiledialer.data.DialerDataStore;
import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

public final class ImsOptionsPopup extends PopupWindow {
	public View contentView;
	public Button copyButton;
	public Button deleteButton;
	public Button forwardButton;
	public Context context;

	DialerDataStore dataCache;

	public ImsOptionsPopup(Context context) {
		super(context);
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(R.layout.ims_popup_options_layout, null);

		setContentView(contentView);

		// Fetched once here so the button listeners, which receive this popup, can reach the data
		// store through it.
		dataCache = DialerDataStore.getInstance(this.context);

		copyButton = (Button) contentView.findViewById(R.id.im_popup_me_copy_textview);
		deleteButton = (Button) contentView.findViewById(R.id.im_popup_me_delete_textview);
		forwardButton = (Button) contentView.findViewById(R.id.im_popup_me_forward_textview);

		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setFocusable(true);

		setBackgroundDrawable(new BitmapDrawable());

		copyButton.setOnClickListener(new CopyClickListener(this));
		deleteButton.setOnClickListener(new DeleteClickListener(this));
		forwardButton.setOnClickListener(new ForwardClickListener(this));
	}
}
