package com.elvalio.itelmobiledialer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.data.DialerDataStore;
import com.elvalio.itelmobiledialer.media.MediaQuality;

import contactsapp.PhoneContacts;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Helpers shared by the tests: running the main looper and sending the dialer's broadcasts. */
public final class AppTesting {
	/** Statics outlive a test in Robolectric's sandbox: each test starts from a new store, score and broadcast manager. */
	public static void freshApp() {
		// Cleared so the next getInstance builds a new store.
		ReflectionHelpers.setStaticField(DialerDataStore.class, "instance", null);
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		MediaQuality.reset();
		PhoneContacts.install();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds (loaders deliver from a real thread pool). */
	public static void until(Callable<Boolean> condition) throws Exception {
		// At most 1000 rounds of 10 ms each, so the wait lasts about ten seconds before giving up.
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			idle();
			Thread.sleep(10);
		}
		// Checked again so a condition met in the last round still passes.
		if (!condition.call())
			throw new AssertionError("condition not reached");
	}

	public static void broadcast(String action, String key, Object value) {
		Intent intent = new Intent(action);
		// The cast picks the putExtra overload. Anything that is neither a String[] nor a Boolean
		// must be a String, and null also takes the String branch.
		if (value instanceof String[])
			intent.putExtra(key, (String[]) value);
		else if (value instanceof Boolean)
			intent.putExtra(key, (Boolean) value);
		else
			intent.putExtra(key, (String) value);
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
		// Local broadcasts are delivered through the main looper, so idling runs the receivers
		// before this returns.
		idle();
	}
}
