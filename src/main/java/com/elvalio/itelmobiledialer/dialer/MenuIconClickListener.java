package com.elvalio.itelmobiledialer.dialer;

import android.content.Intent;
import android.view.View;

/**
 * Opens the screen of the tapped item; its key is in the holder of the cell around the icon.
 */
final class MenuIconClickListener implements View.OnClickListener {
	final MorePageAdapter adapter;

	MenuIconClickListener(MorePageAdapter morePageAdapter) {
		this.adapter = morePageAdapter;
	}

	public final void onClick(View icon) {
		// The holder is the tag of the icon's direct parent, so the icon must sit directly in its
		// cell.
		String key = ((MorePageViewHolder) ((View) icon.getParent()).getTag()).key;
		// Any key other than rate or about opens the invite screen.
		Class screen = "rate".equals(key) ? RateActivity.class
				: "about".equals(key) ? AboutActivity.class : InviteFriendsActivity.class;
		adapter.activity.startActivity(new Intent(adapter.activity, screen));
	}
}
