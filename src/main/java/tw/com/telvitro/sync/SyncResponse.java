package tw.com.telvitro.sync;

import java.util.List;

/**
 * Immutable sync reply: local and server versions, update and delete counts, identity, and four
 * item lists. The lists are kept and returned as the same references passed in.
 */
public final class SyncResponse {
  private final int localVersion;
  private final int serverVersion;
  private final int updateCount;
  private final int deleteCount;
  private final String identity;
  private final List addedItems;
  private final List updatedItems;
  private final List deletedItems;
  private final List conflictItems;

  public SyncResponse(int localVersion, int serverVersion, int updateCount, int deleteCount, String identity, List addedItems, List updatedItems, List deletedItems, List conflictItems) {
    this.localVersion = localVersion;
    this.serverVersion = serverVersion;
    this.updateCount = updateCount;
    this.deleteCount = deleteCount;
    this.identity = identity;
    this.addedItems = addedItems;
    this.updatedItems = updatedItems;
    this.deletedItems = deletedItems;
    this.conflictItems = conflictItems;
  }

  private int getLocalVersion() {
    return localVersion;
  }

  private int getServerVersion() {
    return serverVersion;
  }

  private int getUpdateCount() {
    return updateCount;
  }

  private int getDeleteCount() {
    return deleteCount;
  }

  private String getIdentity() {
    return identity;
  }

  public final List getAddedItems() {
    return addedItems;
  }

  public final List getUpdatedItems() {
    return updatedItems;
  }

  public final List getDeletedItems() {
    return deletedItems;
  }

  public final List getConflictItems() {
    return conflictItems;
  }
}
