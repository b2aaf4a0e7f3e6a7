/*
 * Stand-in for a sound card, for machines that have none (Java Sound lists no mixer there, and
 * the program can neither play nor record): a Java Sound mixer with an output line (a
 * SourceDataLine, and a Clip) that takes the bytes played at the format's rate and lets them go,
 * and an input line (a TargetDataLine) that yields silence at the format it is opened at. It
 * takes any PCM format. SoundDeviceProvider offers it only where no mixer of the machine plays
 * or records.
 */
package sound.device;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

final class SoundDevice implements Mixer, NoControls {

	static final Mixer.Info INFO = new Mixer.Info("Stand-in sound device", "office suite",
			"plays into nothing and records silence (no sound device on this machine)", "1.0") {
	};

	private static final AudioFormat DEFAULT_FORMAT = new AudioFormat(44100f, 16, 2, true, false);

	private static final int ANY = AudioSystem.NOT_SPECIFIED;

	private static final AudioFormat[] FORMATS = {
			new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, ANY, ANY, ANY, ANY, ANY, false),
			new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, ANY, ANY, ANY, ANY, ANY, true),
			new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, ANY, ANY, ANY, ANY, ANY, false),
			new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, ANY, ANY, ANY, ANY, ANY, true) };

	private final Line.Info[] sources = { new DataLine.Info(SourceDataLine.class, FORMATS, ANY, ANY),
			new DataLine.Info(Clip.class, FORMATS, ANY, ANY) };

	private final Line.Info[] targets = { new DataLine.Info(TargetDataLine.class, FORMATS, ANY, ANY) };

	/** The lines open now. */
	private final List<Line> lines = new ArrayList<Line>();

	private boolean open;

	public Mixer.Info getMixerInfo() {
		return INFO;
	}

	public Line.Info[] getSourceLineInfo() {
		return sources.clone();
	}

	public Line.Info[] getTargetLineInfo() {
		return targets.clone();
	}

	public Line.Info[] getSourceLineInfo(Line.Info info) {
		return matching(sources, info).toArray(new Line.Info[0]);
	}

	public Line.Info[] getTargetLineInfo(Line.Info info) {
		return matching(targets, info).toArray(new Line.Info[0]);
	}

	private static List<Line.Info> matching(Line.Info[] infos, Line.Info wanted) {
		List<Line.Info> found = new ArrayList<Line.Info>();
		for (Line.Info info : infos) {
			if (wanted.matches(info)) {
				found.add(info);
			}
		}
		return found;
	}

	public boolean isLineSupported(Line.Info info) {
		return getSourceLineInfo(info).length + getTargetLineInfo(info).length > 0;
	}

	/** A new line of the kind asked for, at the first whole format asked for (else 44.1 kHz 16-bit stereo). */
	public Line getLine(Line.Info info) {
		List<Line.Info> found = matching(sources, info);
		found.addAll(matching(targets, info));
		if (found.isEmpty()) {
			throw new IllegalArgumentException("Line unsupported: " + info);
		}
		AudioFormat format = DEFAULT_FORMAT;
		if (info instanceof DataLine.Info) {
			for (AudioFormat f : ((DataLine.Info) info).getFormats()) {
				if (format == DEFAULT_FORMAT && f.getSampleRate() > 0 && f.getChannels() > 0 && f.getSampleSizeInBits() > 0
						&& f.getFrameSize() > 0) {
					format = f;
				}
			}
		}
		DataLine.Info kind = (DataLine.Info) found.get(0);
		if (kind.getLineClass() == SourceDataLine.class) {
			return new OutputLine(this, kind, format);
		}
		if (kind.getLineClass() == Clip.class) {
			return new ClipLine(this, kind, format);
		}
		return new InputLine(this, kind, format);
	}

	public int getMaxLines(Line.Info info) {
		return isLineSupported(info) ? ANY : 0;
	}

	synchronized void opened(Line line, boolean open) {
		lines.remove(line);
		if (open) {
			lines.add(line);
		}
	}

	public synchronized Line[] getSourceLines() {
		List<Line> found = new ArrayList<Line>();
		for (Line line : lines) {
			if (!(line instanceof TargetDataLine)) {
				found.add(line);
			}
		}
		return found.toArray(new Line[0]);
	}

	public synchronized Line[] getTargetLines() {
		List<Line> found = new ArrayList<Line>();
		for (Line line : lines) {
			if (line instanceof TargetDataLine) {
				found.add(line);
			}
		}
		return found.toArray(new Line[0]);
	}

	public void synchronize(Line[] lines, boolean maintainSync) {
		throw new IllegalArgumentException("synchronization not supported");
	}

	public void unsynchronize(Line[] lines) {
		throw new IllegalArgumentException("synchronization not supported");
	}

	public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
		return false;
	}

	public Line.Info getLineInfo() {
		return new Line.Info(Mixer.class);
	}

	public synchronized void open() {
		open = true;
	}

	/** Closes the mixer and the lines open on it. */
	public void close() {
		Line[] open;
		synchronized (this) {
			this.open = false;
			open = lines.toArray(new Line[0]);
		}
		for (Line line : open) {
			line.close();
		}
	}

	public synchronized boolean isOpen() {
		return open;
	}

	/** The mixer itself tells no events. */
	public void addLineListener(LineListener listener) {
	}

	public void removeLineListener(LineListener listener) {
	}
}
