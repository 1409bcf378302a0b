/*
 * Watches content changes for the profile tab: while a user is logged in it refreshes the profile
 * with false, otherwise it switches to the login view.
 */
package tw.com.telvitro;

import android.database.ContentObserver;
import android.os.Handler;

import tw.com.telvitro.ui.UiHelper;

final class ProfileObserver extends ContentObserver {
	private ProfileTab tab;

	public ProfileObserver(ProfileTab tab, Handler handler) {
        super(handler);
        this.tab = tab;
    }
	
	@Override
    public final void onChange(boolean selfChange) {
		if(UiHelper.isLoggedIn()) {
			tab.refreshProfile(false);
		}
		else {
			tab.switchView(tab.loginViewId);
		}
	}
}
