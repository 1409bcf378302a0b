/*
 * Base for test content providers: creation succeeds, type lookups give null, and insert, delete
 * and update return null or zero, so a subclass supplies only query.
 */
package tw.com.telvitro;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/** A host provider that the app only reads: each test gives its query, and writes change nothing. */
public abstract class ReadOnlyProvider extends ContentProvider {
	public boolean onCreate() {
		return true;
	}

	public String getType(Uri uri) {
		return null;
	}

	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	public int delete(Uri uri, String where, String[] args) {
		return 0;
	}

	public int update(Uri uri, ContentValues values, String where, String[] args) {
		return 0;
	}
}
