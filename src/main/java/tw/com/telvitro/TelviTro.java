/*
 * Hosts the app's four tabs (scan, history, share and profile) and picks the opening tab from the
 * launch intent's action. On SDK levels above 3 it also sets up billing: a PayService attached to
 * this activity, and a TelviTroBillingCallback on a main-thread Handler. The callback is
 * registered with BillingNotifier at creation and as the main observer between onStart and onStop,
 * and the service is detached on destroy. Each lifecycle billing call uses the same level check.
 * restorePurchasesIfDue decides from settings_firstinstall and a stored last-restore date whether
 * to restore transactions.
 */
package tw.com.telvitro;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.TabHost;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import tw.com.telvitro.barcodereader.CameraActivity;
import tw.com.telvitro.billing.PayService;
import tw.com.telvitro.notify.BillingNotifier;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public class TelviTro extends TabActivity {
    private Handler handler;
    private TelviTroBillingCallback purchaseObserver;
    PayService payService;
    boolean firstInstall = false;

    /**
     * With the flag false or absent, it restores every time. With the flag true, it restores only
     * below level 8, when no date is stored or the stored date is three or more days old. Example:
     * level 7, flag true, last restore 4 days ago gives 4 >= 3 and restores; 2 days does nothing.
     * Level 8 or higher with the flag true never restores here.
     */
    void restorePurchasesIfDue() {
        SharedPreferences localObject = getSharedPreferences(TelviTro.class.getName(), 0);
        this.firstInstall = localObject.getBoolean("settings_firstinstall", false);
        if (!this.firstInstall)
            payService.restoreTransactions();
        else if (TelviTroApplication.getInstance().getSdkLevel() < 8) {
            String str = localObject.getString("LastRestoreDate", "");
            // convertDate runs only on a non-empty value; an empty result afterwards counts as
            // never restored.
            if (str.length() > 0)
                str = UiHelper.convertDate(str);
            if (str.length() > 0) {
                Date date1 = new Date();
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // An unparseable date skips the restore silently.
                try {
                    Date date2 = format1.parse(str);
                    long l3 = new Date().getTime() - date2.getTime();
                    // restore again once the last restore is three or more days old
                    if (l3 / 86400000L >= 3L)
                        payService.restoreTransactions();
                } catch (ParseException e1) {}
            }
            else {
                payService.restoreTransactions();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before content is added, so this comes before any
        // tab is built.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        if (TelviTroApplication.getInstance().getSdkLevel() > 3) {
            handler = new Handler();
            purchaseObserver = new TelviTroBillingCallback(this, this, handler);
            payService = new PayService();
            payService.attach(this);
            BillingNotifier.register(purchaseObserver);
            payService.checkBillingSupported();
        }

        TabHost tabs = getTabHost();
        tabs.getTabWidget().setBackgroundColor(Color.BLACK);

        // Tabs are added in index order 0 scan, 1 history, 2 share, 3 profile; the setCurrentTab
        // calls below depend on it.
        tabs.addTab(tabs.newTabSpec("tabScan").setIndicator(getText(R.string.tab_scan),
            getResources().getDrawable(R.drawable.tab_btn_scan)).setContent(
                new Intent(this, ScanTab.class)));

        tabs.addTab(tabs.newTabSpec("tabHistory").setIndicator(getText(R.string.tab_history),
            getResources().getDrawable(R.drawable.tab_btn_history)).setContent(
                new Intent(this, HistoryTab.class)));

        tabs.addTab(tabs.newTabSpec("tabShare").setIndicator(getText(R.string.tab_share),
            getResources().getDrawable(R.drawable.tab_btn_share)).setContent(
                new Intent(this, ShareTab.class)));

        tabs.addTab(tabs.newTabSpec("tabProfile").setIndicator(getText(R.string.tab_profile),
            getResources().getDrawable(R.drawable.tab_btn_profile)).setContent(
                new Intent(this, ProfileTab.class)));

        Intent myIntent = getIntent();
        // An action matching none of the three strings leaves the current tab as the tab host set
        // it.
        if (myIntent != null) {
            String action = myIntent.getAction();
            if (action == null)
                tabs.setCurrentTab(0);
            else if (action.equals("tw.com.quickmarklite.SCAN")) {
                tabs.setCurrentTab(0);
                // Starts the camera only when auto_open_camera is off; when it is on, ScanTab
                // opens the camera itself on creation.
                if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("auto_open_camera", false))
                    UiHelper.startActivityByName(this, CameraActivity.class.getName());
            }
            else if (action.equals("tw.com.quickmarklite.CREATE")) {
                // Index 2 is the share tab.
                tabs.setCurrentTab(2);
            }
            else if (action.equals("tw.com.quickmarklite.HISTORY")) {
                tabs.setCurrentTab(1);
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (TelviTroApplication.getInstance().getSdkLevel() > 3) {
            payService.detach();
        }
    }

    protected void onStart() {
        super.onStart();
        UiHelper.startFlurry(this);
        if (TelviTroApplication.getInstance().getSdkLevel() > 3) {
            BillingNotifier.registerMain(purchaseObserver);
        }
    }

    protected void onStop() {
        super.onStop();
        UiHelper.endFlurry(this);
        if (TelviTroApplication.getInstance().getSdkLevel() > 3) {
            BillingNotifier.unregisterMain();
        }
    }
}
