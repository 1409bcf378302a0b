/*
 * Replaces Robolectric's TabActivity shadow for any test that names it in @Config. getTabHost is
 * routed through a reflector bound to the shadowed instance, so the framework's own TabActivity
 * code builds the tab host.
 */
package tw.com.telvitro;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part, not the app's: Robolectric's own TabActivity shadow hands out a bare TabHost
 * whose tab widget is null. This one lets the real TabActivity build its tab host, as a device does.
 */
@Implements(TabActivity.class)
public class TabActivityShadow extends ShadowActivityGroup {
	@RealObject
	private TabActivity realActivity;

	@Implementation
	protected TabHost getTabHost() {
		return reflector(TabActivityReflector.class, realActivity).getTabHost();
	}

	@ForType(TabActivity.class)
	interface TabActivityReflector {
		@Direct
		TabHost getTabHost();
	}
}
