package app.reader.pdf;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the reader's background render engine. While it is active (an outside job such as
 * printing turned it on with setActive) the pages a PDF view renders are handed to it instead of
 * being kept by the page (PageView.renderToImage); it keeps them by page index and gives them back.
 * It starts inactive.
 */
public class RenderEngine {

	private static RenderEngine instance;
	private static boolean active;

	private final Map<Integer, BufferedImage> images = new HashMap<Integer, BufferedImage>();

	private RenderEngine() {
	}

	public static synchronized RenderEngine getInstance() {
		if (instance == null) {
			instance = new RenderEngine();
		}
		return instance;
	}

	public static boolean isActive() {
		return active;
	}

	public static void setActive(boolean on) {
		active = on;
	}

	public synchronized void storePageImage(int pageIndex, BufferedImage image) {
		images.put(Integer.valueOf(pageIndex), image);
	}

	public synchronized BufferedImage getPageImage(int pageIndex) {
		return images.get(Integer.valueOf(pageIndex));
	}

	public synchronized void clear() {
		images.clear();
	}
}
