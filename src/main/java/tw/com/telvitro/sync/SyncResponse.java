/*
 * Carries the outcome of one sync run in final fields set by the constructor. Outside code can
 * read only the four item lists, because the getters for the counts, the last version and
 * scan_create are private.
 */
package tw.com.telvitro.sync;

import java.util.List;

/**
 * Immutable sync reply: create, scan and total counts, last version, scan_create, and four item
 * lists. The lists are kept and returned as the same references passed in.
 */
public final class SyncResponse {
  private final int createCount;
  private final int scanCount;
  private final int totalCount;
  private final int lastVersion;
  private final String scanCreate;
  /**
   * Raw List types carry no element type, so readers must cast each element themselves.
   */
  private final List addedItems;
  private final List updatedItems;
  private final List deletedItems;
  private final List conflictItems;

  /**
   * No argument is checked, so a null list is stored and later returned as null.
   */
  public SyncResponse(int createCount, int scanCount, int totalCount, int lastVersion, String scanCreate, List addedItems, List updatedItems, List deletedItems, List conflictItems) {
    this.createCount = createCount;
    this.scanCount = scanCount;
    this.totalCount = totalCount;
    this.lastVersion = lastVersion;
    this.scanCreate = scanCreate;
    this.addedItems = addedItems;
    this.updatedItems = updatedItems;
    this.deletedItems = deletedItems;
    this.conflictItems = conflictItems;
  }

  private int getCreateCount() {
    return createCount;
  }

  private int getScanCount() {
    return scanCount;
  }

  private int getTotalCount() {
    return totalCount;
  }

  private int getLastVersion() {
    return lastVersion;
  }

  private String getScanCreate() {
    return scanCreate;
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
