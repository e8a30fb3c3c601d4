package mami.pregnant.growth.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in: Robolectric's SDK 35 lacks the SDK sandbox, which ActivityGroup's
 * LocalActivityManager asks about when Main and WeekSelect embed TopicNews.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Always false; Android checks the intent.
		return false;
	}
}
