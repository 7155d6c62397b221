/*
 * STAND-IN for the operator's VoIP switch: SIP signalling, RTP media, the signup/PIN server and
 * the profile picture server. That side is not part of this app and is not rebuilt here; this
 * small in-process replacement plays it for the tests and the start command. It listens to the
 * app's "dialerguiintent" commands and answers on the channels the app listens to, computing every
 * answer from what it was sent. Calls, messages, presence and new groups reach the app's dialer
 * only as signalling: the switch opens no screen and writes nothing into the app's store. Its
 * picture server runs on 127.0.0.1 only.
 */
package voipswitch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.media.MediaQuality;
import com.elvalio.itelmobiledialer.media.MediaState;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VoipSwitch extends BroadcastReceiver implements HttpHandler {
	/** Price of a call minute; the rate screen and each finished call are answered from it. */
	public String ratePerMinute = "0.05";
	/** Share of media packets the network loses, in percent; the call's link score follows it. */
	public int lossPercent = 0;
	/** Everything the app sent through the switch: commands, DTMF digits, messages. */
	public final List<String> received = new ArrayList<String>();
	/** Pictures uploaded, by user name. */
	public final Map<String, byte[]> pictures = new HashMap<String, byte[]>();

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final HttpServer server;
	private final Runnable tick = new Runnable() {
		public void run() {
			seconds++;
			if (MediaState.state == 1)
				MediaQuality.add(100 - lossPercent);
			sendToDialer("display_duration", duration());
			handler.postDelayed(this, 1000);
		}
	};
	private final Runnable farEndRings = new Runnable() {
		public void run() {
			sendToDialer("display_status", context.getString(R.string.call_progressing));
		}
	};
	private final Runnable farEndAnswers = new Runnable() {
		public void run() {
			connect();
		}
	};
	private String callNumber;
	private boolean ringing;
	private int seconds;
	private String pin;
	private String pinSentBack;
	private int groupCount;

	private VoipSwitch(Context context) throws IOException {
		this.context = context.getApplicationContext();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/pictures", this);
		server.start();
	}

	/** Starts the switch and registers the app with it. */
	public static VoipSwitch start(Context context) throws IOException {
		VoipSwitch voipSwitch = new VoipSwitch(context);
		SIPProvider.getInstance().IM = true;
		SIPProvider.getInstance().profilePictureBaseUrl = "http://127.0.0.1:" + voipSwitch.server.getAddress().getPort()
				+ "/pictures";
		SIPProvider.registered = true;
		LocalBroadcastManager.getInstance(context).registerReceiver(voipSwitch,
				new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
		voipSwitch.sendToDialer("registered", true);
		return voipSwitch;
	}

	public void stop() {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
		handler.removeCallbacksAndMessages(null);
		server.stop(0);
		SIPProvider.registered = false;
		SIPProvider.getInstance().IM = false;
		SIPProvider.getInstance().profilePictureBaseUrl = "";
	}

	/** A call from number rings the app. */
	public void ring(String number) {
		callNumber = number;
		ringing = true;
		sendToDialer("incomingcall", number);
	}

	/** A message from number reaches the app. */
	public void deliver(String number, String text) {
		sendToDialer("incomingmessage", new String[] { number, text });
	}

	/** An IM contact's presence as the switch publishes it. */
	public void publishPresence(String number, String name, int state, String note) {
		Intent intent = new Intent("com.elvalio.dialer.broadcastfromdialer").putExtra("presence", number)
				.putExtra("name", name).putExtra("state", state).putExtra("note", note);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	private void sendToDialer(String key, Object value) {
		Intent intent = new Intent("com.elvalio.dialer.broadcastfromdialer");
		if (value instanceof Boolean)
			intent.putExtra(key, (Boolean) value);
		else if (value instanceof String[])
			intent.putExtra(key, (String[]) value);
		else
			intent.putExtra(key, (String) value);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	private void sendSignup(String requestType) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.signupintent").putExtra("requesttype", requestType);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	private String duration() {
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	private void connect() {
		ringing = false;
		seconds = 0;
		sendToDialer("display_status", context.getString(R.string.connected));
		handler.postDelayed(tick, 1000);
	}

	private void hangUp() {
		if (callNumber == null)
			return;
		handler.removeCallbacks(tick);
		handler.removeCallbacks(farEndRings);
		handler.removeCallbacks(farEndAnswers);
		MediaState.state = 0;
		sendToDialer("display_status", context.getString(R.string.call_end));
		Intent finish = new Intent("com.elvalio.dialer.broadcastfromdialer").putExtra("call_finish", callNumber)
				.putExtra("rate", ratePerMinute).putExtra("duration", duration());
		LocalBroadcastManager.getInstance(context).sendBroadcast(finish);
		callNumber = null;
		ringing = false;
		seconds = 0;
	}

	@Override
	public void onReceive(Context c, Intent intent) {
		String key = intent.getExtras().keySet().iterator().next();
		Object value = intent.getExtras().get(key);
		String[] pair = value instanceof String[] ? (String[]) value : null;
		received.add(key + "=" + (pair != null ? TextUtils.join("|", pair) : value));
		if ("startcall".equals(key)) {
			callNumber = (String) value;
			handler.postDelayed(farEndRings, 500);
			handler.postDelayed(farEndAnswers, 3000);
		} else if ("from_call".equals(key) && "accept".equals(value) && ringing) {
			connect();
		} else if ("from_call".equals(key) && "reject".equals(value)) {
			hangUp();
		} else if ("creategroup".equals(key)) {
			sendToDialer("groupcreated", new String[] { "g" + (++groupCount), pair[0], pair[1] });
		} else if ("signup".equals(key)) {
			pin = String.valueOf(1000 + new SecureRandom().nextInt(9000));
			sendSignup("sms_ack");
			handler.postDelayed(new Runnable() {
				public void run() {
					Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
					sms.putExtra("pdus", new Object[] { smsDeliverPdu(context.getString(R.string.signup_sms_token), pin) });
					sms.putExtra("format", "3gpp");
					context.sendBroadcast(sms);
				}
			}, 1000);
		} else if ("pin".equals(key)) {
			pinSentBack = (String) value;
		} else if ("requesttype".equals(key) && "pinverification".equals(value) && pin != null
				&& pin.equals(pinSentBack)) {
			sendSignup("success");
			pin = null;
		} else if ("requestrate".equals(key)) {
			sendToDialer("rate_info", ratePerMinute + " per minute");
		}
	}

	/** An SMS-DELIVER PDU (3GPP TS 23.040) from a numeric sender with a GSM 7-bit text. */
	public static byte[] smsDeliverPdu(String sender, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0); // no service centre address
		pdu.write(0x04); // SMS-DELIVER, no more messages
		pdu.write(sender.length());
		pdu.write(0x81);
		String digits = sender.length() % 2 == 0 ? sender : sender + "F";
		for (int i = 0; i < digits.length(); i += 2)
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		pdu.write(0); // protocol
		pdu.write(0); // GSM 7-bit
		for (int i = 0; i < 7; i++)
			pdu.write(0); // time stamp
		pdu.write(text.length());
		int bits = 0, buffer = 0;
		for (int i = 0; i < text.length(); i++) {
			// Each character is packed as its low seven ASCII bits. The GSM 7-bit default alphabet
			// agrees with ASCII for letters, digits and space, but not everywhere: '@' is 0x00 and
			// '$' is 0x02 there. So only texts made of such shared characters come out as a real
			// SMS-DELIVER would carry them.
			buffer |= (text.charAt(i) & 0x7f) << bits;
			bits += 7;
			while (bits >= 8) {
				pdu.write(buffer & 0xff);
				buffer >>= 8;
				bits -= 8;
			}
		}
		if (bits > 0)
			pdu.write(buffer);
		return pdu.toByteArray();
	}

	/** POST /pictures?username=..&password=.. stores a picture; GET /pictures/NUMBER returns one. */
	public void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		byte[] answer = new byte[0];
		int status = 404;
		if ("POST".equals(exchange.getRequestMethod()) && query != null && query.startsWith("username=")) {
			String user = URLDecoder.decode(query.substring(9).split("&")[0], "UTF-8");
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				body.write(buffer, 0, n);
			synchronized (pictures) {
				pictures.put(user, body.toByteArray());
			}
			status = 200;
		} else {
			String path = exchange.getRequestURI().getPath();
			synchronized (pictures) {
				byte[] picture = pictures.get(path.substring(path.lastIndexOf('/') + 1));
				if (picture != null) {
					answer = picture;
					status = 200;
				}
			}
		}
		exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}
}
