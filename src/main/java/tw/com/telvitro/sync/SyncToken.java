/*
 * Immutable holder for one string, returned unchanged by getValue.
 */
package tw.com.telvitro.sync;

public final class SyncToken {
  private final String value;

  public SyncToken(String value) {
    this.value = value;
  }

  public final String getValue() {
    return value;
  }
}
