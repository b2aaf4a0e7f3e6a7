package emo.commonkit.image.plugin.gif;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Plays an animated GIF into a buffer image: each render draws the frame due at the current time.
 * Stand-in: frames are read with javax.imageio and shown 100 ms each; frame offsets, delays and
 * disposal methods of the file are not applied.
 */
public class GifAnimator {
	private static final long FRAME_TIME = 100;

	private final BufferedImage buffer;
	private List<BufferedImage> frames = new ArrayList<BufferedImage>();
	private final long start = System.currentTimeMillis();

	public GifAnimator(String path, BufferedImage buffer) {
		this.buffer = buffer;
		frames = readFrames(path);
	}

	/** True when the file is a GIF with more than one frame. */
	public static boolean canAnimate(String path) {
		return path != null && readFrames(path).size() > 1;
	}

	/** Draws the current frame into the buffer at width x height. */
	public void render(int width, int height) {
		if (buffer == null || frames.isEmpty()) {
			return;
		}
		int index = (int) (((System.currentTimeMillis() - start) / FRAME_TIME) % frames.size());
		Graphics2D g = buffer.createGraphics();
		try {
			g.setComposite(AlphaComposite.Clear);
			g.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
			g.setComposite(AlphaComposite.SrcOver);
			g.drawImage(frames.get(index), 0, 0, width, height, null);
		} finally {
			g.dispose();
		}
	}

	/** Drops the frames. */
	public void release() {
		for (BufferedImage frame : frames) {
			frame.flush();
		}
		frames = new ArrayList<BufferedImage>();
	}

	private static List<BufferedImage> readFrames(String path) {
		List<BufferedImage> list = new ArrayList<BufferedImage>();
		File file = new File(path);
		if (!file.isFile()) {
			return list;
		}
		try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
			if (in == null) {
				return list;
			}
			Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
			if (!readers.hasNext()) {
				return list;
			}
			ImageReader reader = readers.next();
			try {
				reader.setInput(in, false);
				int count = reader.getNumImages(true);
				for (int i = 0; i < count; i++) {
					list.add(reader.read(i));
				}
			} finally {
				reader.dispose();
			}
		} catch (Exception e) {
			// not a readable GIF: no frames
		}
		return list;
	}
}
