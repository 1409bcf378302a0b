/*
 * Lists three in-app products, each with a buy button, a paid icon and a description, and starts
 * purchases through a PayService attached to this screen. Failures are reported through two alert
 * dialogs that link to a locale-specific help page. The static PRODUCTS table is indexed in step
 * with the three view arrays, so slot i of every array describes one product. A
 * PurchaseBillingCallback built with a main-thread Handler is registered with BillingNotifier in
 * onCreate and onStart and removed in onStop, and the service is detached in onDestroy.
 * refreshItems turns stored orders into paid rows.
 */
package tw.com.telvitro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;
import java.util.Map;

import tw.com.telvitro.billing.PayService;
import tw.com.telvitro.data.IdentityStore;
import tw.com.telvitro.notify.BillingNotifier;
import tw.com.quickmarklite.R;

public class Purchase extends Activity implements View.OnClickListener {
    private static final int DIALOG_CONNECT_ERROR = 1;
    private static final int DIALOG_BILLING_UNSUPPORTED = 2;
    private static final int MAX_SLOTS = 3;
    /**
     * Index i pairs with buyButtons[i], paidIcons[i] and descriptions[i]; refreshItems loops over
     * buyButtons.length and indexes this array with the same i, so the two lengths must match.
     */
    public static final PendingItem[] PRODUCTS = new PendingItem[3];
    private Handler handler;
    private PurchaseBillingCallback purchaseObserver;
    PayService payService;
    LinearLayout removeAdArea;
    LinearLayout removeSupportArea;
    Button[] buyButtons;
    ImageView[] paidIcons;
    TextView[] descriptions;

    int sdkVersion;

    static {
        // Entries 0 and 1 are MANAGED, so a stored order shows them as paid; entry 2 is UNMANAGED
        // and refreshItems always leaves it buyable.
        PRODUCTS[0] = new PendingItem("telvitro.p001", ManagedState.MANAGED, R.string.prod_removead_desc);
        PRODUCTS[1] = new PendingItem("telvitro.p002", ManagedState.MANAGED, R.string.prod_removead_support_desc);
        PRODUCTS[2] = new PendingItem("telvitro.p003", ManagedState.UNMANAGED, R.string.prod_support_desc);
    }

    /**
     * Title and message are string resources. The dialog cannot be cancelled by the back key, the
     * positive button has no listener and only dismisses, and the negative button opens the help
     * URL with placeholders filled from the default locale, lower-cased, e.g. zh and tw for a
     * zh_TW locale.
     */
    private Dialog buildAlertDialog(int paramInt1, int paramInt2) {
        String localObject = getString(R.string.help_url);
        // Substitution is skipped when neither placeholder occurs; String.replace swaps every
        // occurrence, not just the first.
        if ((localObject.contains("%lang%")) || (localObject.contains("%region%"))) {
            Locale localLocale = Locale.getDefault();
            localObject = localObject.replace("%lang%", localLocale.getLanguage().toLowerCase()).replace("%region%",
                localLocale.getCountry().toLowerCase());
        }
        Uri localUri = Uri.parse((String) localObject);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(paramInt1).setIcon(17301543).setMessage(paramInt2).setCancelable(false).setPositiveButton(
            17039370, null).setNegativeButton(R.string.learn_more, new UriOpenClickListener(this, localUri));
        return builder.create();
    }

    /**
     * Same placeholder filling as in buildAlertDialog, but applied to any string; text without a
     * placeholder comes back unchanged, and a null argument throws from contains.
     */
    private static String localize(String s) {
        if ((s.contains("%lang%")) || (s.contains("%region%")))
        {
            Locale localLocale = Locale.getDefault();
            s = s.replace("%lang%", localLocale.getLanguage().toLowerCase()).replace("%region%",
                localLocale.getCountry().toLowerCase());
        }
        return s;
    }

    /**
     * Repeats the lookups done in onCreate and leaves every button disabled; the three arrays must
     * already be allocated or the first store throws.
     */
    void initViews() {
        removeAdArea = (LinearLayout) findViewById(R.id.removead_area);
        removeSupportArea = (LinearLayout) findViewById(R.id.removead_support);
        buyButtons[0] = ((Button) findViewById(R.id.btnbuy_1));
        buyButtons[1] = ((Button) findViewById(R.id.btnbuy_2));
        buyButtons[2] = ((Button) findViewById(R.id.btnbuy_3));
        paidIcons[0] = ((ImageView) findViewById(R.id.btnpaid_1));
        paidIcons[1] = ((ImageView) findViewById(R.id.btnpaid_2));
        paidIcons[2] = ((ImageView) findViewById(R.id.btnpaid_3));
        descriptions[0] = ((TextView) findViewById(R.id.txtdesc_1));
        descriptions[1] = ((TextView) findViewById(R.id.txtdesc_2));
        descriptions[2] = ((TextView) findViewById(R.id.txtdesc_3));
        for (int i = 0; i < buyButtons.length; i++)
            this.buyButtons[i].setEnabled(false);
    }

    private void disableButtons() {
        for (int i = 0; i < buyButtons.length; i++)
            this.buyButtons[i].setEnabled(false);
    }

    /**
     * Reads the stored map of product id to order number and sets each slot from it. Example: with
     * an order stored only for telvitro.p001, slot 0 hides its button, shows the paid icon and the
     * order number in R.string.orderno, and the combined remove-ad-and-support area is hidden,
     * while slots 1 and 2 get enabled buttons and their plain descriptions.
     */
    void refreshItems() {
        removeAdArea.setVisibility(0);
        removeSupportArea.setVisibility(0);
        Map purchasedIds = IdentityStore.readOrders(this);
        for (int i = 0; i < buyButtons.length; i++) {
            // An UNMANAGED product never reaches the paid branch, even if an order for it is
            // stored.
            if ((purchasedIds.containsKey(PRODUCTS[i].text)) && (PRODUCTS[i].payload == ManagedState.MANAGED)) {
                buyButtons[i].setVisibility(View.GONE);
                paidIcons[i].setVisibility(View.VISIBLE);
                String str1 = (String)purchasedIds.get(PRODUCTS[i].text);
                descriptions[i].setText(String.format(getString(R.string.orderno), str1));
                // Matching on the description resource: a paid remove-ad item hides the combined
                // area and a paid combined item hides the remove-ad area, so once either is owned
                // the other is no longer offered.
                if (PRODUCTS[i].count == R.string.prod_removead_desc) {
                    removeSupportArea.setVisibility(View.GONE);
                }
                else if (PRODUCTS[i].count == R.string.prod_removead_support_desc) {
                    removeAdArea.setVisibility(View.GONE);
                }
            }
            else {
                paidIcons[i].setVisibility(View.GONE);
                buyButtons[i].setVisibility(View.VISIBLE);
                buyButtons[i].setEnabled(true);
                descriptions[i].setText(PRODUCTS[i].count);
            }
        }
    }

    /**
     * Uses the preferences file named after TelviTro's class, shared with TelviTro; restores while
     * settings_firstinstall is false or has never been written.
     */
    private void restorePurchasesIfNeeded() {
        SharedPreferences localSharedPreferences = getSharedPreferences(TelviTro.class.getName(), 0);
        if (!localSharedPreferences.getBoolean("settings_firstinstall", false)) {
            payService.restoreTransactions();
        }
    }

    /**
     * Each button maps to one PRODUCTS index plus a fixed payload string; a false return from
     * requestPurchase shows the billing-unsupported dialog. Views with other ids are ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btnbuy_1:
            if (!payService.requestPurchase(PRODUCTS[0].text, "Remove"))
                showDialog(DIALOG_BILLING_UNSUPPORTED);
            break;
        case R.id.btnbuy_2:
            if (!payService.requestPurchase(PRODUCTS[1].text, "RemoveSupport"))
                showDialog(DIALOG_BILLING_UNSUPPORTED);
            break;
        case R.id.btnbuy_3:
            if (!payService.requestPurchase(PRODUCTS[2].text, "Support"))
                showDialog(DIALOG_BILLING_UNSUPPORTED);
            break;
        }
    }

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.purchase);

        // The arrays are allocated before the view lookups below fill them.
        buyButtons = new Button[3];
        paidIcons = new ImageView[3];
        descriptions = new TextView[3];

        handler = new Handler();
        purchaseObserver = new PurchaseBillingCallback(this, this, handler);

        payService = new PayService();
        payService.attach(this);
        removeAdArea = (LinearLayout) findViewById(R.id.removead_area);
        removeSupportArea = (LinearLayout) findViewById(R.id.removead_support);
        buyButtons[0] = ((Button) findViewById(R.id.btnbuy_1));
        buyButtons[1] = ((Button) findViewById(R.id.btnbuy_2));
        buyButtons[2] = ((Button) findViewById(R.id.btnbuy_3));
        paidIcons[0] = ((ImageView) findViewById(R.id.btnpaid_1));
        paidIcons[1] = ((ImageView) findViewById(R.id.btnpaid_2));
        paidIcons[2] = ((ImageView) findViewById(R.id.btnpaid_3));
        descriptions[0] = ((TextView) findViewById(R.id.txtdesc_1));
        descriptions[1] = ((TextView) findViewById(R.id.txtdesc_2));
        descriptions[2] = ((TextView) findViewById(R.id.txtdesc_3));
        // Buttons stay disabled until refreshItems enables the unpaid ones.
        disableButtons();

        BillingNotifier.register(purchaseObserver);
        // A false result only shows the connect-error dialog; the screen stays open.
        if (!payService.checkBillingSupported()) {
            showDialog(DIALOG_CONNECT_ERROR);
        }

        try {
            sdkVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException nfe) {
            // An SDK string that is not a number falls back to level 3.
            sdkVersion = 3;
        }
    }

    /**
     * Any id other than the two dialog constants returns null.
     */
    protected Dialog onCreateDialog(int parambInt) {
        Dialog dialog = null;
        switch (parambInt) {
        case DIALOG_CONNECT_ERROR:
            dialog = buildAlertDialog(R.string.cannot_connect_title, R.string.cannot_connect_message);
            break;
        case DIALOG_BILLING_UNSUPPORTED:
            dialog = buildAlertDialog(R.string.billing_not_supported_title, R.string.billing_not_supported_message);
            break;
        }
        return dialog;
    }
    
    protected void onDestroy() {
        super.onDestroy();
        payService.detach();
    }
    
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop.
        BillingNotifier.register(purchaseObserver);
    }

    protected void onStop() {
        super.onStop();
        BillingNotifier.unregister();
    }
}
