package tw.com.telvitro.sync;

public abstract interface SyncProgressListener
{

    /**
     * SyncController reads i as the state (0 or 1) and j as the result.
     */
    public abstract void onProgress(int i, int j);
}
