/*
 * Runs one history sync for SyncService on a background thread. runSync checks service.syncing and
 * a stored name first. It then either downloads records past the local version or fetches both
 * full lists, bulk-inserts them, uploads local changes, and saves the profile and counts. Every
 * failure is turned into resultCode by exceptions and catch blocks, and the finally block always
 * hands that code to the service. onCancelled cancels the shared client and sets a flag that
 * runSync checks between steps.
 */
package tw.com.telvitro.sync;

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
final class TwoWaySyncTask extends AsyncTask
{

  // 0 = success, 1 = failure, 2 = network unavailable
  private int resultCode;
  /**
   * Written by onCancelled and read by checkNotCancelled on the worker thread.
   */
  private boolean cancelled;
  /**
   * One client serves every request of this run, so onCancelled can cancel whichever request is in
   * flight.
   */
  private ApiClient client;
  /**
   * Shared state lives on the service: the syncing flag, the resolver, the context and the
   * progress steps.
   */
  private SyncService service;

  TwoWaySyncTask(SyncService service)
  {
    // The byte argument only selects the private constructor, and its value is unused.
    this(service, (byte)0);
  }

  private TwoWaySyncTask(SyncService service, byte unused)
  {
    super();
    client = new ApiClient();
    // A run that has nothing to download or upload reports 0.
    resultCode = 0;
    cancelled = false;
    this.service = service;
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
  private static void checkNotEmpty(String reply)
  {
    if(reply.length() <= 0)
        throw new IllegalArgumentException("Network not available.");
  }

  /**
   * The steps run in a fixed order: download, insert, upload, insert, profile, counts. A cancel or
   * an empty reply throws from the check helpers and jumps straight to the catch blocks, skipping
   * every later step.
   */
  private String runSync()
  {
    // If a sync is already running or no stored name exists, this returns at once. onSyncFinished
    // is not called and the service is not stopped.
    if(!service.syncing && TelviTroApplication.getInstance().getStoredName().length() > 0)
    {
      // Set before the try and cleared only after the finally block, so another task started
      // meanwhile returns at the guard above.
      service.syncing = true;
      List<ContentValues> allHistory = new ArrayList<ContentValues>();
      try
      {
        // Each advanceProgress call marks one finished step for the service. The two branches make
        // different numbers of calls, so the total per run is not fixed.
        service.advanceProgress();
        // When not everything is synced, only records past the highest local sync version are
        // requested. Otherwise both the "s" and "c" lists are fetched, 50 each.
        if(!SyncDataHelper.allSynced(service.resolver))
        {      	
          int max = SyncDataHelper.queryMaxSyncVersion(service.resolver);
          // A negative max skips the download, but local changes are still uploaded below.
          if(max >= 0)
          {
              service.advanceProgress();
              String storedName = TelviTroApplication.getInstance().getStoredName();
              String reply = "";
              if(storedName.length() > 0)
              {
                  // The request carries the stored name as identity and the highest local version
                  // as an Integer.
                  Map requestmap = new HashMap();
                  requestmap.put("identity", storedName);
                  requestmap.put("version", Integer.valueOf(max));
                  // execute returns the reply text directly, so this worker thread waits here for
                  // the server.
                  reply = client.execute(RequestFactory.createRequest(RequestFactory.UPDATE, requestmap));
              }
     
              // If the stored name is empty by now, reply stays "" and this yields result 2.
              checkNotEmpty(reply);
              service.advanceProgress();
              // A null parse result adds no rows rather than failing the run.
              SyncResponse versionResponse = SyncDataHelper.parseSyncResponse(reply);
              if(versionResponse != null)
                  allHistory.addAll(SyncDataHelper.toContentValuesList(versionResponse));
              service.advanceProgress();
              int count = allHistory.size();
              if(count > 0)
              {
                  // bulkInsert takes an array, so the list is copied into one in the same order.
                  ContentValues valuesArray[] = new ContentValues[count];
                  for(int i = 0; i < count; i++)
                      valuesArray[i] = allHistory.get(i);

                  // A zero-row insert marks failure, but the upload step below still runs.
                  if(service.getContentResolver().bulkInsert(ProviderContract.URI_HISTORY, valuesArray) == 0)
                  {
                      resultCode = 1;
                  }
              }
          }
        }
        else
        {
          service.advanceProgress();
          // Both lists are fetched with an empty first argument and a limit of 50, "s" before "c".
          // Rows from the "s" reply are inserted ahead of those from the "c" reply.
          String scanReply = client.fetchHistory("", 50, "s");
          checkNotEmpty(scanReply);
          SyncResponse scanResponse = SyncDataHelper.parseUpdateResponse(scanReply);
          service.advanceProgress();
          // Checked between the two fetches, so a cancel during the first request stops the run
          // before the second.
          checkNotCancelled();
          String createReply = client.fetchHistory("", 50, "c");
          checkNotEmpty(createReply);
          SyncResponse createResponse = SyncDataHelper.parseUpdateResponse(createReply);
          service.advanceProgress();
          checkNotCancelled();
          if(scanResponse != null)
              allHistory.addAll(SyncDataHelper.toContentValuesList(scanResponse));
          if(createResponse != null)
              allHistory.addAll(SyncDataHelper.toContentValuesList(createResponse));
          service.advanceProgress();
          int count = allHistory.size();
          if(count > 0)
          {
              ContentValues valuesArray[] = new ContentValues[count];
              for(int i = 0; i < count; i++)
                  valuesArray[i] = allHistory.get(i);

              service.advanceProgress();
              // One bulkInsert covers both lists. A zero count sets result 1, but the upload step
              // still runs.
              if(service.getContentResolver().bulkInsert(ProviderContract.URI_HISTORY, valuesArray) == 0)
                  resultCode = 1;
          }
        }

        service.advanceProgress();
        checkNotCancelled();
        // The upload runs after either download branch. It is skipped when there are no local
        // changes.
        SyncResponse localChanges = SyncDataHelper.loadLocalChanges(service.resolver);
        if(localChanges != null)
        {
            service.advanceProgress();
            checkNotCancelled();
            // toRequestMap's result is copied and identity is added to the copy, so the map it
            // returned is not changed.
            Map map = SyncDataHelper.toRequestMap(localChanges);
            String storedName = TelviTroApplication.getInstance().getStoredName();
            String reply = "";
            if(storedName.length() > 0)
            {
                HashMap hashmap = new HashMap();
                hashmap.putAll(map);
                hashmap.put("identity", storedName);
                reply = client.execute(RequestFactory.createRequest(RequestFactory.MODIFY, hashmap));
            }
            // A reply that does not parse gives result 1, and no changes are written or counted.
            ModifyResult modifyResult = ModifyResult.parse(reply);
            if(modifyResult != null)
            {
                service.advanceProgress();
                // Built from both the local changes and the server's reply. A null or empty list
                // skips the insert, but the profile refresh and the count save below still run.
                List changes = SyncDataHelper.buildSyncChanges(localChanges, modifyResult);
                if(changes != null)
                {
                    int count = changes.size();
                    if(count > 0)
                    {
                        ContentValues valuesArray[] = new ContentValues[count];
                        for(int i = 0; i < count; i++)
                            valuesArray[i] = (ContentValues)changes.get(i);

                        service.advanceProgress();
                        if(service.getContentResolver().bulkInsert(ProviderContract.URI_HISTORY, valuesArray) == 0)
                            resultCode = 1;
                    }
                }
                // The name is read again instead of reusing storedName. An empty value skips the
                // profile request, and the empty profileReply then saves nothing.
                String identity = TelviTroApplication.getInstance().getStoredName();
                String profileReply = "";
                if(identity.length() > 0)
                {
                    HashMap hashmap = new HashMap();
                    hashmap.put("identity", identity);
                    profileReply = client.execute(RequestFactory.createRequest(RequestFactory.PROFILE, hashmap));
                }
                // The refreshed identity is saved only if the server returned something.
                if(profileReply.length() > 0)
                    IdentityStore.save(profileReply, service.context);
                // Saved last, and only when the modify reply parsed.
                SyncDataHelper.saveSyncCount(modifyResult, service.resolver);
            } else
            {
                resultCode = 1;
            }
        }
      }
      catch(IllegalArgumentException e)
      {
        // Any IllegalArgumentException thrown during the run lands here, not only those from the
        // two check helpers, and reports 2.
        resultCode = 2;
      }
      catch(ParseException e)
      {
        // This is the org.apache.http ParseException imported above; it counts as a plain failure.
        resultCode = 1;
      }
      catch(JSONException e)
      {
        Log.d("TelviTroSync", String.valueOf(e.getMessage()));
        resultCode = 1;
      }
      catch(Exception e)
      {
        // Covers everything else, including the NullPointerException from a null reply; all of it
        // reports 1.
        resultCode = 1;
        Log.d("TelviTroSync", String.valueOf(e.getMessage()));
      }
      finally
      {
        // Runs on every path past the guard. The service is told the result, the sync intent is
        // cleared and the service stops itself.
        service.onSyncFinished(resultCode);
        TelviTroApplication.getInstance().setSyncIntent(null);
        service.stopSelf();
      }
      // Cleared only after the service has been told and stopped, so a new task sees syncing as
      // false only once this run is over.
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
