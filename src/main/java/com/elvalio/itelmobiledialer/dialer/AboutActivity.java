/*
 * Shows the app name followed by the package's version name. It posts a runnable that carries the
 * active or inactive drawable, chosen from the registration flag as it stands at creation.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

/** The app's name and version, with the registration state. */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		String version = "";
		try {
			// If the package lookup fails, the version stays empty and the text reads as the app
			// name plus a trailing space.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		((TextView) findViewById(R.id.about_text)).setText(getString(R.string.app_name) + " " + version);
		new Handler().post(new AboutStatusRunnable(this, SIPProvider.registered ? R.drawable.active
				: R.drawable.inactive));
	}
}
