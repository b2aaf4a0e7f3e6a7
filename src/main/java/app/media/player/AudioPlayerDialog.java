/*
 * Shows a non-modal dialog that plays the entries of a playlist one after another, with play,
 * pause, stop and mute buttons and a seek slider. The constructor builds the controls, and
 * startPlayback runs the play loop in run() on a new thread. For each entry, that loop creates a
 * MediaPlayer, sizes and places the dialog, and starts a ProgressUpdateThread for the slider. The
 * button handlers and the slider release handler act on the same mediaPlayer, and the static
 * stopRequested flag, set by stop and close, ends the loop. When the loop ends without a stop, run
 * schedules itself on the event thread with needsRefresh set, and that second pass reopens the
 * media dialog at the next index through MediaInserter.
 */
package app.media.player;

import app.dialog3.FileCopier;
import app.editor.IWorkbook;
import app.media.CloneableValue;
import app.media.MediaInserter;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.KeyNavDialog;
import app.system.IconLoader;
import app.system.MessageDialog;
import app.system.SystemPaths;
import ui.colorchooser.SliderUI;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

public class AudioPlayerDialog extends KeyNavDialog implements ActionListener, ComponentListener, MouseListener, Runnable {

    /**
     * Static, so one value is shared by every dialog; initUi passes it to init and stores what
     * init returns.
     */
    private static int                  initFlag;

    private Frame                       ownerFrame;
    int                                 stateFlag = 1;
    PushButton                       playButton;
    PushButton                       pauseButton;
    PushButton                       stopButton;
    private PushButton               muteButton;
    private ImageIcon                   unmuteIcon;
    private ImageIcon                   muteIcon;
    PlaybackSlider                      progressSlider;
    private BasePanel                   controlPanel;
    FlowLayout                          flowLayout;
    ProgressUpdateThread                playbackTask;
    private Thread                      workerThread;
    /**
     * Static and shared by all dialogs: run clears it when a loop starts, and the stop button and
     * close set it, so the loop does not begin another entry.
     */
    public static boolean               stopRequested;
    /**
     * True only while the player's pause() has reported success; resume() clears it when it
     * returns true.
     */
    boolean                             paused;
    boolean                             muted;
    /**
     * Set by the stop button or by closing the window; after the current entry, run returns
     * without advancing or reopening anything.
     */
    boolean                             userStopped;
    /**
     * True when the path ends in one of the audio extensions of isSupportedMedia; the player then
     * gets no display component, and the dialog is 70 pixels high instead of 303.
     */
    boolean                             audioOnly;
    public app.media.playback.MediaPlayer mediaPlayer;
    /**
     * Media length in milliseconds, as mouseReleased uses it to map a click on the slider to a
     * seek position.
     */
    int                                 duration;
    private boolean                     playing;
    /**
     * Chooses run's second branch, which reopens the media dialog instead of playing.
     */
    private boolean                     needsRefresh;
    /**
     * 1 plays a single entry, 2 stops after the last entry, 3 wraps from the last entry back to
     * the first (see run).
     */
    private int                         repeatMode;
    private String                      currentPath;
    /**
     * Entries may be CloneableValue, File or anything whose string form is a path; pathOf resolves
     * each one.
     */
    Vector                              playlist;
    /**
     * Index of the entry being played; run may set it to -1 just before incrementing it, to wrap
     * to 0.
     */
    private int                         currentIndex;
    /**
     * Time of the last stop click; play clicks within 1000 ms after it are ignored.
     */
    private long                        lastStopTime;
    private IWorkbook                   listener;
    private Dimension                   screenSize;
    /**
     * True until the first loaded entry has placed the dialog on screen; later entries keep the
     * dialog's position.
     */
    private boolean                     positionPending;
    private float                       ratio;
    boolean                             controlsVisible = true;

    /**
     * The UI is built before positionPending and screenSize are set; run reads both of them only
     * later, on the worker thread.
     */
    public AudioPlayerDialog(Frame owner, Vector vector, int repeatMode, int startIndex) {
        super(owner, false);
        this.ownerFrame = owner;
        this.playlist = vector;
        this.repeatMode = repeatMode;
        this.currentIndex = startIndex;
        this.initUi();
        this.addComponentListener(this);
        this.positionPending = true;
        this.screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    }

    private void initUi() {
        initFlag = init(initFlag, 0, 0);
        setResizable(true);
        Container contentPane = this.getContentPane();
        
        if (playlist != null) {
        	if(playlist.size()>0) {
        		// When the playlist is not empty, startIndex must be a valid index, otherwise
        		// Vector.get throws ArrayIndexOutOfBoundsException.
        		currentPath = pathOf(playlist.get(currentIndex));
                audioOnly = this.isSupportedMedia(currentPath);
        	}
        }

        if (controlsVisible) {
            // The controls go to the south edge, so a video player can use the rest;
            // componentResized gives the player the content height minus this panel's height.
            controlPanel = this.createControlPanel();
            contentPane.setLayout(new BorderLayout());
            this.controlPanel.setOpaque(false);
            contentPane.add(this.controlPanel, "South");
        }

    }

    /** The file of a playlist entry: a cell's media object (its path), or a file given as a File or a path. */
    private static String pathOf(Object entry) {
        if (entry instanceof CloneableValue) {
            return ((CloneableValue) entry).getPath();
        }
        return entry instanceof File ? ((File) entry).getPath() : String.valueOf(entry);
    }

    /**
     * Buttons and slider are laid out left to right: play, pause, stop, slider, mute.
     * componentResized gives the slider the width left after a fixed 88 pixels and the layout
     * gaps.
     */
    private BasePanel createControlPanel() {
        BasePanel panel = new BasePanel();
        this.flowLayout = new FlowLayout();
        panel.setLayout(this.flowLayout);
        this.playButton = this.createButton(IconLoader.load(1584), "\u64ad\u653e");
        this.pauseButton = this.createButton(IconLoader.load(1582), "\u6682\u505c");
        this.stopButton = this.createButton(IconLoader.load(1587), "\u505c\u6b62");
        this.unmuteIcon = IconLoader.load(1586);
        this.muteIcon = IconLoader.load(1592);
        this.muteButton = this.createButton(this.muteIcon, "\u9759\u97f3");
        this.playButton.addActionListener(this);
        this.pauseButton.addActionListener(this);
        this.stopButton.addActionListener(this);
        panel.add(this.playButton);
        panel.add(this.pauseButton);
        panel.add(this.stopButton);
        // The slider starts with a range of 0..0 and disabled, and it is enabled only by the play
        // button. Its mouse listener seeks on release.
        this.progressSlider = new PlaybackSlider(this, 0, 0, 0);
        this.progressSlider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
        this.progressSlider.setEnabled(false);
        this.progressSlider.addMouseListener(this);
        this.progressSlider.setUI(new SliderUI(this.progressSlider));
        this.progressSlider.setOpaque(false);
        panel.add(this.progressSlider);
        this.muteButton.addActionListener(this);
        panel.add(this.muteButton);
        return panel;
    }

    private PushButton createButton(ImageIcon icon, String tooltip) {
        PushButton button = new PushButton(icon, tooltip);
        // Buttons get the same 22 pixel height as the slider. The mouse listener added below swaps
        // an etched border in on hover and an empty one out.
        button.setPreferredSize(new Dimension(20, 22));
        button.setBorder(BorderFactory.createEmptyBorder());
        button.addMouseListener(this);
        return button;
    }

    /**
     * Disables play so a second click cannot start a second loop; each call starts a new thread
     * running run().
     */
    public void startPlayback() {
        this.playButton.setEnabled(false);
        this.workerThread = new Thread(this);
        this.workerThread.start();
    }

    /**
     * Closes the current player first, then sets stopRequested so a running loop does not start
     * another entry. The thread references are only dropped, not interrupted.
     */
    @Override
    public void close() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.close();
        }

        stopRequested = true;
        if (playbackTask != null) {
        	playbackTask = null;
        }
        if (workerThread != null) {
        	workerThread = null;
        }

        super.close();
    }

    /**
     * Runs in two roles. On a worker thread with needsRefresh false, it plays entries from
     * currentIndex until a stop, a failure or the repeat rule ends the loop. On the event thread
     * with needsRefresh true, it reopens the media dialog.
     */
    public void run() {
        if (!this.needsRefresh) {
            activeDialog = null;
            stopRequested = false;
            int size;
            // A null or empty playlist closes the media dialog at once, and nothing is played.
            if (this.playlist == null || (size = this.playlist.size()) == 0) {
                MediaInserter.closeMediaDialog(false);
                return;
            }

            // Stays false only for the entry that first places the dialog, so mediaPlayer.show()
            // is skipped then; it is true for every later entry.
            boolean showPlayer = true;
            while (this.currentIndex < size && !stopRequested) {
                this.currentPath = pathOf(this.playlist.get(this.currentIndex));
                if (this.currentPath.endsWith("midi") || this.currentPath.endsWith("MIDI")) {
                    // play a ".midi" file through a temporary copy named ".mid"
                    File sourceFile = new File(currentPath);
                    // The last character of the name is dropped: for a source "song.midi", the
                    // copy is the temporary directory plus "song.mid".
                    String tempPath = SystemPaths.getTempDir(6) + File.separator + sourceFile.getName().substring(0, sourceFile.getName().length() - 1);
                    File tempFile = new File(tempPath);
                    // An existing temp copy is replaced, and reused only if it cannot be deleted. If
                    // the copy fails, currentPath stays on the source file.
                    if (!tempFile.exists() || tempFile.delete()) {
                        if (FileCopier.copy(sourceFile, tempFile, 0, -1L)) {
                            this.currentPath = tempPath;
                            tempFile.deleteOnExit();
                        }
                    } else {
                        this.currentPath = tempPath;
                        tempFile.deleteOnExit();
                    }
                }

                this.setTitle(this.currentPath);
                // Checked again for each entry, since one playlist may mix audio and video files.
                this.audioOnly = this.isSupportedMedia(this.currentPath);
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.close();
                }

                if (this.playbackTask != null) {
                    this.playbackTask = null;
                }

                // An audio-only player gets no display component; otherwise this dialog hosts the
                // video.
                this.mediaPlayer = new app.media.playback.MediaPlayer(this.audioOnly ? null : this, this.currentPath, this.audioOnly);
                this.playbackTask = new ProgressUpdateThread(this, this);
                boolean loaded = this.mediaPlayer.load();
                // A failed load leaves playing false and leaves the loop, so the error message
                // after the loop is shown.
                if (this.mediaPlayer == null || !loaded) {
                    this.playing = false;
                    break;
                }

                // The mute state chosen by the user carries over to each new player.
                if (this.muted) {
                    this.mediaPlayer.setMuted(true);
                }

                // Example: with a 1920x1080 screen and an audio entry, the dialog is 330x70 and
                // centred at ((1920-330)/2, (1080-70)/2) = (795, 505), unless MediaInserter holds
                // a stored location.
                int height = this.audioOnly ? 70 : 303;
                this.setSize(330, height);
                if (this.positionPending) {
                    if (MediaInserter.dialogLocation != null) {
                        this.setLocation(MediaInserter.dialogLocation);
                    } else {
                        this.setLocation((int) (this.screenSize.getWidth() - 330.0D) / 2, (int) (this.screenSize.getHeight() - (double) height) / 2);
                    }

                    this.positionPending = false;
                    showPlayer = false;
                }

                if (!this.isShowing()) {
                    this.show();
                }

                this.validate();
                if (showPlayer) {
                    this.mediaPlayer.show();
                }

                // Pause and stop are enabled while an entry plays and disabled again after play()
                // returns.
                if (this.controlsVisible && (!this.pauseButton.isEnabled() || !this.stopButton.isEnabled())) {
                    this.pauseButton.setEnabled(true);
                    this.stopButton.setEnabled(true);
                }

                if (this.playbackTask == null || this.mediaPlayer == null) {
                    return;
                }

                this.playbackTask.start();
                // The code that follows treats the entry as ended: it disables pause and stop,
                // resets the slider and moves on to the next entry.
                this.playing = this.mediaPlayer.play();
                if (!this.playing) {
                    this.playing = false;
                    break;
                }

                if (this.userStopped) {
                    break;
                }

                if (this.controlsVisible) {
                    this.pauseButton.setEnabled(false);
                    this.stopButton.setEnabled(false);
                    if (this.progressSlider != null) {
                        this.progressSlider.setValue(0);
                    }
                }

                // Mode 1 ends after one entry, and mode 2 ends after the last entry.
                if (this.repeatMode == 1 || this.repeatMode == 2 && this.currentIndex == size - 1) {
                    break;
                }

                // Mode 3 wraps: with 3 entries and currentIndex 2, the index becomes -1, so the
                // check below looks at entry 0 and the increment at the end of the loop gives 0.
                if (this.repeatMode == 3 && this.currentIndex == size - 1) {
                    this.currentIndex = -1;
                }

                showPlayer = true;
                // The loop only goes on to the next entry when detectRiffFormat returns 1 for it.
                // Any other result leaves the loop, and the code after the loop advances the index
                // and reopens the dialog.
                if (MediaInserter.detectRiffFormat(pathOf(this.playlist.get(this.currentIndex + 1))) != 1) {
                    break;
                }

                try {
                    // Leaves a 500 ms gap between consecutive entries.
                    Thread.sleep(500L);
                } catch (Exception e) {
                }

                ++this.currentIndex;
            }

            // A failed load or play shows the error code. In mode 3, on a single entry or on the
            // last one, the dialog is closed instead of wrapping around.
            if (!this.playing) {
                activeDialog = null;
                MessageDialog.showErrorCode("w10406");
                if (this.repeatMode == 3 && (size == 1 || this.currentIndex == size - 1)) {
                    this.playlist = null;
                    MediaInserter.closeMediaDialog(false);
                    return;
                }
            }

            if (this.userStopped) {
                return;
            }

            // The same end rule as inside the loop, applied when the loop ended through the
            // detectRiffFormat check or stopRequested.
            if (this.repeatMode == 1 || this.repeatMode == 2 && this.currentIndex == size - 1) {
                this.playlist = null;
                MediaInserter.closeMediaDialog(false);
                return;
            }

            if (this.repeatMode == 3 && this.currentIndex == size - 1) {
                this.currentIndex = -1;
            }

            // Advances to the next entry, closes this dialog and queues run on the event thread,
            // where needsRefresh sends it to the reopening branch.
            ++this.currentIndex;
            MediaInserter.closeMediaDialog(false);
            this.needsRefresh = true;
            SwingUtilities.invokeLater(this);
        } else {
            // Opens a fresh media dialog for the same owner, repeat mode and listener at the
            // advanced index.
            MediaInserter.openMedia(this.ownerFrame, this.repeatMode, this.getListener2(), this.currentIndex);
        }

    }

    /**
     * Mode 1 always reports entry 0. A null or empty list, or an index equal to the list size,
     * gives null.
     */
    public Object getCurrentItem() {
        if (this.playlist != null && this.playlist.size() != 0 && this.currentIndex != this.playlist.size()) {
            return this.playlist.get(this.repeatMode == 1 ? 0 : this.currentIndex);
        } else {
            return null;
        }
    }

    public Vector getPlaylist() {
        return this.playlist;
    }

    public void setPlaylist(Vector playlist) {
        this.playlist = playlist;
    }

    public void setListener(IWorkbook listener) {
        this.listener = listener;
    }

    public IWorkbook getListener2() {
        return this.listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * Example: 125000 ms gives 2 minutes and 5 seconds, written "02:05"; 100 minutes or more give
     * three minute digits.
     */
    String formatTime(int millis) {
        int minutes = millis / 60000;
        int seconds = millis % 60000 / 1000;
        StringBuffer buffer = new StringBuffer(6);
        if (minutes < 10) {
            buffer.append('0');
        }

        buffer.append(minutes).append(':');
        if (seconds < 10) {
            buffer.append('0');
        }

        buffer.append(seconds);
        return buffer.toString();
    }

    public boolean isSupportedMedia(String path) {
        // Lowercasing first makes the extension check case-insensitive, so "SONG.WAV" matches.
        path = path.toLowerCase();
        return path.endsWith(".au") || path.endsWith(".wav") || path.endsWith(".aiff") || path.endsWith(".aif") || path.endsWith(".aifc") || path.endsWith(".snd") || path.endsWith(".mp3") || path.endsWith(".mid") || path.endsWith(".midi") || path.endsWith(".rmf") || path.endsWith(".wma");
    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == this.playButton) {
            // Ignores play for one second after a stop, so the player that was just closed is not
            // immediately replaced.
            if (System.currentTimeMillis() - this.lastStopTime < 1000L) {
                return;
            }

            this.progressSlider.setEnabled(true);
            this.playButton.setEnabled(false);
            this.pauseButton.setEnabled(true);
            this.stopButton.setEnabled(true);
            this.userStopped = false;
            // A paused entry is resumed, and paused clears only if resume() reports success;
            // otherwise play starts a new loop from the current index.
            if (this.paused) {
                this.paused = !this.mediaPlayer.resume();
            } else {
                this.progressSlider.setValue(0);
                this.startPlayback();
            }

            this.pauseButton.requestFocus();
        } else if (source == this.pauseButton) {
            if (!this.paused) {
                this.playButton.setEnabled(true);
                this.pauseButton.setEnabled(false);
                this.stopButton.setEnabled(true);
                // The paused state comes from the player's answer, so a failed pause leaves it
                // false.
                this.paused = this.mediaPlayer.pause();
                this.playButton.requestFocus();
            }
        } else if (source == this.stopButton) {
            this.userStopped = true;
            // A paused player is resumed before it is closed.
            if (this.paused) {
                this.paused = !this.mediaPlayer.resume();
            }

            this.mediaPlayer.close();

            try {
                // Waits 100 ms after closing before the controls are reset.
                Thread.sleep(100L);
            } catch (Exception e) {
            }

            this.progressSlider.setEnabled(false);
            this.playButton.setEnabled(true);
            this.pauseButton.setEnabled(false);
            this.stopButton.setEnabled(false);
            this.progressSlider.setValue(0);
            this.playButton.requestFocus();
            // stopRequested keeps the loop from starting another entry, and userStopped makes run
            // return without reopening the dialog.
            stopRequested = true;
            this.lastStopTime = System.currentTimeMillis();
        } else if (source == this.muteButton) {
            this.muted = !this.muted;
            this.mediaPlayer.setMuted(this.muted);
            // While muted, the button shows unmuteIcon; otherwise it shows muteIcon.
            this.muteButton.setIcon(this.muted ? this.unmuteIcon : this.muteIcon);
        }

    }

    @Override
    protected void processWindowEvent(WindowEvent event) {
        // Every window event, not only showing, asks the player to show itself again.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.show();
        }

        // 201 is WindowEvent.WINDOW_CLOSING: the stop flag keeps run from moving on, and the media
        // dialog is closed.
        if (event.getID() == 201) {
            this.userStopped = true;
            MediaInserter.closeMediaDialog(false);
        }

        super.processWindowEvent(event);
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
        Object source = event.getSource();
        if (source instanceof PushButton) {
            ((PushButton) source).setBorder(BorderFactory.createEtchedBorder());
        }

    }

    public void mouseExited(MouseEvent event) {
        Object source = event.getSource();
        if (source instanceof PushButton) {
            ((PushButton) source).setBorder(BorderFactory.createEmptyBorder());
        }

    }

    public void mousePressed(MouseEvent event) {
    }

    public void mouseReleased(MouseEvent event) {
        Object source = event.getSource();
        if (source == this.progressSlider) {
            // The milliseconds per pixel are divided out first, then multiplied by the click
            // position. Example: a duration of 125000 and a width of 250 give 500 per pixel, so a
            // release at x=100 seeks to 50000.
            this.mediaPlayer.seek((this.duration / ((JSlider) source).getWidth()) * event.getX());

            try {
                if (this.playbackTask != null) {
                    // Media of 10 minutes (600000 ms) or longer gets 500 ms to settle after the
                    // seek, and shorter media get 200 ms. There is no wait without a progress
                    // task.
                    if (this.duration >= 600000) {
                        Thread.sleep(500L);
                    } else {
                        Thread.sleep(200L);
                    }
                }
            } catch (Exception e) {
            }

            // Unless the user stopped playback, a seek always resumes playing, even if the entry
            // was paused.
            if (!this.userStopped) {
                this.playButton.setEnabled(false);
                this.pauseButton.setEnabled(true);
                this.paused = false;
                this.mediaPlayer.resume();
            }
        }

    }

    public void componentHidden(ComponentEvent event) {
    }

    public void componentMoved(ComponentEvent event) {
    }

    public void componentResized(ComponentEvent event) {
        if (this.controlsVisible) {
            Insets insets = this.controlPanel.getInsets();
            // Example: a 330 pixel panel with no insets and FlowLayout's default gap of 5 gives
            // 330 - 88 - 30 = 212 pixels for the slider.
            int sliderWidth = this.controlPanel.getWidth() - 88 - 6 * this.flowLayout.getVgap() - insets.left - insets.right;
            this.progressSlider.setPreferredSize(new Dimension(sliderWidth, 22));
            this.progressSlider.revalidate();
            this.repaint();
        }

        if (!this.audioOnly && this.mediaPlayer != null) {
            Container contentPane = this.getContentPane();
            // Only a video player is resized; it gets the whole content width and the height above
            // the control panel.
            this.mediaPlayer.resize(contentPane.getWidth(), contentPane.getHeight() - this.controlPanel.getHeight());
        }

    }

    public void componentShown(ComponentEvent event) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.show();
        }

    }

    /**
     * Drops references to the icons, slider, panel, layout, threads, player and screen size; the
     * buttons, playlist and listener are kept.
     */
    @Override
    protected void extraAction() {
        unmuteIcon = null;
        muteIcon = null;
        progressSlider = null;
        controlPanel = null;
        flowLayout = null;
        playbackTask = null;
        workerThread = null;
        mediaPlayer = null;
        screenSize = null;
    }
    
}
