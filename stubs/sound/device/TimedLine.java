/*
 * Part of the stand-in sound device (see SoundDevice): what its lines share. A line keeps the
 * format it is opened at and moves its frame position on by the clock, at the format's frame
 * rate, while it runs; it tells its listeners when it opens, starts, stops and closes.
 */
package sound.device;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;

abstract class TimedLine implements DataLine, NoControls {

	private final SoundDevice device;
	private final DataLine.Info info;
	private final List<LineListener> listeners = new CopyOnWriteArrayList<LineListener>();
	protected AudioFormat format;
	/** The frames the line holds at most. */
	protected int bufferFrames;
	private boolean open;
	protected boolean running;
	/** The frame position, moved on by advance() while the line runs. */
	protected double position;
	private long clock = System.nanoTime();

	TimedLine(SoundDevice device, DataLine.Info info, AudioFormat format) {
		this.device = device;
		this.info = info;
		this.format = format;
	}

	/** The frame position the line may reach now (the end of its data). */
	protected abstract double limit();

	/** Moves the position on by the frames of the time gone since the last call, up to the limit. */
	protected synchronized void advance() {
		long now = System.nanoTime();
		if (running) {
			move((now - clock) * rate() / 1e9);
		}
		clock = now;
	}

	protected void move(double frames) {
		position = Math.max(position, Math.min(limit(), position + frames));
	}

	/** Frames a second (the sample rate where the format names no frame rate). */
	protected double rate() {
		float rate = format.getFrameRate() > 0 ? format.getFrameRate() : format.getSampleRate();
		return rate > 0 ? rate : 44100;
	}

	protected int frameSize() {
		return Math.max(1, format.getFrameSize());
	}

	/** Waits (the caller holding the line) about as long as the frames take, at most 50 ms. */
	protected void await(double frames) {
		try {
			wait(Math.max(1L, Math.min(50L, (long) (frames * 1000 / rate()))));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
		synchronized (this) {
			if (open) {
				return;
			}
			this.format = format;
			bufferFrames = bufferSize > 0 ? Math.max(1, bufferSize / frameSize()) : (int) (rate() / 2);
			open = true;
		}
		device.opened(this, true);
		fire(LineEvent.Type.OPEN);
	}

	public void open(AudioFormat format) throws LineUnavailableException {
		open(format, AudioSystem.NOT_SPECIFIED);
	}

	public void open() throws LineUnavailableException {
		open(format);
	}

	public void close() {
		synchronized (this) {
			if (!open) {
				return;
			}
			stop();
			open = false;
			notifyAll();
		}
		device.opened(this, false);
		fire(LineEvent.Type.CLOSE);
	}

	public synchronized boolean isOpen() {
		return open;
	}

	public void start() {
		synchronized (this) {
			if (!open || running) {
				return;
			}
			advance();
			running = true;
			notifyAll();
		}
		fire(LineEvent.Type.START);
	}

	public void stop() {
		synchronized (this) {
			if (!running) {
				return;
			}
			advance();
			running = false;
			notifyAll();
		}
		fire(LineEvent.Type.STOP);
	}

	public synchronized boolean isRunning() {
		return running;
	}

	public boolean isActive() {
		return isRunning();
	}

	public AudioFormat getFormat() {
		return format;
	}

	public synchronized int getBufferSize() {
		return bufferFrames * frameSize();
	}

	public int getFramePosition() {
		return (int) getLongFramePosition();
	}

	public synchronized long getLongFramePosition() {
		advance();
		return (long) position;
	}

	public long getMicrosecondPosition() {
		return (long) (getLongFramePosition() * 1e6 / rate());
	}

	public float getLevel() {
		return AudioSystem.NOT_SPECIFIED;
	}

	public javax.sound.sampled.Line.Info getLineInfo() {
		return info;
	}

	public void addLineListener(LineListener listener) {
		listeners.add(listener);
	}

	public void removeLineListener(LineListener listener) {
		listeners.remove(listener);
	}

	protected void fire(LineEvent.Type type) {
		LineEvent event = new LineEvent(this, type, getLongFramePosition());
		for (LineListener listener : listeners) {
			listener.update(event);
		}
	}
}
