/*
 * Slider for a media dialog's playback position that seeks the player when paged from the
 * keyboard.
 */
package app.media.player;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JSlider;

class PlaybackSlider extends JSlider
{
  final AudioPlayerDialog owner;

  public PlaybackSlider(AudioPlayerDialog owner, int min, int max, int value)
  {
    super(min, max, value);
    this.owner = owner;
  }

  @Override
  protected void processMouseMotionEvent(MouseEvent e) {
    super.processMouseMotionEvent(e);
    // At position 0 the tooltip is reset to a zero time.
    if (getValue() == 0) {
      setToolTipText("00:00 / 00:00");
    }
  }

  @Override
  protected void processKeyEvent(KeyEvent e) {
    super.processKeyEvent(e);
    // Page Down / Page Up
    if ((e.getKeyCode() == 34) || (e.getKeyCode() == 33))
    {
      // Super has already moved the value, so the player seeks there; with a playback task it
      // waits 500 ms when duration is at least 600000, else 200 ms, then resumes unless the user
      // stopped.
      this.owner.mediaPlayer.seek(getValue());
      try {
        if (this.owner.playbackTask != null)
          if (this.owner.duration >= 600000)
            Thread.sleep(500L);
          else
            Thread.sleep(200L);
      } catch (Exception ex) {
      }
      if (!this.owner.userStopped) {
        this.owner.playButton.setEnabled(false);
        this.owner.pauseButton.setEnabled(true);
        this.owner.paused = false;
        this.owner.mediaPlayer.play();
      }
    }
  }
}
