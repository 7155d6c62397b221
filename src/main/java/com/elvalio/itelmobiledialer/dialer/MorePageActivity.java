/*
 * Builds three items, each an icon, title and key, and hands them to the grid's adapter. The key
 * later decides which screen a tapped cell opens.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

import java.util.ArrayList;

/**
 * The more tab: a grid of square cells, three to a row, opening the rate, about and invite screens.
 */
public class MorePageActivity extends Activity {
	int itemSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.morepage);
		// Integer division drops the remainder: 1080 pixels gives 360, and 1000 gives 333.
		itemSize = getResources().getDisplayMetrics().widthPixels / 3;
		ArrayList<MorePageItem> items = new ArrayList<MorePageItem>();
		items.add(new MorePageItem(R.drawable.ic_more_rate, getString(R.string.more_rate), "rate"));
		items.add(new MorePageItem(R.drawable.ic_more_about, getString(R.string.more_about), "about"));
		items.add(new MorePageItem(R.drawable.ic_more_invite, getString(R.string.more_invite), "invite"));
		((GridView) findViewById(R.id.more_grid)).setAdapter(new MorePageAdapter(this, items));
	}
}
