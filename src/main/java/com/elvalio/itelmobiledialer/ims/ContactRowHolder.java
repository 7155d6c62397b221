/*
 * Holds the child views of one contact selection row, including the tick box that a tap on the row
 * toggles.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ContactRowHolder {
	TextView nameView, statusView, notificationView;
	ImageView stateView, contactImage;
	CheckBox checkBox;
}
