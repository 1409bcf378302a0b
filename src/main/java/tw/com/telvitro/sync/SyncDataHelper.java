/*
 * Converts sync data between server JSON, the history and common-data content providers, and
 * outgoing request payloads; every member is static and nothing is kept between calls. Downloads
 * go through parseSyncResponse or parseUpdateResponse into a SyncResponse, and toContentValuesList
 * turns that into rows tagged with a "DbAction" code for bulk writing (1 for added items, 2 for
 * edited, 3 for deleted). Uploads start with loadLocalChanges, which gathers rows whose local
 * status is not 4. toRequestMap turns those into JSON arrays, and once the server answers with a
 * ModifyResult, buildSyncChanges produces action 4 and 6 rows that stamp the returned keys and
 * version. The remaining helpers read or write counters, the last sync date and status counts.
 */
package tw.com.telvitro.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.telvitro.encode.RawDataCodec;
import tw.com.telvitro.parser.ModifyResult;
import tw.com.telvitro.provider.ProviderContract;
import tw.com.telvitro.ui.UiHelper;

public final class SyncDataHelper {

	/**
	 * Projection used by loadLocalChanges; the position of each name must equal the matching COL_*
	 * index, so reordering one without the other makes rows read the wrong columns.
	 */
	private static final String[] PROPERTY_IDS = new String[] { "PROPID_NO", "PROPID_CREATED",
			"PROPID_SHOWDATA", "PROPID_BARCODETYPE", "PROPID_CODETYPE",
			"PROPID_RAWDATA", "PROPID_CODEID", "PROPID_TAGS",
			"PROPID_PRIVATE", "PROPID_GEO", "PROPID_GEOADDR",
			"PROPID_STAR", "PROPID_COMMENT", "PROPID_DATASRC",
			"PROPID_SYNCVERSION", "PROPID_LOCALSTATUS" };

	/**
	 * Indices chain by one from 0, so COL_NO is 0 and COL_LOCALSTATUS is 15, matching the 16
	 * entries of PROPERTY_IDS.
	 */
	private static final int COL_NO = 0;
	private static final int COL_CREATED = COL_NO + 1;
	private static final int COL_SHOWDATA = COL_CREATED + 1;
	private static final int COL_BARCODETYPE = COL_SHOWDATA + 1;
	private static final int COL_CODETYPE = COL_BARCODETYPE + 1;
	private static final int COL_RAWDATA = COL_CODETYPE + 1;
	private static final int COL_CODEID = COL_RAWDATA + 1;
	private static final int COL_TAGS = COL_CODEID + 1;
	private static final int COL_PRIVATE = COL_TAGS + 1;
	private static final int COL_GEO = COL_PRIVATE + 1;
	private static final int COL_GEOADDR = COL_GEO + 1;
	private static final int COL_STAR = COL_GEOADDR + 1;
	private static final int COL_COMMENT = COL_STAR + 1;
	private static final int COL_DATASRC = COL_COMMENT + 1;
	private static final int COL_SYNCVERSION = COL_DATASRC + 1;
	private static final int COL_LOCALSTATUS = COL_SYNCVERSION + 1;

	/**
	 * Builds an action 4 row keyed by code id that carries only the new sync version;
	 * buildSyncChanges uses it for edited items the server accepted.
	 */
	private static ContentValues buildSyncVersionValues(int syncVersion, String codeId) {

		ContentValues contentValues = new ContentValues();
		contentValues.put("DbAction", 4);
		contentValues.put("PROPID_CODEID", codeId);
		contentValues.put("PROPID_SYNCVERSION", syncVersion);

		return contentValues;
	}

	/**
	 * Only opCode 1 or 2 yields a row and any other code returns null; PROPID_NO is never set
	 * here, PROPID_BARCODETYPE takes the code service and PROPID_DATASRC the create-or-scan value,
	 * and both booleans become 1 or 0.
	 */
	private static ContentValues buildRecordValues(int opCode, SyncDataItem syncDataItem) {

		ContentValues contentValues = new ContentValues();
		contentValues.put("DbAction", opCode);

		if (opCode == 1 || opCode == 2) {

			contentValues.put("PROPID_CREATED", syncDataItem.getCreated());
			contentValues.put("PROPID_SHOWDATA", syncDataItem.getShowData());
			contentValues.put("PROPID_BARCODETYPE", syncDataItem.getCodeService());
			contentValues.put("PROPID_CODETYPE", syncDataItem.getCodeType());
			contentValues.put("PROPID_RAWDATA", syncDataItem.getRawData());
			contentValues.put("PROPID_CODEID", syncDataItem.getCodeId());
			contentValues.put("PROPID_TAGS", syncDataItem.getTags());
			if (syncDataItem.isPrivate()) {
				contentValues.put("PROPID_PRIVATE", 1);
			} else {
				contentValues.put("PROPID_PRIVATE", 0);
			}
			contentValues.put("PROPID_GEO", syncDataItem.getGeo());
			contentValues.put("PROPID_GEOADDR", syncDataItem.getGeoAddress());
			if (syncDataItem.isStar()) {
				contentValues.put("PROPID_STAR", 1);
			} else {
				contentValues.put("PROPID_STAR", 0);
			}
			contentValues.put("PROPID_COMMENT", syncDataItem.getComment());
			contentValues.put("PROPID_DATASRC", syncDataItem.getCreateOrScan());
			contentValues.put("PROPID_SYNCVERSION", syncDataItem.getSyncVersion());
		} else {
			contentValues = null;
		}

		return contentValues;
	}

	/**
	 * Action 4 row that also carries PROPID_NO, so a local row can be matched by its number and
	 * given the server key in PROPID_CODEID plus the new version.
	 */
	private static ContentValues buildNoValues(String no, int syncVersion, String codeId) {

		ContentValues contentValues = new ContentValues();
		contentValues.put("DbAction", 4);
		contentValues.put("PROPID_NO", no);
		contentValues.put("PROPID_CODEID", codeId);
		contentValues.put("PROPID_SYNCVERSION", syncVersion);

		return contentValues;
	}

	/**
	 * Action 3 row whose code id is the token's value; used for deletions arriving from the
	 * server.
	 */
	private static ContentValues buildDeleteValues(SyncToken deletedItem) {

		ContentValues contentValues = new ContentValues();
		contentValues.put("DbAction", 3);
		contentValues.put("PROPID_CODEID", deletedItem.getValue());

		return contentValues;
	}

	/**
	 * Action 6 row keyed by code id; used for local deletions the server has confirmed after an
	 * upload.
	 */
	private static ContentValues buildRemoveValues(String codeId) {

		ContentValues contentValues = new ContentValues();
		contentValues.put("DbAction", 6);
		contentValues.put("PROPID_CODEID", codeId);

		return contentValues;
	}

	/**
	 * Reads the single PROPID_LASTSYNCDATE column; the loop keeps the last row's value, and the
	 * result stays "" when the cursor is null, has no rows, or the query throws, because the catch
	 * is empty.
	 */
	public static String readLastSyncDate(ContentResolver contentResolver) {

		Cursor cursor = null;
		String lastSyncDate = "";
		try {
			cursor = contentResolver.query(ProviderContract.URI_COMMON_DATA, new String[] { "PROPID_LASTSYNCDATE" },
					null, null, null);

			if (cursor != null) {
				int lastSyncDateColumn = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					lastSyncDate = cursor.getString(lastSyncDateColumn);
					cursor.moveToNext();
				}
				cursor.close();
			}

		} catch (Exception e) {
		} finally {
			// Closes the cursor when an exception skipped the close inside the try.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return lastSyncDate;
	}

	/**
	 * Returns null for a null response, otherwise rows in a fixed order: added (1), updated (2),
	 * deleted (3), then conflicts. Null entries and null lists are skipped.
	 */
	public static List toContentValuesList(SyncResponse syncResponse) {

		List contentValuesList;

		if (null == syncResponse) {
			contentValuesList = null;
		} else {
			contentValuesList = new ArrayList();

			List addedItems = syncResponse.getAddedItems();

			if (null != addedItems) {
				Iterator iterator = addedItems.iterator();
				while (iterator.hasNext()) {
					SyncDataItem syncDataItem = (SyncDataItem) iterator.next();
					if (null != syncDataItem)
						contentValuesList.add(buildRecordValues(1, syncDataItem));
				}
			}

			List updatedItems = syncResponse.getUpdatedItems();

			if (null != updatedItems) {
				Iterator iterator = updatedItems.iterator();
				while (iterator.hasNext()) {
					SyncDataItem syncDataItem = (SyncDataItem) iterator.next();
					if (null != syncDataItem)
						contentValuesList.add(buildRecordValues(2, syncDataItem));
				}
			}

			List deletedItems = syncResponse.getDeletedItems();

			if (null != deletedItems) {
				Iterator iterator = deletedItems.iterator();
				while (iterator.hasNext()) {
					SyncToken deletedItem = (SyncToken) iterator.next();
					if (null != deletedItem)
						contentValuesList.add(buildDeleteValues(deletedItem));
				}
			}

			List conflictItems = syncResponse.getConflictItems();

			if (null != conflictItems) {
				Iterator iterator = conflictItems.iterator();
				while (iterator.hasNext()) {
					SyncDataItem syncDataItem = (SyncDataItem) iterator.next();
					if (null != syncDataItem) {
						// getSyncMark must not be null here; a mark of "a" gives an add row, "e"
						// gives an edit row, and any other mark adds nothing.
						String syncMark = syncDataItem.getSyncMark();
						if (syncMark.equals("a"))
							contentValuesList.add(buildRecordValues(1, syncDataItem));
						else if (syncMark.equals("e"))
							contentValuesList.add(buildRecordValues(2, syncDataItem));
					}
				}
			}
		}

		return contentValuesList;
	}

	/**
	 * Maps a finished upload back to local rows, stamping each with modifyResult.getLastVersion();
	 * returns null if either argument is null.
	 */
	public static List buildSyncChanges(SyncResponse syncResponse, ModifyResult modifyResult) {

		List localChanges;

		if (null == syncResponse || null == modifyResult) {
			localChanges = null;
		} else {
			localChanges = new ArrayList();
			int newSyncVersion = modifyResult.getLastVersion();

			List addedItems = syncResponse.getAddedItems();

			String[] addKeys = modifyResult.getAddKeys();
			if (null != addedItems && null != addKeys) {
				// Keys are paired with added items by index, and only when the counts match: with
				// 3 items and 3 keys, item 1 gets addKeys[1], but with 3 items and 2 keys no add
				// row is produced at all.
				if (addedItems.size() == addKeys.length) {
					for (int i = 0; i < addedItems.size(); i++) {
						SyncDataItem syncDataItem = (SyncDataItem) addedItems.get(i);
						if (null != syncDataItem) {
							String key = addKeys[i];

							String syncNo = syncDataItem.getLocalNo();
							// Skips the item when either its local number or its key is empty,
							// since the row could not be located or linked.
							if (syncNo.length() <= 0 || key.length() <= 0)
								continue;

							localChanges.add(buildNoValues(syncNo, newSyncVersion, key));
						}
					}
				}
			}

			List updatedItems = syncResponse.getUpdatedItems();

			if (null != updatedItems) {
				// Edited items are stamped only when their count equals getEditCount(); with any
				// mismatch, no edited row gets the new version.
				if (updatedItems.size() == modifyResult.getEditCount()) {
					for (int i = 0; i < updatedItems.size(); i++) {
						SyncDataItem syncDataItem = (SyncDataItem) updatedItems.get(i);
						if (null != syncDataItem) {
							String key = syncDataItem.getCodeId();
							if (key.length() <= 0)
								continue;

							localChanges.add(buildSyncVersionValues(newSyncVersion, key));
						}
					}
				}
			}

			// Every non-empty deleted code id becomes an action 6 row, with no count check against
			// the result.
			List deletedItems = syncResponse.getDeletedItems();

			if (null != deletedItems) {
				Iterator iterator = deletedItems.iterator();
				while (iterator.hasNext()) {
					SyncToken deletedItem = (SyncToken) iterator.next();
					if (null != deletedItem) {
						String key = deletedItem.getValue();
						if (key.length() <= 0)
							continue;

						localChanges.add(buildRemoveValues(key));
					}
				}
			}
		}
		return localChanges;
	}

	/**
	 * Builds a keyless 13-entry array, so each field is identified only by its position. The order
	 * is code id, service, type, raw data, show data, tags, private flag, create-or-scan, geo, geo
	 * address, created, star flag, comment.
	 */
	private static JSONArray toJsonArray(SyncDataItem syncDataItem) {

		JSONArray jsonArray = new JSONArray();
		jsonArray.put(syncDataItem.getCodeId());
		jsonArray.put(syncDataItem.getCodeService());
		jsonArray.put(syncDataItem.getCodeType());
		// Raw data is sent through RawDataCodec.encode, while buildRecordValues stores it as read.
		jsonArray.put(RawDataCodec.encode(syncDataItem.getRawData()));
		jsonArray.put(syncDataItem.getShowData());
		jsonArray.put(syncDataItem.getTags());

		if (syncDataItem.isPrivate())
			jsonArray.put("1");
		else
			jsonArray.put("0");

		jsonArray.put(syncDataItem.getCreateOrScan());
		jsonArray.put(syncDataItem.getGeo());
		jsonArray.put(syncDataItem.getGeoAddress());
		jsonArray.put(syncDataItem.getCreated());

		if (syncDataItem.isStar())
			jsonArray.put("1");
		else
			jsonArray.put("0");

		jsonArray.put(syncDataItem.getComment());
		return jsonArray;
	}

	/**
	 * An empty string yields null; a missing "version" object makes getJSONObject throw
	 * JSONException, which propagates to the caller.
	 */
	public static SyncResponse parseSyncResponse(String jsonResponse) throws JSONException {

		int totalCount, scanCount, createCount, lastVersion;

		SyncResponse syncResponse;
		if (jsonResponse.length() <= 0) {
			syncResponse = null;
		} else {
			JSONObject downLoadObject = new JSONObject(jsonResponse);

			JSONObject versionObject = downLoadObject.getJSONObject("version");
			if (null == versionObject) {
				syncResponse = null;
			} else {
				String scanCreate;

				// Each counter falls back to 0 and scan_create to "" when its key is absent.
				if (versionObject.has("total_count"))
					totalCount = versionObject.getInt("total_count");
				else
					totalCount = 0;

				if (versionObject.has("scan_count"))
					scanCount = versionObject.getInt("scan_count");
				else
					scanCount = 0;

				if (versionObject.has("create_count"))
					createCount = versionObject.getInt("create_count");
				else
					createCount = 0;

				if (versionObject.has("last_version"))
					lastVersion = versionObject.getInt("last_version");
				else
					lastVersion = 0;

				if (versionObject.has("scan_create"))
					scanCreate = versionObject.getString("scan_create");
				else
					scanCreate = "";

				// Missing "add", "edit" or "del" arrays leave empty lists rather than null; "del"
				// entries are plain strings wrapped as SyncToken.
				List addedItems = new ArrayList();
				JSONArray addArray = null;
				if (versionObject.has("add"))
					addArray = versionObject.getJSONArray("add");
				if (null != addArray) {
					for (int i = 0; i < addArray.length(); i++) {
						addedItems.add(SyncDataItem.fromJson(addArray.getJSONObject(i)));
					}
				}

				List editedItems = new ArrayList();
				JSONArray editArray = null;
				if (versionObject.has("edit"))
					editArray = versionObject.getJSONArray("edit");
				if (null != editArray) {
					for (int i = 0; i < editArray.length(); i++) {
						editedItems.add(SyncDataItem.fromJson(editArray.getJSONObject(i)));
					}
				}

				List deletedItems = new ArrayList();
				JSONArray delArray = null;
				if (versionObject.has("del"))
					delArray = versionObject.getJSONArray("del");
				if (null != delArray) {
					for (int i = 0; i < delArray.length(); i++) {
						SyncToken deletedItem = new SyncToken(delArray.getString(i));
						deletedItems.add(deletedItem);
					}
				}

				// The constructor takes create, scan, total and version in that order, which
				// differs from the order they are read above; the last slot is null for this
				// response.
				syncResponse = new SyncResponse(createCount, scanCount, totalCount, lastVersion, scanCreate, addedItems,
						editedItems, deletedItems, null);
			}
		}

		return syncResponse;
	}

	/**
	 * Keeps one common-data row. If the count query returns more than 0 it updates, otherwise it
	 * inserts, writing the create and scan counts, the last version and the current timestamp.
	 */
	public static void saveSyncCount(ModifyResult modifyResult, ContentResolver contentResolver) {

		Cursor cursor = null;
		try {
			cursor = contentResolver.query(ProviderContract.URI_COMMON_DATA, new String[] { "Count(PROPID_SCAN)" },
					null, null, null);
			int recordCount = 0;

			int COL_RECORDCOUNT = 0;
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					recordCount = cursor.getInt(COL_RECORDCOUNT);
					cursor.moveToNext();
				}
				cursor.close();
			}

			ContentValues contentValues = new ContentValues();
			contentValues.put("PROPID_CREATE", modifyResult.getCreateCount());
			contentValues.put("PROPID_SCAN", modifyResult.getScanCount());
			contentValues.put("PROPID_LASTVERSION", modifyResult.getLastVersion());
			contentValues.put("PROPID_LASTSYNCDATE", UiHelper.getTimestamp());

			if (recordCount > 0)
				contentResolver.update(ProviderContract.URI_COMMON_DATA, contentValues, null, null);
			else
				contentResolver.insert(ProviderContract.URI_COMMON_DATA, contentValues);
		} catch (Exception e1) {
			// Any failure, including in the query, surfaces as a checked Exception carrying only
			// this message, thrown through sneakyThrow although the method declares none.
			throw sneakyThrow(new Exception("Can't update count."));
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * A null response gives null. Each of "add", "edit" and "del" appears only when its list is
	 * non-empty, so a response with empty lists gives an empty map.
	 */
	public static Map toRequestMap(SyncResponse syncResponse) {

		Map requestMap;

		if (null == syncResponse) {
			requestMap = null;
		} else {
			requestMap = new HashMap();

			List addedItems = syncResponse.getAddedItems();

			if (null != addedItems && addedItems.size() > 0) {
				JSONArray addArray = new JSONArray();
				Iterator iterator = addedItems.iterator();
				while (iterator.hasNext()) {
					SyncDataItem syncDataItem = (SyncDataItem) iterator.next();
					if (null != syncDataItem)
						addArray.put(toJsonArray(syncDataItem));
				}
				requestMap.put("add", addArray);
			}

			List updatedItems = syncResponse.getUpdatedItems();

			if (null != updatedItems && updatedItems.size() > 0) {
				JSONArray editArray = new JSONArray();
				Iterator iterator = updatedItems.iterator();
				while (iterator.hasNext()) {
					SyncDataItem syncDataItem = (SyncDataItem) iterator.next();
					if (null != syncDataItem)
						editArray.put(toJsonArray(syncDataItem));
				}
				requestMap.put("edit", editArray);
			}

			List deletedItems = syncResponse.getDeletedItems();

			if (null != deletedItems && deletedItems.size() > 0) {
				JSONArray delArray = new JSONArray();
				Iterator iterator = deletedItems.iterator();
				while (iterator.hasNext()) {
					SyncToken deletedItem = (SyncToken) iterator.next();
					// Deletions are sent as bare code id strings, not as arrays like add and edit.
					if (null != deletedItem)
						delArray.put(deletedItem.getValue());
				}
				requestMap.put("del", delArray);
			}
		}

		return requestMap;
	}

	/**
	 * Same parsing as parseSyncResponse, but reads the "update" object and its "get" array, which
	 * goes into the ninth constructor slot while the added, edited and deleted slots are null.
	 */
	public static SyncResponse parseUpdateResponse(String jsonResponse) throws JSONException {

		int totalCount, scanCount, createCount, lastVersion;

		SyncResponse syncResponse;
		if (jsonResponse.length() <= 0) {
			syncResponse = null;
		} else {
			JSONObject updateObject = new JSONObject(jsonResponse);

			JSONObject versionObject = updateObject.getJSONObject("update");
			if (null == versionObject) {
				syncResponse = null;
			} else {
				String scanCreate;

				if (versionObject.has("total_count"))
					totalCount = versionObject.getInt("total_count");
				else
					totalCount = 0;

				if (versionObject.has("scan_count"))
					scanCount = versionObject.getInt("scan_count");
				else
					scanCount = 0;

				if (versionObject.has("create_count"))
					createCount = versionObject.getInt("create_count");
				else
					createCount = 0;

				if (versionObject.has("last_version"))
					lastVersion = versionObject.getInt("last_version");
				else
					lastVersion = 0;

				if (versionObject.has("scan_create"))
					scanCreate = versionObject.getString("scan_create");
				else
					scanCreate = "";

				List remoteItems = new ArrayList();
				JSONArray getArray = null;
				if (versionObject.has("get"))
					getArray = versionObject.getJSONArray("get");
				if (null != getArray) {
					for (int i = 0; i < getArray.length(); i++) {
						remoteItems.add(SyncDataItem.fromJson(getArray.getJSONObject(i)));
					}
				}
				syncResponse = new SyncResponse(createCount, scanCount, totalCount, lastVersion, scanCreate, null, null, null, remoteItems);
			}
		}

		return syncResponse;
	}

	/**
	 * Counts history rows whose local status is not 4 and returns true for a count above 0. Query
	 * failures are swallowed and leave the count at 0, giving false.
	 */
	public static boolean hasUnsyncedRecords(ContentResolver contentResolver) {

		Cursor cursor = null;
		int recordCount = 0;
		try {
			cursor = contentResolver.query(ProviderContract.URI_HISTORY, new String[] { "COUNT(PROPID_NO)" },
					"PROPID_LOCALSTATUS<> ?", new String[] { Integer.toString(4) }, null);

			int COL_COUNT = 0;
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					recordCount = cursor.getInt(COL_COUNT);
					cursor.moveToNext();
				}
				cursor.close();
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return (recordCount > 0);
	}

	/**
	 * Counts rows whose status equals 4 and returns true only when that count is 0. For example, 5
	 * rows all at status 4 give false, and a failed query also gives true.
	 */
	public static boolean allSynced(ContentResolver contentResolver) {

		Cursor cursor = null;
		int recordCount = 0;
		try {
			cursor = contentResolver.query(ProviderContract.URI_HISTORY, new String[] { "COUNT(PROPID_NO)" },
					"PROPID_LOCALSTATUS=?", new String[] { Integer.toString(4) }, null);

			int COL_COUNT = 0;
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					recordCount = cursor.getInt(COL_COUNT);
					cursor.moveToNext();
				}
				cursor.close();
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return (recordCount <= 0);
	}

	/**
	 * Returns -1 when the cursor is null or has no rows; unlike the counting helpers it has no
	 * try, so query exceptions reach the caller.
	 */
	public static int queryMaxSyncVersion(ContentResolver contentResolver) {

		int maxSyncVersion;
		Cursor cursor = contentResolver.query(ProviderContract.URI_HISTORY, new String[] { "MAX(PROPID_SYNCVERSION)" },
				null, null, null);

		int MAX_SYNCVERSION = 0;
		if (cursor != null) {
			maxSyncVersion = -1;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				maxSyncVersion = cursor.getInt(MAX_SYNCVERSION);
				cursor.moveToNext();
			}
			cursor.close();
		} else {
			maxSyncVersion = -1;
		}

		return maxSyncVersion;
	}

	/**
	 * Returns null when the query gives no cursor. Otherwise rows are read in PROPID_NO order:
	 * status 1 goes to added items, 2 to updated, and 3 to a deletion token of the code id. Other
	 * statuses are ignored.
	 */
	public static SyncResponse loadLocalChanges(ContentResolver contentResolver) {

		SyncResponse syncResponse;
		Cursor cursor = contentResolver.query(ProviderContract.URI_HISTORY, PROPERTY_IDS, "PROPID_LOCALSTATUS<> ?",
				new String[] { Integer.valueOf(4).toString() }, "PROPID_NO");

		if (null != cursor) {

			List addedItems = new ArrayList();
			List updatedItems = new ArrayList();

			SyncToken deletedItem;
			List deletedItems = new ArrayList();

			SyncDataItem syncDataItem;
			List items;

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				// Status is read by index, so it relies on PROPID_LOCALSTATUS staying last in
				// PROPERTY_IDS.
				switch (cursor.getInt(COL_LOCALSTATUS)) {

				case 1:
				case 2:

					boolean isStar;

					if (cursor.getInt(COL_STAR) == 1)
						isStar = true;
					else
						isStar = false;

					boolean isPrivate;
					// Any non-zero private value counts as true, whereas star is true only for
					// exactly 1.
					if (cursor.getInt(COL_PRIVATE) == 0)
						isPrivate = false;
					else
						isPrivate = true;

					// Local rows carry no sync version or sync mark; both are sent empty.
					String syncVersion = "";
					String syncMark = "";
					String comment = cursor.getString(COL_COMMENT);
					String dataSource = cursor.getString(COL_DATASRC);
					String tags = cursor.getString(COL_TAGS);
					String geo = cursor.getString(COL_GEO);
					String geoAddress = cursor.getString(COL_GEOADDR);
					String codeType = cursor.getString(COL_CODETYPE);
					String created = cursor.getString(COL_CREATED);
					String rawData = cursor.getString(COL_RAWDATA);
					String codeId = cursor.getString(COL_CODEID);
					String barcodeType = cursor.getString(COL_BARCODETYPE);
					String showData = cursor.getString(COL_SHOWDATA);
					String syncNo = cursor.getString(COL_NO);

					if (cursor.getInt(COL_LOCALSTATUS) == 1) {
						// The constructor's argument order differs from the column order; the row
						// number goes last.
						syncDataItem = new SyncDataItem(comment, dataSource, isStar, tags, geo, geoAddress, codeType, syncVersion, isPrivate,
								created, syncMark, rawData, codeId, barcodeType, showData, syncNo);

						items = addedItems;
					} else if (cursor.getInt(COL_LOCALSTATUS) == 2) {
						syncDataItem = new SyncDataItem(comment, dataSource, isStar, tags, geo, geoAddress, codeType, syncVersion, isPrivate,
								created, syncMark, rawData, codeId, barcodeType, showData, syncNo);

						items = updatedItems;
					} else {
						syncDataItem = null;
						items = null;
					}
					if (null != items && null != syncDataItem)
						items.add(syncDataItem);

					break;

				case 3:

					deletedItem = new SyncToken(cursor.getString(COL_CODEID));

					deletedItems.add(deletedItem);

					break;
				}

				cursor.moveToNext();
			}
			cursor.close();

			// Local data has no counters or scan_create, so zeros and null are passed, and the
			// ninth slot stays null.
			syncResponse = new SyncResponse(0, 0, 0, 0, null, addedItems, updatedItems, deletedItems, null);
		} else {
			syncResponse = null;
		}
		return syncResponse;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast is erased, so the throwable leaves unchanged; the method never
		// returns, and its RuntimeException return type only lets callers write "throw
		// sneakyThrow(...)".
		throw (T) thrown;
	}

}
