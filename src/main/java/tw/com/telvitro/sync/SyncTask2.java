package tw.com.telvitro.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.ParseException;
import org.json.JSONException;

import tw.com.telvitro.TelviTroApplication;
import tw.com.telvitro.data.IdentityStore;
import tw.com.telvitro.http.ApiClient;
import tw.com.telvitro.http.RequestFactory;
import tw.com.telvitro.parser.ModifyResult;
import tw.com.telvitro.provider.ProviderContract;

/**
 * Two-way history sync. It first pulls server records into the history provider, then pushes local
 * changes. The outcome is reported once to the service as resultCode.
 */
final class SyncTask2 extends AsyncTask
{

  // 0 = success, 1 = failure, 2 = network unavailable
  private int resultCode;
  private boolean cancelled;
  private ApiClient client;
  private SyncService service;

  SyncTask2(SyncService syncservice)
  {
    // The byte argument only selects the private constructor, and its value is unused.
    this(syncservice, (byte)0);
  }

  private SyncTask2(SyncService syncservice, byte byte0)
  {
    super();
    client = new ApiClient();
    // A run that has nothing to download or upload reports 0.
    resultCode = 0;
    cancelled = false;
    service = syncservice;
  }

  /**
   * Cancellation is thrown as IllegalArgumentException, so runSync's catch turns it into result
   * code 2. isCancelled() is read too, as newer Android runs onCancelled only after the work ends.
   */
  private void checkNotCancelled()
  {
    if(cancelled || isCancelled())
        throw new IllegalArgumentException("Network not available.");
  }

  /**
   * An empty server reply is treated like no network and gives result 2. A null reply fails with
   * NullPointerException and becomes result 1 through the generic catch.
   */
  private static void checkNotEmpty(String s)
  {
    if(s.length() <= 0)
        throw new IllegalArgumentException("Network not available.");
  }

  private String runSync()
  {
    // If a sync is already running or no stored name exists, this returns at once. onSyncFinished
    // is not called and the service is not stopped.
    if(!service.syncing && TelviTroApplication.getInstance().getStoredName().length() > 0)
    {
      service.syncing = true;
      List<ContentValues> allHistory = new ArrayList<ContentValues>();
      try
      {
        service.checkNotCancelled();
        // When not everything is synced, only records past the highest local sync version are
        // requested. Otherwise both the "s" and "c" lists are fetched, 50 each.
        if(!SyncDataHelper.allSynced(service.resolver))
        {      	
          int max = SyncDataHelper.queryMaxSyncVersion(service.resolver);
          // A negative max skips the download, but local changes are still uploaded below.
          if(max >= 0)
          {
              service.checkNotCancelled();
              ApiClient apiClient = client;
              String storedName = TelviTroApplication.getInstance().getStoredName();
              String storeName = "";
              if(storedName.length() > 0)
              {
                  Map requestmap = new HashMap();
                  requestmap.put("identity", storedName);
                  requestmap.put("version", Integer.valueOf(max));
                  storeName = apiClient.execute(RequestFactory.createRequest(5, requestmap));
              }
     
              // If the stored name is empty by now, storeName stays "" and this yields result 2.
              checkNotEmpty(storeName);
              service.checkNotCancelled();
              SyncResponse syncresponsei = SyncDataHelper.parseSyncResponse(storeName);
              if(syncresponsei != null)
                  allHistory.addAll(SyncDataHelper.toContentValuesList(syncresponsei));
              service.checkNotCancelled();
              int i = allHistory.size();
              if(i > 0)
              {
                  ContentValues valuesArray[] = new ContentValues[i];
                  for(int i1 = 0; i1 < i; i1++)
                      valuesArray[i1] = (ContentValues)allHistory.get(i1);

                  ContentResolver contentresolver = service.getContentResolver();
                  android.net.Uri uri = ProviderContract.URI_HISTORY;
                  // A zero-row insert marks failure, but the upload step below still runs.
                  if(contentresolver.bulkInsert(uri, valuesArray) == 0)
                  {
                      resultCode = 1;
                  }
              }
          }
        }
        else
        {
          service.checkNotCancelled();
          ApiClient apiClient1 = client;
          String historyKey = "";
          String output_s = apiClient1.fetchHistory(historyKey, 50, "s");
          checkNotEmpty(output_s);
          SyncResponse syncresponse = SyncDataHelper.parseUpdateResponse(output_s);
          service.checkNotCancelled();
          checkNotCancelled();
          ApiClient apiClient2 = client;
          String historyKey1 = "";
          String output_c = apiClient2.fetchHistory(historyKey1, 50, "c");
          checkNotEmpty(output_c);
          SyncResponse syncresponsec = SyncDataHelper.parseUpdateResponse(output_c);
          service.checkNotCancelled();
          checkNotCancelled();
          if(syncresponse != null)
              allHistory.addAll(SyncDataHelper.toContentValuesList(syncresponse));
          if(syncresponsec != null)
              allHistory.addAll(SyncDataHelper.toContentValuesList(syncresponsec));
          service.checkNotCancelled();
          int i = allHistory.size();
          if(i > 0)
          {
              ContentValues valuesArray[] = new ContentValues[i];
              for(int i1 = 0; i1 < i; i1++)
                  valuesArray[i1] = (ContentValues)allHistory.get(i1);

              service.checkNotCancelled();
              ContentResolver contentresolver = service.getContentResolver();
              android.net.Uri uri = ProviderContract.URI_HISTORY;
              if(contentresolver.bulkInsert(uri, valuesArray) == 0)
                  resultCode = 1;
          }
        }

        service.checkNotCancelled();
        checkNotCancelled();
        // The upload runs after either download branch. It is skipped when there are no local
        // changes.
        SyncResponse syncresponse1 = SyncDataHelper.loadLocalChanges(service.resolver);
        if(syncresponse1 != null)
        {
            service.checkNotCancelled();
            checkNotCancelled();
            Map map = SyncDataHelper.toRequestMap(syncresponse1);
            ApiClient apiClient3 = client;
            String storedName3 = TelviTroApplication.getInstance().getStoredName();
            String storeName = "";
            if(storedName3.length() > 0)
            {
                HashMap hashmap = new HashMap();
                hashmap.putAll(map);
                hashmap.put("identity", storedName3);
                storeName = apiClient3.execute(RequestFactory.createRequest(6, hashmap));
            }
            // A reply that does not parse gives result 1, and no changes are written or counted.
            ModifyResult modifyresult = ModifyResult.parse(storeName);
            if(modifyresult != null)
            {
                service.checkNotCancelled();
                List list1 = SyncDataHelper.buildSyncChanges(syncresponse1, modifyresult);
                if(list1 != null)
                {
                    int i = list1.size();
                    if(i > 0)
                    {
                        ContentValues valuesArray1[] = new ContentValues[i];
                        for(int i1 = 0; i1 < i; i1++)
                            valuesArray1[i1] = (ContentValues)list1.get(i1);

                        service.checkNotCancelled();
                        ContentResolver contentresolver = service.getContentResolver();
                        android.net.Uri uri = ProviderContract.URI_HISTORY;
                        if(contentresolver.bulkInsert(uri, valuesArray1) == 0)
                            resultCode = 1;
                    }
                }
                ApiClient apiClient4 = client;
                String storedName4 = TelviTroApplication.getInstance().getStoredName();
                String storeName1 = "";
                if(storedName4.length() > 0)
                {
                    HashMap hashmap = new HashMap();
                    hashmap.put("identity", storedName4);
                    storeName1 = apiClient4.execute(RequestFactory.createRequest(4, hashmap));
                }
                // The refreshed identity is saved only if the server returned something.
                if(storeName1.length() > 0)
                    IdentityStore.save(storeName1, service.context);
                SyncDataHelper.saveSyncCount(modifyresult, service.resolver);
            } else
            {
                resultCode = 1;
            }
        }
      }
      catch(IllegalArgumentException illegalargumentexception)
      {
        resultCode = 2;
      }
      catch(ParseException parseexception)
      {
        resultCode = 1;
      }
      catch(JSONException jsonexception)
      {
        Log.d("TelviTroSync", String.valueOf(jsonexception.getMessage()));
        resultCode = 1;
      }
      catch(Exception exception)
      {
        resultCode = 1;
        Log.d("TelviTroSync", String.valueOf(exception.getMessage()));
      }
      finally
      {
        // Runs on every path past the guard. The service is told the result, the sync intent is
        // cleared and the service stops itself.
        service.onSyncFinished(resultCode);
        TelviTroApplication.getInstance().setSyncIntent(null);
        service.stopSelf();
      }
      service.syncing = false;
    }
    return null;
  }

  @Override
  protected final Object doInBackground(Object params[])
  {
    // Params are ignored and the result is always null. The outcome goes through
    // service.onSyncFinished.
    return runSync();
  }

  @Override
  protected final void onCancelled()
  {
    // Stops the in-flight API call and sets the flag read by checkNotCancelled.
    super.onCancelled();
    client.cancel();
    cancelled = true;
  }
}
