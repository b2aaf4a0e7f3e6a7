/*
 * Part of the stand-in sound device (see SoundDevice): its output line. The bytes written are
 * played at the format's rate into nothing: write blocks while the buffer is full, and the buffer
 * empties as the clock runs while the line is started.
 */
package sound.device;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

final class OutputLine extends TimedLine implements SourceDataLine {

	/** The frames written. */
	private long written;

	OutputLine(SoundDevice device, DataLine.Info info, AudioFormat format) {
		super(device, info, format);
	}

	protected double limit() {
		return written;
	}

	public int write(byte[] b, int off, int len) {
		if (len % frameSize() != 0) {
			throw new IllegalArgumentException("not a whole number of frames: " + len);
		}
		int done = 0;
		synchronized (this) {
			while (done < len && isOpen()) {
				advance();
				long room = bufferFrames - (written - (long) position);
				if (room <= 0) {
					await(-room + 1);
					continue;
				}
				int frames = (int) Math.min(room, (len - done) / frameSize());
				written += frames;
				done += frames * frameSize();
			}
		}
		return done;
	}

	public synchronized void drain() {
		advance();
		while (isOpen() && running && position < written) {
			await(written - position);
			advance();
		}
	}

	public synchronized void flush() {
		advance();
		written = (long) position;
		position = written;
		notifyAll();
	}

	public synchronized int available() {
		advance();
		return (int) (bufferFrames - (written - (long) position)) * frameSize();
	}

	public synchronized boolean isActive() {
		advance();
		return running && position < written;
	}
}
