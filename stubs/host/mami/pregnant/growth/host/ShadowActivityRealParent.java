package mami.pregnant.growth.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host stand-in: gives an embedded activity (TopicNews in Main) the parent that
 * LocalActivityManager set, as a device does.
 */
@Implements(Activity.class)
public class ShadowActivityRealParent extends ShadowActivity {
	@RealObject
	private Activity realActivity;

	@Implementation
	protected Activity getParent() {
		Activity parent = ReflectionHelpers.getField(realActivity, "mParent");
		// Unset mParent falls back to Robolectric's parent.
		return parent != null ? parent : super.getParent();
	}
}
