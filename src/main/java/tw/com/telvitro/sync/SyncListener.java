/*
 * Receives the integer result code of a sync that SyncController reports.
 */
package tw.com.telvitro.sync;

public interface SyncListener
{

    public void onSyncFinished(int result);
}
