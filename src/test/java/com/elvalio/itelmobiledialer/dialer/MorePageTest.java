/*
 * Robolectric tests of the More page grid and the two simple screens it leads to. The grid adapter
 * builds square cells a third of the screen wide, each with an icon and a title, and reuses a
 * recycled cell when one is passed in. Tapping a cell's icon starts that cell's screen. The Rate
 * screen shows the per-minute rate that the running switch supplies, and the registration icon on
 * the Rate and About screens follows whether the switch is running.
 */
package com.elvalio.itelmobiledialer.dialer;

import static com.elvalio.itelmobiledialer.AppTesting.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.AppTesting;
import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import voipswitch.VoipSwitch;

@RunWith(RobolectricTestRunner.class)
public class MorePageTest {

	@Test
	public void gridCellsAreSquareWithIconAndTitleAndOpenTheirScreens() {
		MorePageActivity more = Robolectric.buildActivity(MorePageActivity.class).setup().get();
		GridView grid = (GridView) more.findViewById(R.id.more_grid);
		View cell = grid.getAdapter().getView(2, null, grid);
		// The cell height is derived from the screen width divided by three, and the width must
		// match it, so every cell is square.
		assertEquals(more.getResources().getDisplayMetrics().widthPixels / 3, cell.getLayoutParams().height);
		assertEquals(cell.getLayoutParams().width, cell.getLayoutParams().height);
		assertEquals("Invite friends", ((TextView) cell.findViewById(R.id.menu_icon_text)).getText().toString());
		assertEquals(R.drawable.ic_more_invite,
				shadowOf(((ImageView) cell.findViewById(R.id.menu_icon)).getDrawable()).getCreatedFromResId());
		// Passing a cell as the convert view returns that same object, rebound to position 0.
		assertSame(cell, grid.getAdapter().getView(0, cell, grid));
		assertEquals("Rates", ((TextView) cell.findViewById(R.id.menu_icon_text)).getText().toString());
		// Grid positions 0, 1 and 2 open these three screens in this order.
		Class[] screens = { RateActivity.class, AboutActivity.class, InviteFriendsActivity.class };
		for (int i = 0; i < 3; i++) {
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.menu_icon).performClick();
			assertEquals(screens[i].getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void rateShowsTheSwitchsRatesAndAboutTheVersion() throws Exception {
		AppTesting.freshApp();
		VoipSwitch voipSwitch = VoipSwitch.start(RuntimeEnvironment.getApplication());
		// Set before the Rate screen is built, so the value it fetches after idle() is this one.
		voipSwitch.ratePerMinute = "0.07";
		Activity rate = Robolectric.buildActivity(RateActivity.class).setup().get();
		idle();
		assertEquals("0.07 per minute", ((TextView) rate.findViewById(R.id.info)).getText().toString());
		assertEquals(R.drawable.active,
				shadowOf(rate.findViewById(R.id.registration_status).getBackground()).getCreatedFromResId());
		// Stopping the switch before About is built makes its registration icon show inactive.
		voipSwitch.stop();
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		idle();
		assertEquals("Mobile Dialer 1.0", ((TextView) about.findViewById(R.id.about_text)).getText().toString());
		assertEquals(R.drawable.inactive,
				shadowOf(about.findViewById(R.id.registration_status).getBackground()).getCreatedFromResId());
	}
}
