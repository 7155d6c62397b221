/*
 * The app's start on this machine: RootActivity launched under Robolectric, the app's host here,
 * with the VoIP switch and contacts app stand-ins running. A new user signs up first
 * (-Dnumber=..., the number to sign up). Prints the visible texts of the screen and writes target/screen.png of it;
 * -Dtab=0..3 picks the tab that is shown.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.dialer.SignupActivity;
import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import contactsapp.PhoneContacts;
import voipswitch.VoipSwitch;

/**
 * NATIVE graphics mode makes drawing produce real pixels, which the PNG written below needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The contacts provider is installed before RootActivity is built, so the app's first
		// queries find it.
		PhoneContacts.install();
		VoipSwitch voipSwitch = VoipSwitch.start(RuntimeEnvironment.getApplication());
		ActivityController<RootActivity> controller = Robolectric.buildActivity(RootActivity.class).setup();
		RootActivity root = controller.get();
		// Signup is run only when RootActivity has started SignupActivity; otherwise the flow
		// skips straight to the tab.
		Intent next = shadowOf((Activity) root).getNextStartedActivity();
		if (next != null && next.getComponent().getClassName().equals(SignupActivity.class.getName())) {
			// RootActivity is paused while signup is in front and resumed afterwards, as when one
			// activity covers another.
			controller.pause();
			Activity signup = Robolectric.buildActivity(SignupActivity.class, next).setup().get();
			((TextView) signup.findViewById(R.id.signup_number)).setText(System.getProperty("number", "15551234567"));
			show("Signup", signup);
			signup.findViewById(R.id.signup_button).performClick();
			// Advancing the main looper clock by 10 seconds runs delayed tasks, such as the
			// switch's SMS posted 1 second after signup.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			System.out.println("Signup finished: " + signup.isFinishing());
			controller.resume();
		}
		// Any non-numeric -Dtab value makes parseInt throw NumberFormatException.
		root.getTabHost().setCurrentTab(Integer.parseInt(System.getProperty("tab", "0")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		show("RootActivity", root);
		View decor = root.getWindow().getDecorView();
		// createBitmap throws on zero width or height, so the window must have been laid out by
		// this point.
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		// The target directory must already exist, or this throws FileNotFoundException.
		FileOutputStream png = new FileOutputStream("target/screen.png");
		screen.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		System.out.println("Wrote target/screen.png");
		voipSwitch.stop();
	}

	private static void show(String title, Activity activity) {
		System.out.println("== " + title);
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Views that are not visible are skipped along with all their children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Only non-empty texts are printed, indented by two spaces, in depth-first order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
