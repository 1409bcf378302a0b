/*
 * Turns the JSON reply of a modify request into an immutable ModifyResult. parse reads "code" and
 * builds a result only when it equals "00", taking create_count, scan_count and last_version as
 * ints and running the "add", "edit" and "del" strings through parseCount. An absent key yields 0
 * or null. Empty input, a missing code, any other code or a parse error all yield null, and the
 * parse error is also logged.
 */
package tw.com.telvitro.parser;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ModifyResult {  
  private final int createCount;
  private final int scanCount;
  private final int lastVersion;
  private final int editCount;
  private final int delCount;
  private final int addCount;
  /**
   * Null when "addkeys" is absent or is an empty array; the getter hands out this same array.
   */
  private final String[] addKeys;

  private ModifyResult(int createCount,
                       int scanCount,
                       int lastVersion,
                       int addCount,
                       int editCount,
                       int delCount,
                       String[] addKeys) {
    this.createCount = createCount;
    this.scanCount = scanCount;
    this.lastVersion = lastVersion;
    this.addCount = addCount;
    this.editCount = editCount;
    this.delCount = delCount;
    this.addKeys = addKeys;
  }

  // Reads the number from a "<label> <number>" string; 0 if it does not match.
  private static int parseCount(final String data, String label) {
    int count = 0;
    String counts[] = null;
    if (data != null) {
      counts = data.split(" ");

      // Only a two-part string whose first part equals the label counts, e.g. "edit 3" with label
      // "edit" gives 3, while "edit3", "add 3" or "edit 3 x" give 0.
      if ((counts.length == 2) && counts[0].equals(label)) {
        try{
          // A non-numeric second part such as in "edit x" throws here and is swallowed, leaving 0.
          count = Integer.valueOf(counts[1]);
        } catch(Exception ignored){}
      }
    }
    return count;
  }

  public static ModifyResult parse(final String data) {
    // Data must not be null: this check runs outside the try, so only JSON parse errors are
    // caught.
    if (data.length() > 0) {
      try {
        JSONObject json = new JSONObject(data);
        
        String code = json.has("code") ? json.getString("code") : null;
        if (code == null) return null;
      	
        ModifyResult result = null;
				if (code.equals("00")) {
					int createCount = json.has("create_count") ? json.getInt("create_count") : 0;
					int scanCount = json.has("scan_count") ? json.getInt("scan_count") : 0;
					int lastVersion = json.has("last_version") ? json.getInt("last_version") : 0;
					
					int addCount = parseCount(json.has("add") ? json.getString("add") : null, "add");
					int editCount = parseCount(json.has("edit") ? json.getString("edit") : null, "edit");
					int delCount = parseCount(json.has("del") ? json.getString("del") : null, "del");					

					JSONArray addkeys = json.has("addkeys") ? json.getJSONArray("addkeys") : null;
					if (addkeys != null) {
						int size = addkeys.length();
						// An empty array is stored as null, not as a zero-length array, so callers
						// see "no keys" the same way in both cases.
						if (size > 0) {
							String[] keys = new String[size];
	
							for (int i = 0; i < size; i++) {
								keys[i] = addkeys.getString(i);
							}
							result = new ModifyResult(createCount, scanCount, lastVersion,
							                          addCount, editCount, delCount, keys);
						} else {
							result = new ModifyResult(createCount, scanCount, lastVersion,
							                          addCount, editCount, delCount, null);
						}
					} else {
						result = new ModifyResult(createCount, scanCount, lastVersion,
						                          addCount, editCount, delCount, null);
					}
				}
        return result;
      } catch (Exception e) {
        Log.i("CommitModify", "Error parsing JSON data object" + e.toString());
      }
    }
    return null;
  }
  
  private int getAddCount() { return addCount; }
  private int getDelCount() { return delCount; }
  public final int getCreateCount() { return createCount; }
  public final int getScanCount() { return scanCount; }
  public final int getLastVersion() { return lastVersion; }
  public final int getEditCount() { return editCount; }
  public final String[] getAddKeys() { return addKeys; }
}
