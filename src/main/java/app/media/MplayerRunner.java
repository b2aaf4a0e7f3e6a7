package app.media;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a media file with the external mplayer program (EmbeddedMediaObject.startPlaybackThread):
 * the process is kept in EmbeddedMediaObject.mplayerProcess (stopMplayer ends it), its output is
 * drained, and the media object is told when the playing ended.
 */
class MplayerRunner implements Runnable {

	private final float start;
	private final String path;
	private final boolean wait;
	private final EmbeddedMediaObject media;

	/** start: the second to start at (below 0: from the beginning). */
	MplayerRunner(float start, String path, boolean wait, EmbeddedMediaObject media) {
		this.start = start;
		this.path = path;
		this.wait = wait;
		this.media = media;
	}

	public void run() {
		if (path == null) {
			return;
		}
		List<String> cmd = new ArrayList<String>();
		cmd.add("mplayer");
		cmd.add("-really-quiet");
		if (start > 0) {
			cmd.add("-ss");
			cmd.add(Float.toString(start));
		}
		cmd.add(path);
		try {
			Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			EmbeddedMediaObject.mplayerProcess = process;
			EmbeddedMediaObject.consumeStream(process.getInputStream());
			process.waitFor();
		} catch (Exception e) {
			// mplayer could not be started or was interrupted: nothing plays
		}
		if (media != null) {
			media.notifyFinished();
		}
	}

	boolean isWait() {
		return wait;
	}
}
