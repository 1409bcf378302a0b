/*
 * Lists launchable apps that lack the system flag, each row showing its label and icon, and lets
 * the user share, copy, search or view a market link for one app or share links for all of them.
 * onCreate shows a cancelable progress dialog and starts an AppListLoader thread.
 * loadLaunchableApps, buildLabelMaps, createAdapter and postListUpdate are the package-visible
 * helpers for filling resolveInfos and the list; postListUpdate hands results to the handler
 * through ApplicationListUpdater. A row tap or a long-press picks an app into selectedInfo before
 * a context-menu item acts on it, and closing the menu clears the choice.
 */
package tw.com.telvitro.create;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import tw.com.telvitro.Encoder;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public class ApplicationPicker extends ListActivity implements SimpleAdapter.ViewBinder {

    /**
     * Static and shared by every instance; ensureLauncherIntent builds it on first use and later
     * calls reuse it.
     */
    static Intent launcherIntent;

    private static final String titleKey = "TITLE";

    private static final String resolveInfoKey = "RESOLVE_INFO";

    /**
     * keyNames and viewIds pair by index: the TITLE value fills R.id.title as text, and the
     * RESOLVE_INFO value goes to R.id.icon, where setViewValue turns it into a drawable.
     */
    static final String[] keyNames = new String[] { titleKey, resolveInfoKey };
    static final int[] viewIds = new int[] { R.id.title, R.id.icon };

    /**
     * Row positions are used as indexes into this list, so it must stay in the same order as the
     * adapter's label maps.
     */
    List resolveInfos = new ArrayList();

    Handler handler = new Handler();

    SimpleAdapter adapter;

    /**
     * Set by a row tap or from the long-press position and cleared when the context menu closes;
     * every context-item case dereferences it.
     */
    private ResolveInfo selectedInfo = null;

    /**
     * Ids 1 to 5 are used both when building the context menu and in the switch of
     * onContextItemSelected, so the two must stay in step.
     */
    private final int itemShareBarcode = 1;

    private final int itemShareLink = 2;

    private final int itemCopy = 3;

    private final int itemSearch = 4;

    private final int itemView = 5;

    /**
     * Indeterminate and cancelable, so the back key can dismiss it.
     */
    ProgressDialog progressDialog;

    /**
     * Uses the package manager's label and falls back to the activity's class name; null is
     * returned only when both are null.
     */
    private String getLabel(ResolveInfo ri) {
        final PackageManager pm = getPackageManager();
        CharSequence cs = ri.loadLabel(pm);
        if (cs == null) {
            cs = ri.activityInfo.name;
        }
        return (cs == null) ? null : cs.toString();
    }

    private static void ensureLauncherIntent() {
        if (launcherIntent == null) {
            launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
    }

    /**
     * Clears result first, then keeps each MAIN/LAUNCHER activity whose application flags lack
     * FLAG_SYSTEM; an app with that bit set gives a non-zero AND and is skipped.
     */
    void loadLaunchableApps(List result) {
        ensureLauncherIntent();
        PackageManager pm = getPackageManager();
        result.clear();
        final ArrayList<ResolveInfo> launchables = new ArrayList<ResolveInfo>();
        launchables.addAll(pm.queryIntentActivities(launcherIntent, 0));
        final int size = launchables.size();
        for (int i = 0; i < size; i++) {
            final ResolveInfo ri = launchables.get(i);
            if ((ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) { // ignore
                // system
                // apps
                result.add(ri);
            }
        }
    }

    /**
     * Builds one map per ResolveInfo with the label under TITLE and the ResolveInfo itself under
     * RESOLVE_INFO. Output order matches input, and the label may be null.
     */
    void buildLabelMaps(List output, List input) {
        output.clear();
        int size = input.size();
        for (int i = 0; i < size; i++) {
            ResolveInfo ri = (ResolveInfo) input.get(i);
            Map labeledResolve = new TreeMap();
            labeledResolve.put(titleKey, getLabel(ri));
            labeledResolve.put(resolveInfoKey, ri);
            output.add(labeledResolve);
        }
    }

    /**
     * Posts the update rather than running it, so it runs on the thread the handler was created on
     * instead of the caller's.
     */
    void postListUpdate(final ArrayList labelMaps, final ArrayList appInfos) {
        handler.post(new ApplicationListUpdater(this, labelMaps, appInfos));
    }

    /**
     * Registers this activity as the view binder so the icon view receives a drawable instead of
     * the adapter's default binding.
     */
    SimpleAdapter createAdapter(List labelMaps) {
        SimpleAdapter adapter = new SimpleAdapter(this, labelMaps, R.layout.application_picker_item,
                keyNames, viewIds);
        adapter.setViewBinder(this);
        return adapter;
    }

    /** Start the background thread to load the data */
    private void startDataUpdate() {
        new AppListLoader(this, "data updater").start();
    }

    /**
     * Opens a chooser with no title for a plain-text send; FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
     * keeps the chosen app out of this task after a reset.
     */
    private void shareText(String shareString) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareString);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        startActivity(Intent.createChooser(intent, null));
    }

    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The menu-info position is used only when no item was picked by a tap, since
        // onListItemClick sets selectedInfo first and onContextMenuClosed clears it. The bounds
        // check skips positions past the end of resolveInfos.
        if (info != null && this.selectedInfo == null) {
            int position = info.position;
            if (position < resolveInfos.size()) {
                this.selectedInfo = (ResolveInfo) resolveInfos.get(position);
            }
        }

        switch (item.getItemId()) {
        // Hands the market search string, the app label, code type 1 and the package name (as
        // ICON_PACKAGE) to the Encoder activity.
        case itemShareBarcode:
            ActivityInfo activity = selectedInfo.activityInfo;
            String barcoderUrl = "market://search?q=pname:" + activity.packageName.toString();
            Bundle extras = new Bundle();
            extras.putString("ENCODER_DATA", barcoderUrl);
            extras.putString("ENCODER_TITLE", this
                    .getLabel(this.selectedInfo));
            extras.putInt("ENCODER_CODETYPE", 1);
            extras.putString("ICON_PACKAGE", activity.packageName
                    .toString());

            UiHelper.startActivityWithExtras(ApplicationPicker.this, Encoder.class.getName(), extras);
            break;
        // Shares a name-and-URL text that uses the http search address rather than the market:
        // scheme.
        case itemShareLink:
            activity = selectedInfo.activityInfo;
            barcoderUrl = "Name: " + getLabel(selectedInfo) + "\nUrl: "
                    + "http://market.android.com/search?q=pname:" + activity.packageName.toString();
            shareText(barcoderUrl);
            break;
        // Puts the market search string on the clipboard and confirms it with a short toast.
        case itemCopy:
            String url = "market://search?q=pname:" + selectedInfo.activityInfo.packageName.toString();
            ClipboardManager clp = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clp.setText(url);
            Toast.makeText(ApplicationPicker.this, R.string.copy_finish, Toast.LENGTH_SHORT).show();
            break;

        case itemSearch:
            url = "market://search?q=pname:" + selectedInfo.activityInfo.packageName.toString();
            Intent search = new Intent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            search.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            startActivity(search);
            break;

        // Opens the app's details page through an https URL rather than the market: scheme.
        case itemView:
            url = "https://market.android.com/details?id="
                    + selectedInfo.activityInfo.packageName.toString();
            Intent intent = new Intent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            startActivity(intent);
            break;
        default:
            return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CharSequence message = getText(R.string.wait_text);
        // Empty title and an indeterminate spinner, since the load gives no progress count.
        progressDialog = ProgressDialog.show(this, "", message.toString(), true);
        progressDialog.setCancelable(true);
        // Lets long-presses on the list open the menu built in onCreateContextMenu.
        getListView().setOnCreateContextMenuListener(this);
        startDataUpdate();
    }

    /**
     * Adds the five actions in group 1, in order 0 to 4, under the share title.
     */
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.share_app_menu_title);
        menu.add(1, itemShareBarcode, 0, R.string.share_app_menu_sharebarcode);
        menu.add(1, itemShareLink, 1, R.string.share_app_menu_sharelink);
        menu.add(1, itemCopy, 2, R.string.share_app_menu_copy);
        menu.add(1, itemSearch, 3, R.string.share_app_menu_search);
        menu.add(1, itemView, 4, R.string.share_app_menu_view);

    }

    /**
     * Clearing here lets the next long-press fall back to the menu-info position.
     */
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        this.selectedInfo = null;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // A single share-all item, id 1; onOptionsItemSelected acts without checking the id.
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.share_app_menu_shareall).setIcon(
                android.R.drawable.ic_menu_share);
        return true;
    }

    /**
     * Ignores positions past the end of resolveInfos; otherwise it records the app and opens the
     * same context menu a long-press would.
     */
    protected void onListItemClick(ListView list, View view, int position, long id) {
        if (position < resolveInfos.size()) {
            this.selectedInfo = (ResolveInfo) resolveInfos.get(position);
            this.getListView().showContextMenu();
        }
    }

    /**
     * Joins one entry per app; two apps give "Name: A\nUrl: ...pname:a\n\nName: B\nUrl:
     * ...pname:b\n\n". With no apps the string stays empty and nothing is shared.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        String sendContent = "";
        for (int index = 0, size = resolveInfos.size(); index < size; index++) {
            final ResolveInfo ri = (ResolveInfo) resolveInfos.get(index);
            ActivityInfo activity = ri.activityInfo;
            sendContent += "Name: " + getLabel(ri) + "\nUrl: " + "http://market.android.com/search?q=pname:"
                    + activity.packageName.toString() + "\n\n";
        }
        if (!sendContent.equals("")) {
            shareText(sendContent);
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onStart() {
        super.onStart();
        // Paired with endFlurry in onStop so the two calls bracket the visible period.
        UiHelper.startFlurry(this);
    }

    protected void onStop() {
        super.onStop();
        UiHelper.endFlurry(this);
    }

    /**
     * For the icon view the bound data is the ResolveInfo from RESOLVE_INFO. It returns true even
     * when no drawable loads, so the adapter never binds the icon itself; false for the title lets
     * the adapter set the text.
     */
    @Override
    public boolean setViewValue(View view, Object data, String textRepresentation) {
        if (view.getId() == R.id.icon) {
            ResolveInfo info = (ResolveInfo) data;
            Drawable drawable = info.loadIcon(getPackageManager());
            if (drawable != null) {
                ((ImageView) view).setImageDrawable(drawable);
            }
            return true;
        }
        return false;
    }
}
