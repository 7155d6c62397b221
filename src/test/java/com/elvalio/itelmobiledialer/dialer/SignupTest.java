/*
 * Robolectric tests of first-run signup. With no username stored, the root activity starts the
 * signup screen. setUp builds signup from that intent, enters a number and submits it, and the
 * switch gets a signup command with the digits only. The PIN arrives as an incoming SMS broadcast
 * that signup stores as TEMP_PIN; a countdown then checks it, and on success saves username and
 * password and finishes.
 */
package com.elvalio.itelmobiledialer.dialer;

import static com.elvalio.itelmobiledialer.AppTesting.broadcast;
import static com.elvalio.itelmobiledialer.AppTesting.idle;
import static com.elvalio.itelmobiledialer.AppTesting.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.AppTesting;
import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import voipswitch.VoipSwitch;

@RunWith(RobolectricTestRunner.class)
public class SignupTest {
	private VoipSwitch voipSwitch;
	private SignupActivity signup;

	@Before
	public void setUp() throws Exception {
		AppTesting.freshApp();
		voipSwitch = VoipSwitch.start(RuntimeEnvironment.getApplication());
		RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
		// A fresh app has no username, so building the root must start the signup screen before
		// anything else.
		Intent next = shadowOf((Activity) root).getNextStartedActivity();
		assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
		signup = Robolectric.buildActivity(SignupActivity.class, next).setup().get();
		((TextView) signup.findViewById(R.id.signup_number)).setText("+1 555 0130");
		signup.findViewById(R.id.signup_button).performClick();
		idle();
	}

	@After
	public void tearDown() {
		if (voipSwitch != null)
			voipSwitch.stop();
	}

	/**
	 * Wraps one PDU built by the test switch in an SMS_RECEIVED broadcast, the same way the system
	 * delivers incoming texts.
	 */
	private void sms(String sender, String body) {
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { VoipSwitch.smsDeliverPdu(sender, body) });
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		idle();
	}

	@Test
	public void theSwitchsPinSignsUpAndTheNextStartAsksNoMore() {
		assertTrue(voipSwitch.received.contains("signup=15550130"));
		assertEquals(View.VISIBLE, signup.findViewById(R.id.signup_progress).getVisibility());
		// Within a second the switch's own PIN SMS has arrived and been accepted, so signup is
		// already finished.
		idleFor(1000);
		String pin = signup.preferences.getString("TEMP_PIN", null);
		assertEquals(4, pin.length());
		assertTrue(signup.isFinishing());
		assertEquals("Signup success", ShadowToast.getTextOfLatestToast());
		assertEquals("15550130", signup.preferences.getString("username", null));
		assertEquals(pin, signup.preferences.getString("password", null));
		RootActivity again = Robolectric.buildActivity(RootActivity.class).setup().get();
		// Once a username is saved, a new root starts no other screen.
		assertNull(shadowOf((Activity) again).getNextStartedActivity());
	}

	@Test
	public void smsFromAnotherSenderIsIgnored() {
		// Only texts from the sender the switch uses are taken as a PIN; this one leaves TEMP_PIN
		// unset.
		sms("5556", "1234");
		assertNull(signup.preferences.getString("TEMP_PIN", null));
	}

	@Test
	public void aWrongPinIsRefusedAfterTheCountdownAndTheFormWorksAgain() {
		// The button stays disabled while a signup is pending.
		assertFalse(signup.findViewById(R.id.signup_button).isEnabled());
		voipSwitch.stop(); // its own PIN SMS never comes
		voipSwitch = null;
		sms("5555", "0000");
		assertEquals("0000", signup.preferences.getString("TEMP_PIN", null));
		// An SMS from the expected sender stores its body as the PIN at once, but the check only
		// runs when the countdown ends, within eight seconds. The wrong PIN gives a toast, enables
		// the form again and saves no username.
		idleFor(8000);
		assertFalse(signup.isFinishing());
		assertEquals("Invalid password", ShadowToast.getTextOfLatestToast());
		assertTrue(signup.findViewById(R.id.signup_button).isEnabled());
		assertNull(signup.preferences.getString("username", null));
	}
}
