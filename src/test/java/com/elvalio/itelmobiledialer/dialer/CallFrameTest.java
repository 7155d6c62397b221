/*
 * Robolectric tests of the in-call screen: each test starts a fresh app with a running VoipSwitch,
 * opens the call activity with a direction and a number, and then drives its views, broadcasts,
 * sensor events and activity results. The screen reports to the switch with "from_call=…",
 * "send_dtmf=…" and "out_gain=…" strings, and the tests check that list through sent(). The switch
 * is stopped after each test, so no state carries over.
 */
package com.elvalio.itelmobiledialer.dialer;

import static com.elvalio.itelmobiledialer.AppTesting.broadcast;
import static com.elvalio.itelmobiledialer.AppTesting.idle;
import static com.elvalio.itelmobiledialer.AppTesting.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.media.ToneGenerator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elvalio.itelmobiledialer.AppTesting;
import contactsapp.PhoneContacts;
import com.elvalio.itelmobiledialer.media.MediaQuality;
import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.List;

import voipswitch.VoipSwitch;

@RunWith(RobolectricTestRunner.class)
public class CallFrameTest {
	/**
	 * Built fresh in setUp and stopped in tearDown; its received list records every command the
	 * screen sent during the test.
	 */
	private VoipSwitch voipSwitch;
	private ActivityController<CallFrameGUIActivity> controller;
	private CallFrameGUIActivity screen;

	@Before
	public void setUp() throws Exception {
		// Resets shared app state first so that contacts, media scores and preferences from
		// earlier tests cannot leak into this one.
		AppTesting.freshApp();
		voipSwitch = VoipSwitch.start(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		voipSwitch.stop();
	}

	/**
	 * The "from_dialer" extra picks the mode ("incoming" or "outgoing"). setup() runs the whole
	 * create-start-resume cycle, so the views are ready to query when this returns.
	 */
	private void open(String fromDialer, String number) {
		controller = Robolectric.buildActivity(CallFrameGUIActivity.class, new Intent().putExtra("from_dialer", fromDialer)
				.putExtra("number", number)).setup();
		screen = controller.get();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private boolean shown(int id) {
		return screen.findViewById(id).isShown();
	}

	/**
	 * Returns the switch's live list, not a copy, so clearing it (as some tests do) drops earlier
	 * commands before the next check.
	 */
	private List<String> sent() {
		return voipSwitch.received;
	}

	@Test
	public void incomingCallShowsCallerAndIsAcceptedUntilHangUp() {
		// The stored number has spaces and a plus sign, but the ring arrives as bare digits, so
		// the caller's name can only be shown if the two are matched after normalising.
		PhoneContacts.add("Ann", false, new byte[] { 1 }, "+44 7700 900456");
		Robolectric.buildActivity(ITelMobileDialerGUI.class).setup();
		// The dialer activity built just above has to exist for the ring to be turned into a
		// started call screen; the intent it starts is then used to build the screen.
		voipSwitch.ring("447700900456");
		idle();
		Intent ringing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		controller = Robolectric.buildActivity(CallFrameGUIActivity.class, ringing).setup();
		screen = controller.get();
		assertEquals("Incoming call", text(R.id.statustview));
		assertEquals("Ann", text(R.id.nametview));
		assertEquals("447700900456", text(R.id.numtview));
		ImageView photo = (ImageView) screen.findViewById(R.id.contact_image);
		// The contact was saved with photo bytes, so the image must come from those bytes and not
		// from the placeholder resource.
		assertTrue(shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.pic_phonebook_no_image);
		assertTrue(shown(R.id.accept_decline_button_space) && !shown(R.id.endcall_button_space));

		screen.findViewById(R.id.accept_button).performClick();
		idle();
		assertTrue(sent().contains("from_call=accept"));
		assertEquals("Connected", text(R.id.statustview));
		assertTrue(shown(R.id.endcall_button_space) && shown(R.id.quality_bar));
		// Accepting also sends a stop for the speaker, so a call starts with the speaker off.
		assertTrue(sent().contains("from_call=stop_speaker"));

		// Six seconds of connected time show as "00:06". By then a link-quality grade has also
		// been shown, and with no media score added it reads "Good".
		idleFor(6000);
		assertEquals("00:06", text(R.id.timertview));
		assertEquals("Good", text(R.id.link_quality));

		screen.findViewById(R.id.endcall_button).performClick();
		idle();
		assertTrue(sent().contains("from_call=reject"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void unknownNumberSaysUnknown() {
		open("incoming", "5550199");
		assertEquals("Unknown", text(R.id.nametview));
	}

	@Test
	public void outgoingCallShowsCallingAndClosesOnCallFinish() {
		open("outgoing", "5550103");
		assertEquals("Calling", text(R.id.statustview));
		assertTrue(shown(R.id.endcall_button_space) && !shown(R.id.accept_decline_button_space));
		// The broadcast carries the number of this call, which is enough for the screen to finish.
		broadcast("com.elvalio.dialer.broadcastfromdialer", "call_finish", "5550103");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void linkQualityIsGradedFromTheMediaScore() {
		open("outgoing", "5550104");
		// Each row gives a media score, the label it must produce and the presence drawable it
		// must show. A score of 300 still counts as medium, and 295 drops to poor.
		int[][] cases = { { 400, R.string.quality_good, android.R.drawable.presence_online },
				{ 300, R.string.quality_medium, android.R.drawable.presence_away },
				{ 295, R.string.quality_poor, android.R.drawable.presence_busy } };
		for (int[] c : cases) {
			MediaQuality.add(c[0]);
			CallFrameGUIActivity.updateLinkQuality(screen);
			assertEquals(screen.getString(c[1]), text(R.id.link_quality));
			assertEquals(c[2], shadowOf(screen.linkQualityImage.getBackground()).getCreatedFromResId());
			// Grading resets the score to zero, so each case starts from an empty score.
			assertEquals(0, MediaQuality.getScore());
		}
	}

	@Test
	public void linkIsGradedOnEverySixthDistinctTick() {
		open("outgoing", "5550105");
		// A score of 100 is added before any tick. When the sixth distinct duration arrives it is
		// graded "Poor".
		MediaQuality.add(100);
		for (int i = 1; i <= 5; i++) {
			broadcast("com.elvalio.dialer.broadcastfromdialer", "display_duration", "00:0" + i);
			broadcast("com.elvalio.dialer.broadcastfromdialer", "display_duration", "00:0" + i);
		}
		// Each of ticks 1 to 5 is sent twice. The label is still empty after these ten broadcasts,
		// so repeated values do not count towards the six.
		assertEquals("", text(R.id.link_quality));
		broadcast("com.elvalio.dialer.broadcastfromdialer", "display_duration", "00:06");
		assertEquals("Poor", text(R.id.link_quality));
	}

	@Test
	public void togglesSendStartAndStopAndClosingStopsWhatIsOn() {
		open("outgoing", "5550106");
		((ToggleButton) screen.findViewById(R.id.mute_button)).performClick();
		((ToggleButton) screen.findViewById(R.id.speaker_button)).performClick();
		((ToggleButton) screen.findViewById(R.id.sound_button)).setChecked(true);
		((ToggleButton) screen.findViewById(R.id.sound_button)).setChecked(false);
		// Mute and speaker send start commands when turned on. The sound toggle sends stop_sound
		// when checked and start_sound when unchecked.
		idle();
		assertTrue(sent().contains("from_call=start_mute") && sent().contains("from_call=start_speaker")
				&& sent().contains("from_call=stop_sound") && sent().contains("from_call=start_sound"));
		sent().clear();
		// The list is cleared first, so the stops seen here can only come from tearing the screen
		// down while mute and speaker were still on.
		controller.pause().stop().destroy();
		idle();
		assertTrue(sent().contains("from_call=stop_mute") && sent().contains("from_call=stop_speaker"));
	}

	@Test
	public void bluetoothAsksToEnableAndARefusalUnchecks() {
		// With the adapter off, tapping the toggle has to ask the system to enable Bluetooth.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		open("outgoing", "5550107");
		ToggleButton toggle = (ToggleButton) screen.findViewById(R.id.bluetooth_button);
		toggle.performClick();
		// The enable request is started for a result; a cancelled result must leave the toggle
		// unchecked.
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
		shadowOf(screen).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertFalse(toggle.isChecked());
	}

	@Test
	public void bluetoothWithOneHeadsetStartsItElseOpensSettingsAndSettlesOnReturn() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
		shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
		open("outgoing", "5550108");
		ToggleButton toggle = (ToggleButton) screen.findViewById(R.id.bluetooth_button);
		toggle.performClick();
		idle();
		// With no headset connected, the toggle opens the system Bluetooth settings and does not
		// start Bluetooth yet.
		assertEquals("android.settings.BLUETOOTH_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());
		shadowOf(headset).addConnectedDevice(adapter.getRemoteDevice("00:11:22:33:44:55"));
		shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset); // the first proxy was closed
		// Pausing and resuming stands in for coming back from settings. On resume the screen
		// queries the headset proxy again, sees the connected device, checks the toggle and starts
		// Bluetooth.
		controller.pause().resume();
		idle();
		assertTrue(toggle.isChecked() && sent().contains("from_call=start_bluetooth"));
		toggle.performClick();
		idle();
		assertTrue(sent().contains("from_call=stop_bluetooth"));
	}

	@Test
	public void dtmfPadSendsPlaysAndShowsEachKey() {
		open("outgoing", "5550109");
		// Clears the tones recorded so far, so that index 2 below is the third key pressed on the
		// pad.
		ShadowToneGenerator.reset();
		screen.findViewById(R.id.handle).performClick();
		assertTrue(shown(R.id.cp_star));
		screen.findViewById(R.id.cp_seven).performClick();
		screen.findViewById(R.id.cp_star).performClick();
		screen.findViewById(R.id.cp_hash).performClick();
		idle();
		assertEquals("7*#", text(R.id.enternumber));
		assertTrue(sent().contains("send_dtmf=7") && sent().contains("send_dtmf=*") && sent().contains("send_dtmf=#"));
		// The third press was '#', which must play the DTMF tone that ToneGenerator defines for
		// the pound key.
		assertEquals(ToneGenerator.TONE_DTMF_P, ShadowToneGenerator.getPlayedTones().get(2).type());
		screen.findViewById(R.id.handle).performClick();
		assertFalse(shown(R.id.cp_star));
		// After the pad is closed, the handle shows this drawable.
		assertEquals(R.drawable.ic_callframe_dtmfpad_close,
				shadowOf(((ImageView) screen.findViewById(R.id.handle)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void gainPanelOpensClosesAndHighlightsTheChosenLevel() {
		open("outgoing", "5550110");
		screen.findViewById(R.id.sound_control_button).performClick();
		assertTrue(shown(R.id.sound_control_panel));
		((SeekBar) screen.findViewById(R.id.out_control)).setProgress(2);
		idle();
		// SeekBar progress starts at zero while the level labels start at one: progress 2 lights
		// label 3 in green, leaves label 1 white and sends out_gain=3.
		assertEquals(Color.GREEN, ((TextView) screen.findViewById(R.id.out_control_3)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) screen.findViewById(R.id.out_control_1)).getCurrentTextColor());
		assertTrue(sent().contains("out_gain=3"));
		screen.findViewById(R.id.close_button).performClick();
		assertFalse(shown(R.id.sound_control_panel));
	}

	@Test
	public void coveredProximitySensorHidesTheScreenAndKeysDoNothing() {
		open("outgoing", "5550111");
		View content = screen.findViewById(android.R.id.content);
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		// A reading of 0 means the sensor is covered. The content view's first child becomes
		// invisible and the window goes fullscreen; a reading of 5 brings the child back.
		screen.onSensorChanged(SensorEventBuilder.newBuilder(sensor, new float[] { 0f }).build());
		assertEquals(View.INVISIBLE, ((android.view.ViewGroup) content).getChildAt(0).getVisibility());
		assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		screen.onSensorChanged(SensorEventBuilder.newBuilder(sensor, new float[] { 5f }).build());
		assertEquals(View.VISIBLE, ((android.view.ViewGroup) content).getChildAt(0).getVisibility());
		sent().clear();
		// onKeyDown returns true for a digit key, which consumes the event, yet nothing reaches
		// the switch.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_5, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5)));
		idle();
		assertTrue(sent().isEmpty());
	}
}
