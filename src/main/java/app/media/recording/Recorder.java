package app.media.recording;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

/**
 * The sound recorder of SoundRecorderDialog (Java Sound): records the microphone into a WAV file
 * named after the recording (in the user's recordings folder). Each take is captured into the temp
 * file; stopping writes the recorded file (in append mode the new take is added to the earlier ones).
 */
public class Recorder {

    private static final AudioFormat FORMAT = new AudioFormat(16000f, 16, 1, true, false);

    private final boolean appendMode;
    private String name = "sound";
    private File folder;
    private File file;
    private File tempFile;
    private boolean deviceUnavailable;
    private TargetDataLine line;
    private Thread captureThread;
    private ByteArrayOutputStream taken = new ByteArrayOutputStream();
    private ByteArrayOutputStream take;
    private volatile boolean recording;
    private long startTime;
    private long elapsedSeconds;

    protected Recorder(boolean appendMode) {
        this.appendMode = appendMode;
    }

    /** A recorder; appendMode: each take is added to the earlier ones. */
    public static Recorder create(boolean appendMode) {
        return new Recorder(appendMode);
    }

    /** Finds the recordings folder and whether a capture line is there. */
    public void initialize() {
        folder = new File(System.getProperty("user.home"), "recordings");
        deviceUnavailable = !AudioSystem.isLineSupported(new DataLine.Info(TargetDataLine.class, FORMAT));
    }

    /** Works out the files of the current name again. */
    public void refresh() {
        if (folder == null) {
            initialize();
        }
        file = new File(folder, name + ".wav");
        tempFile = new File(folder, name + ".tmp");
    }

    public void setName(String name) {
        this.name = name == null ? "" : name.trim();
    }

    /** Whether a recording of that name is already there. */
    public boolean nameExists() {
        return file != null && file.exists();
    }

    public boolean isAppendMode() {
        return appendMode;
    }

    public boolean isDeviceUnavailable() {
        return deviceUnavailable;
    }

    public boolean isRecording() {
        return recording;
    }

    /** Seconds of the take under way (after a stop: of the last take). */
    public long getElapsedSeconds() {
        if (recording) {
            return (System.currentTimeMillis() - startTime) / 1000L;
        }
        return elapsedSeconds;
    }

    public String getFilePath() {
        if (file == null) {
            refresh();
        }
        return file.getPath();
    }

    public String getTempFilePath() {
        if (tempFile == null) {
            refresh();
        }
        return tempFile.getPath();
    }

    /** Starts a take from the microphone. */
    public void startRecording() {
        if (recording) {
            return;
        }
        try {
            line = (TargetDataLine) AudioSystem.getLine(new DataLine.Info(TargetDataLine.class, FORMAT));
            line.open(FORMAT);
        } catch (LineUnavailableException | IllegalArgumentException | SecurityException e) {
            deviceUnavailable = true;
            line = null;
            return;
        }
        take = new ByteArrayOutputStream();
        recording = true;
        startTime = System.currentTimeMillis();
        line.start();
        final TargetDataLine capture = line;
        final ByteArrayOutputStream out = take;
        captureThread = new Thread(new Runnable() {
            public void run() {
                byte[] buffer = new byte[4096];
                while (recording) {
                    int n = capture.read(buffer, 0, buffer.length);
                    if (n > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }, "sound-recorder");
        captureThread.start();
    }

    /** Ends the take and writes the recorded file. */
    public void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000L;
        line.stop();
        line.close();
        try {
            captureThread.join(2000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        line = null;
        byte[] data = take.toByteArray();
        if (!appendMode) {
            taken.reset();
        }
        taken.write(data, 0, data.length);
        write(tempFile, data);
        write(file, taken.toByteArray());
    }

    private void write(File target, byte[] data) {
        if (target == null) {
            return;
        }
        target.getParentFile().mkdirs();
        AudioInputStream in = new AudioInputStream(new java.io.ByteArrayInputStream(data), FORMAT,
                data.length / FORMAT.getFrameSize());
        try {
            AudioSystem.write(in, AudioFileFormat.Type.WAVE, target);
        } catch (IOException e) {
            // the file stays as it was; the failure is logged
            app.system.ErrorLog.log(e);
        }
    }

    /** Gives the capture line back. */
    public void release() {
        if (recording) {
            stopRecording();
        }
        if (line != null) {
            line.close();
            line = null;
        }
    }

    /** Deletes the file (temp or recorded). */
    public void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
