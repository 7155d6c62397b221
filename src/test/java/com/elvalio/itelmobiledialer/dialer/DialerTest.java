/*
 * Robolectric tests of the main dialer: the root tab activity, the dialer tab it hosts, and the
 * commands that other screens broadcast on the dialer intent action. setUp stores a username
 * before the root is built, so the root goes straight to its tabs instead of starting signup, and
 * the dialer is taken from the root's local activity manager under the tag "dialer". The tests
 * then send command broadcasts and check the screens started, the dialer's labels, the switch's
 * received list and the data store.
 */
package com.elvalio.itelmobiledialer.dialer;

import static com.elvalio.itelmobiledialer.AppTesting.broadcast;
import static com.elvalio.itelmobiledialer.AppTesting.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.AppTesting;
import com.elvalio.itelmobiledialer.data.DialerDataStore;
import com.elvalio.itelmobiledialer.ims.SendMessageActivity;
import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import voipswitch.VoipSwitch;

@RunWith(RobolectricTestRunner.class)
public class DialerTest {
	/**
	 * Action of the broadcasts that carry the commands under test. The first argument to broadcast
	 * is the extra name and the second is its value.
	 */
	private static final String COMMAND = "com.elvalio.itelmobiledialer.dialerguiintent";
	private VoipSwitch voipSwitch;
	private RootActivity root;
	private ITelMobileDialerGUI dialer;

	@Before
	public void setUp() throws Exception {
		AppTesting.freshApp();
		// The stored username is used in the title and keeps the root from starting signup.
		RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit()
				.putString("username", "15550100").commit();
		voipSwitch = VoipSwitch.start(RuntimeEnvironment.getApplication());
		root = Robolectric.buildActivity(RootActivity.class).setup().get();
		// The dialer tab runs as a child activity, so the test reaches it through the root's
		// activity manager and not by building it directly.
		dialer = (ITelMobileDialerGUI) root.getLocalActivityManager().getActivity("dialer");
	}

	@After
	public void tearDown() {
		voipSwitch.stop();
	}

	/**
	 * Returns the next activity the application started, or null if none is left.
	 */
	private Intent nextScreen() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void rootHasFourTabsReturnsToTheDialerAndBackLeavesTheApp() {
		TabHost tabs = root.getTabHost();
		assertEquals(4, tabs.getTabWidget().getTabCount());
		// Index 3 is the last of the four tabs; returnToRoot must bring the tab host back to the
		// "dialer" tag from there.
		tabs.setCurrentTab(3);
		root.returnToRoot();
		assertEquals("dialer", tabs.getCurrentTabTag());
		// Back on the root does not finish it; the task is moved to the background.
		root.handleBackPressed();
		assertTrue(shadowOf((Activity) root).isTaskMovedToBack());
	}

	@Test
	public void dialerShowsTitleRegistrationAndTheLastCallsRateAndDuration() {
		assertEquals("Mobile Dialer 15550100", ((TextView) dialer.findViewById(R.id.title_text)).getText().toString());
		assertEquals(R.drawable.active,
				shadowOf(dialer.findViewById(R.id.registration_status).getBackground()).getCreatedFromResId());
		broadcast(COMMAND, "startcall", "5550123");
		// The switch answers an outgoing call after a delay, so only part of these 5.5 seconds is
		// connected time, and the duration shown is less than the time idled.
		idleFor(5500);
		broadcast(COMMAND, "from_call", "reject");
		assertEquals("Rate: 0.05", dialer.rateView.getText().toString());
		assertEquals("Duration: 00:02", dialer.durationView.getText().toString());
		// a call ended before it was answered
		broadcast(COMMAND, "startcall", "5550123");
		broadcast(COMMAND, "from_call", "reject");
		// A call rejected before it was answered shows a duration of zero.
		assertEquals("Duration: 00:00", dialer.durationView.getText().toString());
	}

	@Test
	public void startcallOpensTheOutgoingCallScreenAndTheSwitchAnswersIt() {
		broadcast(COMMAND, "startcall", "5550124");
		Intent call = nextScreen();
		assertEquals(CallFrameGUIActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("outgoing", call.getStringExtra("from_dialer"));
		assertEquals("5550124", call.getStringExtra("number"));
		CallFrameGUIActivity screen = Robolectric.buildActivity(CallFrameGUIActivity.class, call).setup().get();
		// The switch gets the startcall command only once the call screen has been created, not
		// when the broadcast is sent.
		assertTrue(voipSwitch.received.contains("startcall=5550124"));
		idleFor(1000);
		assertEquals("Ringing", screen.statusView.getText().toString());
		idleFor(2000);
		assertEquals("Connected", screen.statusView.getText().toString());
	}

	@Test
	public void startimsOpensTheChatAndStartsmsTheComposer() {
		broadcast(COMMAND, "startims", "5550125");
		Intent chat = nextScreen();
		assertEquals(SendMessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("5550125", chat.getStringExtra("number"));
		broadcast(COMMAND, "startsms", "5550126");
		Intent sms = nextScreen();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// SMS does not open an app screen; it hands an ACTION_SENDTO intent with an "smsto:" URI
		// to the system.
		assertEquals("smsto:5550126", sms.getDataString());
	}

	@Test
	public void outgoingMessagesAndGroupChangesAreStored() {
		DialerDataStore store = DialerDataStore.getInstance(dialer);
		// The dashed number is stored in its digits-only form, so the lookup by "5550127" finds
		// the message.
		broadcast(COMMAND, "outgoingmessage", new String[] { "555-0127", "hi" });
		assertEquals(1, store.getMessages("5550127", null).getCount());
		// The group is saved with members "1;2" before the member commands are applied to it.
		store.saveGroup("g9", "Team", "1;2", 1, 1);
		broadcast(COMMAND, "changegroupname", new String[] { "g9", "Crew" });
		broadcast(COMMAND, "addgroupmember", new String[] { "g9", "3;1" });
		broadcast(COMMAND, "removegroupmember", new String[] { "g9", "2" });
		assertEquals("Crew", store.getGroupName("g9"));
		assertEquals("3;1", String.join(";", store.getGroupMembers("g9")));
		broadcast(COMMAND, "leavegroup", "g9");
		// Leaving the group deletes it, so its name lookup returns null.
		assertEquals(null, store.getGroupName("g9"));
	}
}
