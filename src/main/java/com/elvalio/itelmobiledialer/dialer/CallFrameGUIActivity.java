/*
 * Shows the ringing or active call screen and turns each user action into a local broadcast with
 * action "com.elvalio.itelmobiledialer.dialerguiintent". That broadcast carries either a
 * "from_call" command (accept, reject, speaker, mute, bluetooth, sound) or a "send_dtmf" digit.
 * Call status comes back the other way through a receiver that onCreate registers for
 * "com.elvalio.dialer.broadcastfromdialer" and onDestroy unregisters. onCreate picks the button
 * layout from the "from_dialer" extra, fills the caller name and photo from contacts, takes a wake
 * lock and registers the proximity listener; onDestroy undoes each of these. The static helpers
 * take the activity as an argument so they can be called without an instance reference, and
 * bluetoothPending carries a Bluetooth request over to the next onResume.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.elvalio.itelmobiledialer.customview.MultiDirectionSlidingDrawer;
import com.elvalio.itelmobiledialer.media.MediaCounter;
import com.elvalio.itelmobiledialer.media.MediaQuality;
import com.elvalio.itelmobiledialer.media.MediaState;
import com.elvalio.itelmobiledialer.util.ActivityTracker;
import com.elvalio.itelmobiledialer.util.ContactDataHelper;
import com.elvalio.itelmobiledialer.util.DtmfTonePlayer;
import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

public class CallFrameGUIActivity extends Activity implements SensorEventListener {
	/**
	 * Static and volatile, so it outlives a single activity instance and is seen across threads;
	 * onCreate resets it to false and setSpeaker keeps it in step with the last speaker command
	 * sent.
	 */
	public static volatile boolean speakerOn=false;
	private SensorManager sensorManager;
	private Sensor proximitySensor;
	PowerManager.WakeLock wakeLock;

	private Handler handler;
	LinearLayout qualityBar;
	TextView linkQuality;
	private ViewGroup soundControlPanel;
	private ImageView soundControlButton;
	ImageView linkQualityImage;
	private ImageView contactImage;
	private MultiDirectionSlidingDrawer dialpadDrawer;
	TextView statusView;
	TextView timerView;
	private TextView numberView;
	private TextView nameView;
	private TextView enterNumberView;

	private ToggleButton muteButton;
	private ToggleButton speakerButton;
	ToggleButton bluetoothButton;
	private ToggleButton soundButton;
	ImageView handle;
	private SeekBar inControl;
	private SeekBar outControl;
	
	private LinearLayout muteButtonBack;
	private LinearLayout speakerButtonBack;
	private LinearLayout bluetoothButtonBack;
	private LinearLayout soundButtonBack;
	
	private LinearLayout endCallButtonSpace;
	private LinearLayout acceptDeclineButtonSpace;
	
	int state;
	int lastRequest;
	BluetoothAdapter bluetoothAdapter = null;
	BluetoothHeadset bluetoothHeadset;
	private BluetoothDevice bluetoothDevice = null;
	/**
	 * Set by markBluetoothPending, then read and cleared in onResume, so a pending headset
	 * connection is retried once when the activity comes back to the foreground.
	 */
	boolean bluetoothPending = false;
	int counter = 0;
	int connectedHeadsetCount = 0;
	private boolean soundPanelOpen=false;
	/**
	 * Resource names of the currently highlighted gain labels, level 1 by default; for example
	 * choosing level 3 on the in bar stores "in_control_3".
	 */
	String inControlId="in_control_1";
	String outControlId="out_control_1";
	private int previousVolumeStream;
	DtmfTonePlayer dtmfTonePlayer;
	int durationTicks=0;
	private final boolean flag=false;
	/**
	 * Compared against the key code in onKeyDown, so the hardware call key accepts the call.
	 */
	private final int acceptKeyCode=KeyEvent.KEYCODE_CALL;
	private int defaultMode=1;

	/**
	 * The bar is hidden at once, and QualityBarHider is posted to the handler, so it runs on a
	 * later pass of the main loop, after the current event has finished.
	 */
	final void hideQualityBar(){
		qualityBar.setVisibility(View.INVISIBLE);
		handler.post(new QualityBarHider(this));
	}

	// Restores the label of the previously selected gain level to white.
	static void resetControlLabel(CallFrameGUIActivity activity, SeekBar bar) {
		String labelId;
		if (bar.getId() == R.id.in_control) {
			labelId = activity.inControlId;
		} else {
			labelId = activity.outControlId;
		}
		if (labelId != null) {
			((TextView) activity.findViewById(activity.getResources()
					.getIdentifier(labelId, "id", activity.getPackageName()))).setTextColor(Color.WHITE);
		}
	}

	// Remembers the selected gain level and highlights its label in green.
	static void highlightControlLabel(CallFrameGUIActivity activity, SeekBar bar, int level) {
		String labelId;
		if (bar.getId() == R.id.in_control) {
			labelId = "in_control_" + level;
			activity.inControlId = labelId;
		} else {
			labelId = "out_control_" + level;
			activity.outControlId = labelId;
		}
		((TextView) activity.findViewById(activity.getResources().getIdentifier(labelId, "id", activity.getPackageName())))
				.setTextColor(Color.GREEN);
	}

	/**
	 * The command is broadcast before the static flag changes, so speakerOn reflects the last
	 * request sent, not a confirmed state.
	 */
	static void setSpeaker(CallFrameGUIActivity activity, boolean on) {
		if (on) {
			activity.sendDialerMessage("from_call", "start_speaker");
			speakerOn = true;
		} else {
			activity.sendDialerMessage("from_call", "stop_speaker");
			speakerOn = false;
		}
	}
		
	/**
	 * LocalBroadcastManager delivers only inside this app's process. Each message carries one
	 * extra whose key selects the channel: "from_call" for commands or "send_dtmf" for a keypad
	 * digit.
	 */
	final void sendDialerMessage(String key, String message){
		Intent messageIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		messageIntent.putExtra(key, message);
		LocalBroadcastManager.getInstance(this).sendBroadcast(messageIntent);
	}

	/**
	 * Three paths when turning on. With the adapter enabled on API 11 and later, a headset profile
	 * proxy is requested and the listener receives it asynchronously. Below API 11,
	 * start_bluetooth is sent directly. With the adapter off, the system enable dialog is started
	 * with request code 100. Turning off only toasts and sends stop_bluetooth.
	 */
	final void toggleBluetooth(boolean turnOn) {
		if(turnOn){
			if (bluetoothAdapter.isEnabled()) {
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
					// Replaces any earlier listener held in profileListener.
					profileListener = new BluetoothServiceListener(this);
					bluetoothAdapter.getProfileProxy(this, profileListener, BluetoothProfile.HEADSET);
				}else{
					Toast.makeText(this,	getString(R.string.bluetooth_on), Toast.LENGTH_LONG).show();					
					sendDialerMessage("from_call", "start_bluetooth");
				}
			} else{
				Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBluetoothIntent, 100);
			}
		}else{
			Toast.makeText(this,	getString(R.string.bluetooth_off), Toast.LENGTH_SHORT).show();
			sendDialerMessage("from_call", "stop_bluetooth");
		}
	}

	static void setMute(CallFrameGUIActivity activity, boolean on) {
		if (on) {
			activity.sendDialerMessage("from_call", "start_mute");
		} else {
			activity.sendDialerMessage("from_call", "stop_mute");
		}
	}

	// Grades the link from the media score gathered since the last check.
	static void updateLinkQuality(CallFrameGUIActivity activity) {
		// Integer division truncates. For example, a score of 425 gives 85 (good), 300 gives 60
		// (medium) and 295 gives 59 (poor). Resetting right after the read means the next call
		// grades only what was gathered since this one.
		int quality = MediaQuality.getScore() / 5;
		MediaQuality.reset();
		Log.i("CallFrame", "quality is " + quality);
		if (quality >= 80) {
			activity.linkQuality.setText(activity.getString(R.string.quality_good));
			activity.linkQualityImage.setBackgroundResource(android.R.drawable.presence_online);
		} else if (quality >= 60) {
			activity.linkQuality.setText(activity.getString(R.string.quality_medium));
			activity.linkQualityImage.setBackgroundResource(android.R.drawable.presence_away);
		} else {
			activity.linkQuality.setText(activity.getString(R.string.quality_poor));
			activity.linkQualityImage.setBackgroundResource(android.R.drawable.presence_busy);
		}
	}

	/**
	 * Note the inverted sense: true sends stop_sound and false sends start_sound.
	 */
	static void setSoundStopped(CallFrameGUIActivity activity, boolean stopped) {
		if (stopped) {
			activity.sendDialerMessage("from_call", "stop_sound");
		} else {
			activity.sendDialerMessage("from_call", "start_sound");
		}
	}

	static void markBluetoothPending(CallFrameGUIActivity activity) {
		activity.bluetoothPending = true;
	}


	private BluetoothProfile.ServiceListener profileListener;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 100 matches the enable request in toggleBluetooth. On success the method runs again
		// and now takes the enabled path; on refusal the toggle is unchecked to match the adapter.
		if(requestCode==100){
			if(resultCode == RESULT_OK){
				toggleBluetooth(true);
			}else{
				bluetoothButton.setChecked(false);
			}
		}
	}
	
	/**
	 * Dispatches on the view id. Accept and decline/end map to the same broadcasts as the hardware
	 * keys. The sound control and close buttons share one panel toggle, and each keypad key sends
	 * its digit, echoes it on screen and plays a local tone.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.endcall_button:
			rejectCall();
			break;
		case R.id.accept_button:
			acceptCall();
			break;
		case R.id.decline_button:
			rejectCall();
			break;
		case R.id.sound_control_button:
		case R.id.close_button:
			// soundPanelOpen is flipped after the branch, so the branch reads the state before the
			// click.
			if(!soundPanelOpen) {
				soundControlButton.setImageResource(R.drawable.gain_on);
				soundControlPanel.setVisibility(View.VISIBLE);
			} else {
				soundControlButton.setImageResource(R.drawable.gain_off);
				soundControlPanel.setVisibility(View.GONE);
			}
			soundPanelOpen = !soundPanelOpen;
			break;
		case R.id.cp_one:
			sendDialerMessage("send_dtmf", "1");
			enterNumberView.setText(enterNumberView.getText().toString() + "1");
			dtmfTonePlayer.playTone(1);
			break;
		case R.id.cp_two:
			sendDialerMessage("send_dtmf", "2");
			enterNumberView.setText(enterNumberView.getText().toString() + "2");
			dtmfTonePlayer.playTone(2);
			break;
		case R.id.cp_three:
			sendDialerMessage("send_dtmf", "3");
			enterNumberView.setText(enterNumberView.getText().toString() + "3");
			dtmfTonePlayer.playTone(3);
			break;
		case R.id.cp_four:
			sendDialerMessage("send_dtmf", "4");
			enterNumberView.setText(enterNumberView.getText().toString() + "4");
			dtmfTonePlayer.playTone(4);
			break;
		case R.id.cp_five:
			sendDialerMessage("send_dtmf", "5");
			enterNumberView.setText(enterNumberView.getText().toString() + "5");
			dtmfTonePlayer.playTone(5);
			break;
		case R.id.cp_six:
			sendDialerMessage("send_dtmf", "6");
			enterNumberView.setText(enterNumberView.getText().toString() + "6");
			dtmfTonePlayer.playTone(6);
			break;
		case R.id.cp_seven:
			sendDialerMessage("send_dtmf", "7");
			enterNumberView.setText(enterNumberView.getText().toString() + "7");
			dtmfTonePlayer.playTone(7);
			break;
		case R.id.cp_eight:
			sendDialerMessage("send_dtmf", "8");
			enterNumberView.setText(enterNumberView.getText().toString() + "8");
			dtmfTonePlayer.playTone(8);
			break;
		case R.id.cp_nine:
			sendDialerMessage("send_dtmf", "9");
			enterNumberView.setText(enterNumberView.getText().toString() + "9");
			dtmfTonePlayer.playTone(9);
			break;
		case R.id.cp_star:
			sendDialerMessage("send_dtmf", "*");
			enterNumberView.setText(enterNumberView.getText().toString() + "*");
			// Star and hash have no digit value, so they use tone indices 10 and 11; digits 0 to 9
			// use their own value.
			dtmfTonePlayer.playTone(10);
			break;
		case R.id.cp_zero:
			sendDialerMessage("send_dtmf", "0");
			enterNumberView.setText(enterNumberView.getText().toString() + "0");
			dtmfTonePlayer.playTone(0);
			break;
		case R.id.cp_hash:
			sendDialerMessage("send_dtmf", "#");
			enterNumberView.setText(enterNumberView.getText().toString() + "#");
			dtmfTonePlayer.playTone(11);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static counters and flags persist in the process between calls, so each new call screen
		// clears them before anything else runs.
		speakerOn=false;
		durationTicks=0;
		MediaCounter.count=0;
		MediaState.state=0;
		// Saved so onDestroy can hand volume keys back to whichever stream they controlled before
		// this screen.
		previousVolumeStream = getVolumeControlStream();
		setContentView(R.layout.callframe);
		handler = new Handler();
		qualityBar = (LinearLayout) findViewById(R.id.quality_bar);
		qualityBar.setVisibility(View.INVISIBLE);
		linkQuality = (TextView) findViewById(R.id.link_quality);
		linkQualityImage = (ImageView) findViewById(R.id.link_quality_image);
		soundControlButton = (ImageView) findViewById(R.id.sound_control_button);
		soundControlPanel = (LinearLayout) findViewById(R.id.sound_control_panel);
		dialpadDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.dialpad_drawer);
		handle = (ImageView) findViewById(R.id.handle);
		dialpadDrawer.setOnDrawerCloseListener(new DtmfPadCloseListener(this));
		dialpadDrawer.setOnDrawerOpenListener(new DtmfPadOpenListener(this));
		endCallButtonSpace=(LinearLayout)findViewById(R.id.endcall_button_space);
		acceptDeclineButtonSpace=(LinearLayout)findViewById(R.id.accept_decline_button_space);
		statusView = (TextView) findViewById(R.id.statustview);
		timerView = (TextView) findViewById(R.id.timertview);
		numberView = (TextView) findViewById(R.id.numtview);
		nameView=(TextView)findViewById(R.id.nametview);
		enterNumberView=(TextView)findViewById(R.id.enternumber);
		contactImage = (ImageView) findViewById(R.id.contact_image);
		muteButton=(ToggleButton)findViewById(R.id.mute_button);
		muteButton.setOnCheckedChangeListener(new MuteCheckedListener(this));
		bluetoothButton=(ToggleButton)findViewById(R.id.bluetooth_button);
		bluetoothButton.setOnCheckedChangeListener(new BluetoothCheckedListener(this));
		speakerButton=(ToggleButton)findViewById(R.id.speaker_button);
		speakerButton.setOnCheckedChangeListener(new SpeakerCheckedListener(this));
		soundButton=(ToggleButton)findViewById(R.id.sound_button);
		soundButton.setOnCheckedChangeListener(new SoundCheckedListener(this));

		muteButtonBack=(LinearLayout)findViewById(R.id.mute_button_back);
		bluetoothButtonBack=(LinearLayout)findViewById(R.id.bluetooth_button_back);
		speakerButtonBack=(LinearLayout)findViewById(R.id.speaker_button_back);
		soundButtonBack=(LinearLayout)findViewById(R.id.sound_button_back);

		inControl=(SeekBar)findViewById(R.id.in_control);
		inControl.setOnSeekBarChangeListener(new InControlSeekListener(this));
		outControl=(SeekBar)findViewById(R.id.out_control);
		outControl.setOnSeekBarChangeListener(new OutControlSeekListener(this));
		
		// Controls shown by API level: below 9, mute and sound; from 9 to 10, mute and Bluetooth;
		// 11 and above, mute, Bluetooth and speaker. Each button is shown or hidden together with
		// its background container.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD){
			muteButtonBack.setVisibility(View.VISIBLE);
			bluetoothButtonBack.setVisibility(View.GONE);
			speakerButtonBack.setVisibility(View.GONE);
			soundButtonBack.setVisibility(View.VISIBLE);
			muteButton.setVisibility(View.VISIBLE);
			bluetoothButton.setVisibility(View.GONE);
			speakerButton.setVisibility(View.GONE);
			soundButton.setVisibility(View.VISIBLE);
		}else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
			muteButton.setVisibility(View.VISIBLE);
			bluetoothButton.setVisibility(View.VISIBLE);
			speakerButton.setVisibility(View.GONE);
			soundButton.setVisibility(View.GONE);
			muteButtonBack.setVisibility(View.VISIBLE);
			bluetoothButtonBack.setVisibility(View.VISIBLE);
			speakerButtonBack.setVisibility(View.GONE);
			soundButtonBack.setVisibility(View.GONE);
		}else{
			muteButton.setVisibility(View.VISIBLE);
			bluetoothButton.setVisibility(View.VISIBLE);
			speakerButton.setVisibility(View.VISIBLE);
			soundButton.setVisibility(View.GONE);
			muteButtonBack.setVisibility(View.VISIBLE);
			bluetoothButtonBack.setVisibility(View.VISIBLE);
			speakerButtonBack.setVisibility(View.VISIBLE);
			soundButtonBack.setVisibility(View.GONE);
		}
		
		dtmfTonePlayer=new DtmfTonePlayer();
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Accept/decline is the default; the outgoing branch below swaps it for the end-call
		// space.
		acceptDeclineButtonSpace.setVisibility(View.VISIBLE);
		endCallButtonSpace.setVisibility(View.GONE);
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("com.elvalio.dialer.broadcastfromdialer"));
		String message = getIntent().getStringExtra("from_dialer");
		if(message!=null){
			// The ring stream makes the volume keys adjust the ringer while the call is still
			// ringing.
			if (message.compareTo("incoming") == 0) {
				statusView.setText(getString(R.string.incoming_call));
				setVolumeControlStream(AudioManager.STREAM_RING);
				findViewById(R.id.endcall_button_space).setVisibility(View.INVISIBLE);
				findViewById(R.id.accept_decline_button_space).setVisibility(View.VISIBLE);
			} else if (message.compareTo("outgoing") == 0) {
				statusView.setText(getString(R.string.calling));
				showOutgoingLayout();
			}
		}
		String number = getIntent().getStringExtra("number");
		numberView.setText(number);
		String  name = ContactDataHelper.getContactName(this, number);
		// Falls back to a localized unknown label when the number has no matching contact.
		if(name == null){
			name=getString(R.string.unknown);
		}
		nameView.setText(name);
		
		Bitmap img=ContactDataHelper.getContactPhoto(this, number);
		// A decoded bitmap is preferred, with the photo URI as the second choice; if neither
		// exists, the layout's default image stays.
		if(img==null){
			Uri imgUri = ContactDataHelper.getContactPhotoUri(this, number);
			if(imgUri!=null){
				contactImage.setImageURI(imgUri);
			}
		}else{
			contactImage.setImageBitmap(img);
		}

		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Any exception is dropped and wakeLock stays null, and the later null checks then skip
		// acquire and release.
		try {
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "MobileDialer");
		} catch (Exception e) {
		}

		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		// The "fromDialogue" extra accepts the call straight away, before the proximity listener
		// and wake lock are set up.
		if(getIntent().getBooleanExtra("fromDialogue", false)){
			acceptCall();
		}
		// Passing the handler created on the main thread in onCreate delivers sensor callbacks
		// there, where onSensorChanged can touch views.
		sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL, handler);
		if(wakeLock!=null){
			wakeLock.acquire();
		}
		
		// These flags wake the screen, keep it on and show the call over the lock screen;
		// userActivity then resets the screen timeout.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		powerManager.userActivity(SystemClock.uptimeMillis(), true);
	}	

	/**
	 * Field initializers run before onCreate, so this receiver already exists when onCreate
	 * registers it.
	 */
	private BroadcastReceiver broadcastReceiver = new CallStatusReceiver(this);


	/**
	 * During a live call the volume keys control the in-call voice stream instead of the ringer.
	 */
	final void showOutgoingLayout() {
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		findViewById(R.id.accept_decline_button_space).setVisibility(View.INVISIBLE);
		findViewById(R.id.endcall_button_space).setVisibility(View.VISIBLE);
	}



	@Override
	protected void onDestroy() {
		// Restores the volume stream, stops listening for status, and sends a stop command for
		// each toggle still checked, so speaker, mute or Bluetooth are not left on after the
		// screen closes. The wake lock is released only if it is held.
		setVolumeControlStream(previousVolumeStream);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		if(speakerButton.isChecked()){
			sendDialerMessage("from_call", "stop_speaker");
		}
		if(muteButton.isChecked()){
			sendDialerMessage("from_call", "stop_mute");
		}
		if(bluetoothButton.isChecked()){
			sendDialerMessage("from_call", "stop_bluetooth");
		}
		sensorManager.unregisterListener(this);
		if(wakeLock!=null){
			if(wakeLock.isHeld()){
				wakeLock.release();
			}
		}
		super.onDestroy();
	}

	

	// Dial keys are swallowed; the call key accepts and the end-call key rejects.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is mapped to its number character for the device's keyboard. Digits, # and *,
		// and delete are consumed so they have no effect on this screen.
		char number = KeyCharacterMap.load(event.getDeviceId()).getNumber(keyCode);
		if(number >= '0' && number <= '9' || number == '#' || number == '*' || keyCode == KeyEvent.KEYCODE_DEL){
			return true;
		}else if(keyCode == acceptKeyCode) {
			acceptCall();
			return true;
		}else if(keyCode == KeyEvent.KEYCODE_ENDCALL){
			rejectCall();
			return true;
		}
		return false;
	}

	private void acceptCall() {
		sendDialerMessage("from_call", "accept");
	}

	/**
	 * Besides broadcasting the reject, it also starts hiding the quality bar.
	 */
	private void rejectCall() {
		sendDialerMessage("from_call", "reject");
		hideQualityBar();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker.markActive();
		// A pending request is retried only on API 11 and later with the adapter enabled, using a
		// reconnect listener. If it is still pending but the adapter is off, the toggle is
		// unchecked. The flag is cleared either way, so there is a single retry.
		if (bluetoothPending && Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB && bluetoothAdapter.isEnabled()) {
			profileListener = new BluetoothReconnectListener(this);
			bluetoothAdapter.getProfileProxy(this, profileListener, BluetoothProfile.HEADSET);
		}else{
			if(bluetoothPending){
				if(!bluetoothAdapter.isEnabled()){
					bluetoothButton.setChecked(false);
				}
			}
		}
		bluetoothPending = false;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	// Blanks the screen while the proximity sensor is covered.
	@Override
	public void onSensorChanged(SensorEvent event) {
		Window w = getWindow();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		ViewGroup mContentView = (ViewGroup)w.getDecorView().findViewById(android.R.id.content);
		View child = mContentView.getChildAt(0);
		if(event.values[0] > 0) { 
			lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			child.setVisibility(View.VISIBLE);  
		} else { 
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; 
			child.setVisibility(View.INVISIBLE); 
		 } 
		w.setAttributes(lp); 
	}

}
