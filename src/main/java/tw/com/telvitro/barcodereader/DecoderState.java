package tw.com.telvitro.barcodereader;

/**
 * The statuses that decoding can be in.
 */
enum DecoderState {
  /**
   * Camera preview is ongoing, but not capturing.
   */
  PREVIEW,

  /**
   * A code was successfully read.
   */
  SUCCESS,

  /**
   * The activity is exiting and decoding should cease.
   */
  DONE
}
