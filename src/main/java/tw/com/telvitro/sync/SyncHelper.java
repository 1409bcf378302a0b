/*
 * Package-private final class declared with no members.
 */
package tw.com.telvitro.sync;

final class SyncHelper {
}
