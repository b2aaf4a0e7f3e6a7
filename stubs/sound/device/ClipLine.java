/*
 * Part of the stand-in sound device (see SoundDevice): a clip. It holds the sound it is opened
 * with and plays it into nothing at the format's rate: the position runs from where it is set to
 * the end (round the loop points as often as loop asks), where the clip stops and tells its
 * listeners.
 */
package sound.device;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;

final class ClipLine extends TimedLine implements Clip {

	private byte[] data = new byte[0];
	private int frameLength;
	private int loopStart;
	private int loopEnd = -1;
	/** The times the loop is still to be played (LOOP_CONTINUOUSLY: until stopped). */
	private int loops;

	ClipLine(SoundDevice device, DataLine.Info info, AudioFormat format) {
		super(device, info, format);
	}

	protected double limit() {
		return frameLength;
	}

	protected void move(double frames) {
		double end = loopEnd < 0 ? frameLength : loopEnd + 1;
		double to = position + frames;
		while (loops != 0 && to >= end && end > loopStart) {
			to -= end - loopStart;
			if (loops > 0) {
				loops--;
			}
		}
		position = Math.min(to, frameLength);
	}

	public void open(AudioFormat format, byte[] data, int offset, int bufferSize) throws LineUnavailableException {
		this.format = format;
		this.data = java.util.Arrays.copyOfRange(data, offset, offset + bufferSize);
		frameLength = bufferSize / frameSize();
		position = 0;
		open(format, this.data.length);
	}

	public void open(AudioInputStream stream) throws LineUnavailableException, IOException {
		byte[] bytes = stream.readAllBytes();
		open(stream.getFormat(), bytes, 0, bytes.length);
	}

	public void open() {
		throw new IllegalArgumentException("a clip is opened with its sound");
	}

	/** Starts the clip and a watcher that stops it at the end of its sound. */
	public void start() {
		super.start();
		Thread watcher = new Thread(() -> {
			while (isRunning()) {
				synchronized (this) {
					advance();
					if (position >= frameLength) {
						stop();
						break;
					}
					await(frameLength - position);
				}
			}
		}, "clip");
		watcher.setDaemon(true);
		watcher.start();
	}

	public int getFrameLength() {
		return frameLength;
	}

	public long getMicrosecondLength() {
		return (long) (frameLength * 1e6 / rate());
	}

	public synchronized void setFramePosition(int frames) {
		advance();
		position = Math.max(0, Math.min(frameLength, frames));
	}

	public void setMicrosecondPosition(long microseconds) {
		setFramePosition((int) (microseconds * rate() / 1e6));
	}

	public synchronized void setLoopPoints(int start, int end) {
		if (start < 0 || start >= Math.max(1, frameLength) || end >= frameLength || (end >= 0 && end < start)) {
			throw new IllegalArgumentException("loop points " + start + ", " + end);
		}
		loopStart = start;
		loopEnd = end;
	}

	public void loop(int count) {
		synchronized (this) {
			loops = count;
		}
		start();
	}

	public synchronized void drain() {
		while (isRunning()) {
			await(frameLength - position);
		}
	}

	public void flush() {
	}

	public int available() {
		return 0;
	}
}
