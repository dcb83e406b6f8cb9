/*
 * Declares Robolectric shadows for ActivityGroup, TabActivity, TabHost and TabHost.TabSpec that
 * have no methods of their own. Since none of them implements a method, no framework method of
 * these types is intercepted, and the framework's own code runs for tab hosting.
 * NoSdkSandboxShadow makes isSdkSandboxActivityIntent always return false, so no intent is treated
 * as an SDK-sandbox intent.
 */
package com.fendavik.zhoushanapp;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host configuration: these shadows replace Robolectric's own TabActivity/TabHost shadows, so
 * the real TabHost runs the tab activities (listed in robolectric.properties).
 */
public class RealHostShadows {
	@Implements(ActivityGroup.class)
	public static class RealActivityGroupShadow extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivityShadow extends RealActivityGroupShadow {
	}

	@Implements(TabHost.class)
	public static class RealTabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpecShadow {
	}

	/**
	 * isInAndroidSdk = false marks a class outside the public SDK jar, which is why it is named by
	 * a string.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandboxShadow {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
