/*
 * Dialog for recording a named sound through Recorder, playing it back, and then keeping or
 * discarding it. The play, stop and record buttons swap their enabled states, so only stop of the
 * three works while recording or playing, and a one-second Timer updates the length label from the
 * recorder's elapsed seconds. Playback runs either through an EmbeddedMediaObject whose change
 * events end it (append mode) or on a thread that plays the file natively and then clicks stop. OK
 * stops everything and deletes the temp file; Cancel, or extraAction before OK, also deletes the
 * recorded file.
 */
package app.dialog;

import app.media.EmbeddedMediaObject;
import app.media.recording.Recorder;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ThemeManager;

import emo.enative.ENativeMethods;
import app.system.IconLoader;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.sound.sampled.AudioSystem;
import javax.swing.Timer;

public class SoundRecorderDialog extends KeyNavDialog implements ActionListener, KeyListener, PropertyChangeListener, Runnable {
    /**
     * Size handed to init together with the saved position.
     */
    final int dialogWidth;
    final int dialogHeight;
    
    /**
     * Static, so the position returned by init carries over to the next dialog.
     */
    private static int savedPosition;
    private InputField nameField;
    private MnemonicLabel lengthLabel;
    private final String secondsSuffix;
    private MnemonicLabel timeLabel;
    private PushButton playButton;
    private PushButton stopButton;
    private PushButton recordButton;
    private PushButton okButton;
    private PushButton cancelButton;
    private Recorder recorder;
    private EmbeddedMediaObject player;
    private Timer timer;
    /**
     * Seconds recorded before the current take; OK and Cancel add the final take's elapsed seconds
     * to it.
     */
    private long accumulatedTime;
    /**
     * Set by the first recording; OK and Cancel delete files only when it is set.
     */
    private boolean hasRecorded;
    /**
     * Kept after playback ends, so once any thread playback has happened, every later stop, OK and
     * Cancel closes the native sound handle.
     */
    private Thread playThread;
    private int soundHandle;
    /**
     * Set on the first recording and never cleared here, so the name stays locked and later
     * recordings skip the name checks.
     */
    public boolean recording;
    /**
     * Holds the last elapsed-seconds value the timer showed in non-append mode.
     */
    private long recordStartTime;
    /**
     * Starts true and only OK clears it, which lets extraAction detect a close without OK.
     */
    public boolean cancelPending;
    private boolean confirmed;
    /**
     * Last total shown by the timer in append mode: this take's seconds plus accumulatedTime.
     */
    private long playElapsed;
    private String recordedName;
    
    public SoundRecorderDialog(final Frame frame, final boolean b) {
        super(frame, b);
        this.dialogWidth = 260;
        this.dialogHeight = 77;
        this.nameField = new InputField("录制的声音", 120);
        this.lengthLabel = new MnemonicLabel("声音长度为:");
        this.secondsSuffix = " 秒";
        this.timeLabel = new MnemonicLabel("0 秒      ");
        // Calls actionPerformed with the timer as source once per second while it is running.
        this.timer = new Timer(1000, this);
        this.cancelPending = true;
        this.recordedName = "";
        this.setTitle("录音机");
        // Components are built before the recorder exists; the recorder is created, initialized
        // and refreshed before the dialog is sized and shown.
        this.buildUi();
        this.recorder = Recorder.create(true);
        this.recorder.initialize();
        this.recorder.refresh();
        // Writes the static field through this; the value returned by init is reused by the next
        // dialog.
        this.savedPosition = this.init(SoundRecorderDialog.savedPosition, this.dialogWidth, this.dialogHeight);
        this.show();
    }
    
    private void buildUi() {
        this.nameField.addWithLabel(this.contentPanel, 0, 0, new MnemonicLabel("名称(N):", 'N'), 50, this);
        this.nameField.addKeyListener(this);
        (this.playButton = new PushButton(IconLoader.getIcon(2521))).setBounds(0, 52, 30, 25);
        this.contentPanel.add(this.playButton);
        this.playButton.addActionListener(this);
        this.playButton.setEnabled(false);
        (this.stopButton = new PushButton(IconLoader.getIcon(2523))).setBounds(38, 52, 30, 25);
        this.contentPanel.add(this.stopButton);
        this.stopButton.addActionListener(this);
        this.stopButton.setEnabled(false);
        (this.recordButton = new PushButton(IconLoader.getIcon(2522))).setBounds(76, 52, 30, 25);
        this.contentPanel.add(this.recordButton);
        this.recordButton.addActionListener(this);
        this.lengthLabel.layoutIn(this.contentPanel, 0, 26);
        this.timeLabel.layoutIn(this.contentPanel, 100, 26);
        this.okButton = new PushButton("\u786e\u5b9a", this.contentPanel, 186, 0, this);
        this.cancelButton = new PushButton("\u53d6\u6d88", this.contentPanel, 186, 28, this);
        this.okButton.addActionListener(this);
        this.cancelButton.addActionListener(this);
        this.playButton.setToolTipText("播放");
        this.stopButton.setToolTipText("停止");
        this.recordButton.setToolTipText("录音");
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        final Object source = actionEvent.getSource();
        // In append mode the label shows the total across takes, otherwise only this take; with 4
        // earlier seconds and 3 now, append mode shows 7.
        if (source == this.timer) {
            if (this.recorder.isAppendMode()) {
                this.playElapsed = this.recorder.getElapsedSeconds() + this.accumulatedTime;
                this.timeLabel.setText(Long.toString(this.playElapsed).concat(" 秒"));
            }
            else {
                this.recordStartTime = this.recorder.getElapsedSeconds();
                this.timeLabel.setText(Long.toString(this.recordStartTime).concat(" 秒"));
            }
        }
        else if (source == this.playButton) {
            try {
                // Any failure building the player returns before the buttons change, so the dialog
                // stays as it was.
                this.player = new EmbeddedMediaObject(this.recorder.getFilePath());
                if (this.recorder.isAppendMode()) {
                    // In append mode the player is driven through its change events, which arrive
                    // in propertyChange.
                    this.player.halt();
                    this.player.addChangeListener(this);
                }
                else {
                    (this.playThread = new Thread(this)).start();
                }
            }
            catch (Exception ex) {
                return;
            }
            this.playButton.setEnabled(false);
            this.stopButton.setEnabled(true);
            this.recordButton.setEnabled(false);
            this.okButton.requestFocus();
        }
        else if (source == this.stopButton) {
            // Stop serves both recording and playback; the recorder is checked first.
            if (this.recorder.isRecording()) {
                if (this.recorder.isAppendMode()) {
                    this.timeLabel.setText(Long.toString(this.accumulatedTime = this.playElapsed).concat(" 秒"));
                }
                else {
                    // Shows one second less when more than a second has passed since the last
                    // tick: last tick 3 and elapsed now 5 give 5 - 3 = 2 > 1, so the label reads
                    // 4; otherwise the last tick value stays.
                    final long accumulatedTime = this.recorder.getElapsedSeconds();
                    this.accumulatedTime = accumulatedTime;
                    if (accumulatedTime - this.recordStartTime > 1L) {
                        this.timeLabel.setText(Long.toString(this.accumulatedTime - 1L).concat(" 秒"));
                    }
                }
                this.recorder.stopRecording();
                this.timer.stop();
            }
            else if (this.player.isActive()) {
                this.player.stop();
                this.player.removeChangeListener(this);
            }
            if (this.playThread != null) {
                ENativeMethods.close(this.soundHandle);
            }
            // The player is dropped so the next play builds a new one.
            this.player = null;
            this.stopButton.setEnabled(false);
            this.playButton.setEnabled(true);
            this.recordButton.setEnabled(true);
            this.okButton.requestFocus();
        }
        else if (source == this.recordButton) {
            // Recording needs both the recorder's device and at least one audio mixer reported by
            // AudioSystem.
            if (this.recorder.isDeviceUnavailable()) {
                MessageDialog.showMessage(this, "w10627");
                return;
            }
            if (AudioSystem.getMixerInfo().length == 0) {
                MessageDialog.showMessage(this, "w10627");
                return;
            }
            // Name checks run only before the first recording; later presses record again under
            // the same name.
            if (!this.recording) {
                final String text = this.nameField.getText();
                if (text == null || text.trim().length() == 0) {
                    MessageDialog.showMessage(this, "w10510");
                    this.nameField.requestFocus();
                    return;
                }
                // The name goes to the recorder and is refreshed before the character and
                // duplicate checks, so nameExists tests the new name.
                this.recorder.setName(text);
                this.recorder.refresh();
                if (this.hasInvalidChars(text)) {
                    MessageDialog.showErrorCode("e11015");
                    this.nameField.requestFocus();
                    return;
                }
                if (this.recorder.nameExists()) {
                    MessageDialog.showMessage(this, "w10246");
                    this.nameField.requestFocus();
                    return;
                }
            }
            this.recording = true;
            // Remembered so keyPressed can put it back if the field is edited.
            this.recordedName = this.nameField.getText();
            this.recorder.startRecording();
            this.timer.start();
            this.hasRecorded = true;
            this.playButton.setEnabled(false);
            this.recordButton.setEnabled(false);
            this.stopButton.setEnabled(true);
            this.okButton.requestFocus();
        }
        else if (source == this.okButton) {
            // Stops whichever of recording or playback is running and closes the native handle. It
            // releases the recorder when osType is 0, then deletes the temp file but keeps the
            // recorded one, whose path getFilePath returns.
            if (this.recorder != null && this.recorder.isRecording()) {
                this.recorder.stopRecording();
                this.accumulatedTime += this.recorder.getElapsedSeconds();
                this.timer.stop();
            }
            else if (this.player != null && this.player.isActive()) {
                this.player.stop();
                this.player.removeChangeListener(this);
            }
            if (this.playThread != null) {
                ENativeMethods.close(this.soundHandle);
            }
            if (this.recording && ThemeManager.osType == 0) {
                this.recorder.release();
                this.timer.stop();
            }
            if (this.hasRecorded) {
                this.recorder.deleteFile(this.recorder.getTempFilePath());
            }
            // Setting confirmed and clearing cancelPending keep extraAction from deleting the kept
            // file.
            this.confirmed = true;
            this.cancelPending = false;
            this.close();
        }
        else if (source == this.cancelButton) {
            this.cancelRecording();
            this.close();
        }
    }
    
    /**
     * Deletes both the temp file and the recorded file once anything was recorded. It does not
     * close the dialog (Cancel closes it after).
     */
    private void cancelRecording() {
        // Stops recording and adds its seconds, or else stops playback if the player is active.
        if (this.recorder.isRecording()) {
            this.recorder.stopRecording();
            this.accumulatedTime += this.recorder.getElapsedSeconds();
            this.timer.stop();
        }
        else if (this.player != null && this.player.isActive()) {
            this.player.stop();
            this.player.removeChangeListener(this);
        }
        if (this.playThread != null) {
            ENativeMethods.close(this.soundHandle);
        }
        // Here the timer stops before the recorder is released, the reverse of OK.
        if (this.recording && ThemeManager.osType == 0) {
            this.timer.stop();
            this.recorder.release();
        }
        if (this.hasRecorded) {
            this.recorder.deleteFile(this.recorder.getTempFilePath());
            this.recorder.deleteFile(this.recorder.getFilePath());
        }
        this.confirmed = false;
        this.cancelPending = true;
    }
    
    public String getFilePath() {
        return this.recorder.getFilePath();
    }
    
    protected void extraAction() {
        // Runs the cancel cleanup only for a dialog that OK has not confirmed; after OK,
        // cancelPending is false and the recorded file survives.
        if (!this.confirmed && this.cancelPending) {
            this.cancelRecording();
        }
    }
    
    public void propertyChange(final PropertyChangeEvent propertyChangeEvent) {
        if (propertyChangeEvent.getSource() == this.player && !this.player.isActive()) {
            // Playback ending goes through the stop button (on the event thread), so the buttons
            // reset the same way as a manual stop.
            javax.swing.SwingUtilities.invokeLater(this.stopButton::doClick);
        }
    }
    
    public void run() {
        // Runs on playThread: opens the recorded file on a native device and keeps the handle for
        // stop, OK and Cancel to close, then clicks stop after playSound returns so the buttons
        // reset.
        this.soundHandle = ENativeMethods.openSoundDev("Media", this.recorder.getFilePath());
        ENativeMethods.playSound(this.soundHandle, "Media");
        this.stopButton.doClick();
    }
    
    public void keyTyped(final KeyEvent keyEvent) {
    }
    
    public void keyPressed(final KeyEvent keyEvent) {
        // Once recording has started, a key in the name field shows a message, restores the
        // recorded name and consumes the key.
        if (keyEvent.getSource() == this.nameField && this.recording) {
            MessageDialog.showMessage(this, "w11534");
            this.nameField.setText(this.recordedName);
            this.nameField.requestFocus();
            keyEvent.consume();
            return;
        }
    }
    
    public void keyReleased(final KeyEvent keyEvent) {
    }
    
    /**
     * True when s contains any of \ / : * ? < > |; "a:b" gives true and "take1" gives false.
     */
    private boolean hasInvalidChars(final String s) {
        final String[] array = { "\\", "/", ":", "*", "?", "<", ">", "|" };
        for (int i = 0; i < array.length; ++i) {
            if (s.indexOf(array[i]) >= 0) {
                return true;
            }
        }
        return false;
    }
}
