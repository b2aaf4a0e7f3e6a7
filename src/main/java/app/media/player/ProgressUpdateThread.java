/*
 * Background thread that waits for the media player's state to change, then mirrors position and
 * pause state onto the dialog's slider and buttons until playback stops. Slider, duration, mute
 * and state flag go through player, buttons and paused through outer. The static stopRequested
 * flag or the player's userStopped flag ends either loop.
 */
package app.media.player;

class ProgressUpdateThread extends Thread
{
  private AudioPlayerDialog player;
  int count;
  final AudioPlayerDialog outer;

  ProgressUpdateThread(AudioPlayerDialog outer, AudioPlayerDialog player)
  {
    this.outer = outer;

    this.player = player;
    this.count = player.playlist.size();
  }

  @Override
  public void run()
  {
    // wait until the player leaves its previous state
    while ((!AudioPlayerDialog.stopRequested) && 
      (this.player != null) && 
      (this.player.mediaPlayer != null) && 
      (!this.player.userStopped) && 
      ((this.player.mediaPlayer.getState() == 0) || (this.player.mediaPlayer.getState() == this.player.stateFlag)))
    {
      try
      {
        // Polls every 60 ms.
        sleep(60L);
      }
      catch (Exception ex) {
      }
    }
    // Any exception from here on ends the thread without notice.
    try {
      // The reached state is saved in stateFlag, which the next loop's condition also reads.
      this.player.stateFlag = this.player.mediaPlayer.getState();
      this.player.mediaPlayer.setMute(this.player.muted);
      if (this.player.controlsVisible) {
        this.player.progressSlider.setEnabled(true);
      }
      this.player.duration = this.player.mediaPlayer.getDuration();
      String totalTime = this.player.formatTime(this.player.duration);
      if (this.player.controlsVisible) {
        this.player.progressSlider.setMaximum(this.player.duration);
      }

      boolean isPaused = false;
      while ((!AudioPlayerDialog.stopRequested) && 
        (this.player != null) && 
        (this.player.mediaPlayer != null) && 
        (!this.player.userStopped) && 
        ((this.player.mediaPlayer.getState() != 0) || (this.player.mediaPlayer.getState() == this.player.stateFlag)))
      {
        if (this.player.controlsVisible) {
          int i = this.player.mediaPlayer.getPosition();

          if (!this.player.audioOnly) {
            boolean pauseState = this.player.mediaPlayer.isPaused();
            // Buttons and focus change only when the pause state differs from the last one seen,
            // which starts as not paused.
            if (isPaused != pauseState) {
              isPaused = pauseState;
              if (isPaused) {
                this.outer.paused = true;
                this.outer.playButton.setEnabled(true);
                this.outer.pauseButton.setEnabled(false);
                this.outer.stopButton.setEnabled(true);
                this.outer.playButton.requestFocus();
              } else {
                this.outer.paused = false;
                this.outer.playButton.setEnabled(false);
                this.outer.pauseButton.setEnabled(true);
                this.outer.stopButton.setEnabled(true);
                this.outer.pauseButton.requestFocus();
              }
            }

          }

          // The position is read before the 100 ms sleep and shown after it, as elapsed/total in
          // the tooltip.
          try
          {
            sleep(100L);
          }
          catch (Exception ex) {
          }
          this.player.progressSlider.setValue(i);
          this.player.progressSlider.setToolTipText(this.player.formatTime(i) + "/" + totalTime);
          this.player.validate();
        }
      }
    }
    catch (Exception ex)
    {
    }
  }
}
