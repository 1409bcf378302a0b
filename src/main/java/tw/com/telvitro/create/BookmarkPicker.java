/*
 * Shows the browser's bookmarks as title-and-URL rows above a manual-entry row that opens
 * EditContentActivity for a website template. Taps on bookmarks go to BookmarkItemClickListener.
 * When EditContentActivity returns RESULT_OK for request 0, the picker finishes.
 */
package tw.com.telvitro.create;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Browser;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public class BookmarkPicker extends Activity implements android.view.View.OnClickListener {
    private ListView listView;

    /**
     * Keeps only rows flagged as bookmarks, leaving out plain history entries.
     */
    private static final String bookmarkFilter = Browser.BookmarkColumns.BOOKMARK + " == 1";

    Cursor cursor;

    private final String[] columnNames = new String[] { Browser.BookmarkColumns.TITLE,
            Browser.BookmarkColumns.URL };

    private final int[] viewIds = new int[] { R.id.item_title, R.id.item_url };

    /**
     * titleIndex and urlIndex follow the column order of the query in onCreate.
     */
    final int titleIndex = 0;

    final int urlIndex = 1;

    /**
     * Request 0 comes only from the manual-entry button, so a successful edit there closes the
     * picker as well.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == 0) {
            finish();
        }

    }

    public void onClick(View src) {
        switch (src.getId()) {
        case R.id.btn_newitem:
            Intent intent = new Intent(this, EditContentActivity.class);
            intent.putExtra("template_type", "template/website");
            startActivityForResult(intent, 0);
            break;
        }
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmark_picker);
        findViewById(R.id.btn_newitem).setOnClickListener(this);
        ((ImageView) findViewById(R.id.img_icon)).setImageResource(R.drawable.web);
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.manual_keyin);
        // The most visited bookmarks come first.
        // The list's adapter needs the _id column too; it comes last, so the indexes above hold.
        cursor = managedQuery(Browser.BOOKMARKS_URI, new String[] { Browser.BookmarkColumns.TITLE,
                Browser.BookmarkColumns.URL, Browser.BookmarkColumns._ID }, bookmarkFilter, null, Browser.BookmarkColumns.VISITS + " DESC");
        startManagingCursor(cursor);

        // Maps the TITLE column to item_title and the URL column to item_url in each row.
        final SimpleCursorAdapter historyListAdapter = new SimpleCursorAdapter(this, R.layout.bookmark_picker_item,
                cursor, columnNames, viewIds);

        listView = (ListView) findViewById(R.id.lvBookmarkPicker);
        listView.setAdapter(historyListAdapter);
        listView.setOnItemClickListener(new BookmarkItemClickListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        UiHelper.startFlurry(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UiHelper.endFlurry(this);
    }

}
