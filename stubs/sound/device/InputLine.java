/*
 * Part of the stand-in sound device (see SoundDevice): its input line. While it is started it
 * captures silence at the format's rate: read blocks until the frames asked for have been
 * captured (a stopped or closed line gives what it has), and the oldest frames are lost when the
 * buffer overflows.
 */
package sound.device;

import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.TargetDataLine;

final class InputLine extends TimedLine implements TargetDataLine {

	/** The frames read. */
	private long read;

	InputLine(SoundDevice device, DataLine.Info info, AudioFormat format) {
		super(device, info, format);
	}

	protected double limit() {
		return Double.MAX_VALUE;
	}

	/** The frames captured and not read yet (the newest that fit in the buffer). */
	private long captured() {
		advance();
		read = Math.max(read, (long) position - bufferFrames);
		return (long) position - read;
	}

	public int read(byte[] b, int off, int len) {
		if (len % frameSize() != 0) {
			throw new IllegalArgumentException("not a whole number of frames: " + len);
		}
		long wanted = len / frameSize();
		long frames;
		synchronized (this) {
			while ((frames = captured()) < wanted && isRunning()) {
				await(wanted - frames);
			}
			frames = Math.min(frames, wanted);
			read += frames;
		}
		silence(b, off, (int) frames * frameSize());
		return (int) frames * frameSize();
	}

	/** Fills the bytes with silence: zero, or the middle value of unsigned samples. */
	private void silence(byte[] b, int off, int len) {
		Arrays.fill(b, off, off + len, (byte) 0);
		if (AudioFormat.Encoding.PCM_UNSIGNED.equals(format.getEncoding())) {
			int sampleBytes = Math.max(1, (format.getSampleSizeInBits() + 7) / 8);
			for (int i = format.isBigEndian() ? 0 : sampleBytes - 1; i < len; i += sampleBytes) {
				b[off + i] = (byte) 0x80;
			}
		}
	}

	public synchronized void drain() {
		while (isRunning() && captured() > 0) {
			await(captured());
		}
	}

	public synchronized void flush() {
		read += captured();
		notifyAll();
	}

	public synchronized int available() {
		return (int) captured() * frameSize();
	}
}
