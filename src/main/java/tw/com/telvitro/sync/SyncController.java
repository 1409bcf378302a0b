/*
 * Starts a SyncTask, built with this controller as both of its constructor arguments, and passes
 * the task's progress callback on to the SyncListener supplied at start. Each start method sets
 * the running flag, and any onProgress call clears it.
 */
package tw.com.telvitro.sync;

import android.content.ContentResolver;

public final class SyncController implements SyncStarter, SyncProgressListener {
  private static int sIdleState = 0;
  private static int sSyncingState = 1;
  private static int sDoneState = 2;
  private static int sFailedState = 3;
  private static int sPendingState = 0;
  private static int sStartedState = 1;
  private SyncTask syncTask;
  private boolean running;
  private SyncListener listener;
  private String lastSyncDate;
  ContentResolver contentResolver;

  public final void cancel() {
    if (syncTask != null) {
      syncTask.cancel(true);
    }
  }

  @Override
  public final void onProgress(int state, int result) {
    // Cleared before the switch, so isRunning is already false whatever state arrives.
    running = false;
    // A state other than 0 or 1 notifies no listener.
    switch (state) {
      case 0:
        listener.onSyncFinished(result);
        break;
      case 1:
        // State 1 always reports result 3 and ignores the result argument.
        listener.onSyncFinished(3);
        break;
    }
  }

  @Override
  public final void startAuto(SyncListener listener) {
    running = true;
    this.listener = listener;
    this.syncTask = new SyncTask(this, this);
    this.syncTask.execute(new Object[] {Integer.valueOf(1), "", "s"});
  }

  @Override
  public final void startFromDate(SyncListener listener, String lastSyncDate, ContentResolver contentResolver, String syncMode) {
    running = true;
    this.listener = listener;
    this.lastSyncDate = lastSyncDate;
    this.contentResolver = contentResolver;
    this.syncTask = new SyncTask(this, this);
    this.syncTask.execute(new Object[] {Integer.valueOf(0), this.lastSyncDate, syncMode});
  }

  @Override
  public final boolean isRunning() {
    return running;
  }
}
