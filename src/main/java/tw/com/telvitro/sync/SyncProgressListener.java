package tw.com.telvitro.sync;

public interface SyncProgressListener
{

    /**
     * SyncController reads the state as 0 or 1 and passes the result on.
     */
    public void onProgress(int state, int result);
}
