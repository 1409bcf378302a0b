/*
 * Media player completion listener that seeks playback back to the start, so the next play of the
 * sound begins from the beginning.
 */
package tw.com.telvitro.barcodereader;

import android.media.MediaPlayer;

/**
 * Rewinds the media player when playback completes.
 * 
 */
final class RewindOnCompletionListener implements
                                              MediaPlayer.OnCompletionListener {
  
  private CameraActivity activity;
  
  RewindOnCompletionListener(CameraActivity activity) {
    this.activity = activity;
  }

  public final void onCompletion(MediaPlayer mediaPlayer) {
    mediaPlayer.seekTo(0);
  }
}
