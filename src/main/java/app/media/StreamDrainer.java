package app.media;

import java.io.IOException;
import java.io.InputStream;

/** Reads a process's output stream to its end so the process never blocks on a full pipe. */
class StreamDrainer implements Runnable {

	private final InputStream stream;

	StreamDrainer(InputStream stream) {
		this.stream = stream;
	}

	public void run() {
		byte[] buf = new byte[4096];
		try {
			while (stream.read(buf) >= 0) {
				// discarded
			}
		} catch (IOException e) {
			// the process ended
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}
}
