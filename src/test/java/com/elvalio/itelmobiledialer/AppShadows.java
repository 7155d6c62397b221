/*
 * Robolectric shadows for the tests: empty shadows for TabHost and TabSpec, a getParent override
 * on Activity that TabActivity and ActivityGroup inherit, and a stub for the SDK sandbox check.
 */
package com.elvalio.itelmobiledialer;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/** Lets the real TabHost framework run, so RootActivity's tabs become real child activities. */
public final class AppShadows {
	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	@Implements(Activity.class)
	public static class ActivityShadow extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			Activity parent = super.getParent();
			// When the shadow reports no parent, the real activity's mParent field is read by
			// reflection, so a child activity started inside a tab still finds its group.
			return parent != null ? parent
					: (Activity) ReflectionHelpers.getField(ReflectionHelpers.getField(this, "realActivity"), "mParent");
		}
	}

	/**
	 * Subclassing ActivityShadow gives tab and group activities the same getParent fallback.
	 */
	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ActivityShadow {
	}

	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ActivityShadow {
	}

	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class SandboxShadow {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Returning false makes every intent be treated as an ordinary activity intent.
			return false;
		}
	}
}
