/*
 * Has no members, and its private constructor blocks instantiation.
 */
package tw.com.telvitro.barcodereader;

public final class Constants {
  private Constants() {
  }
}
