package app.system;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icons and images of the program by numeric id.
 * Stand-in for the product's image store: an image is read from the class path as
 * "/b/a0/image/ID.png" (or ".gif"); where no such resource exists, a blank 16x16 image is given so
 * the callers keep working.
 */
public final class IconLoader {
	private static final Hashtable<Integer, ImageIcon> cache = new Hashtable<Integer, ImageIcon>();
	private static final String[] SUFFIXES = { ".png", ".gif" };

	private IconLoader() {
	}

	/** The image of the id as read from the resources, or null where there is none. */
	static synchronized ImageIcon find(int id) {
		ImageIcon icon = cache.get(id);
		if (icon != null) {
			return icon;
		}
		for (String suffix : SUFFIXES) {
			try (InputStream in = IconLoader.class.getResourceAsStream("/b/a0/image/" + id + suffix)) {
				if (in != null) {
					BufferedImage image = ImageIO.read(in);
					if (image != null) {
						icon = new ImageIcon(image);
						cache.put(id, icon);
						return icon;
					}
				}
			} catch (Exception e) {
				ErrorLog.log(e);
			}
		}
		return null;
	}

	private static ImageIcon blank() {
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}

	public static ImageIcon loadIcon(int id) {
		ImageIcon icon = find(id);
		if (icon == null) {
			// one blank a id, as for a found image: callers tell icons apart by the object
			icon = blank();
			cache.put(id, icon);
		}
		return icon;
	}

	/** keep: false gives a fresh copy the caller may change. */
	public static ImageIcon loadIcon(int id, boolean keep) {
		ImageIcon icon = loadIcon(id);
		return keep ? icon : new ImageIcon(icon.getImage());
	}

	public static ImageIcon load(int id) {
		return loadIcon(id);
	}

	public static ImageIcon getIcon(int id) {
		return loadIcon(id);
	}

	/** The image of the id (for window icons). */
	public static BufferedImage getIcon(int id, boolean keep) {
		return getImage(id);
	}

	public static ImageIcon get(int id) {
		return loadIcon(id);
	}

	public static BufferedImage getImage(int id) {
		Image image = loadIcon(id).getImage();
		if (image instanceof BufferedImage) {
			return (BufferedImage) image;
		}
		BufferedImage copy = new BufferedImage(Math.max(1, image.getWidth(null)), Math.max(1, image.getHeight(null)),
				BufferedImage.TYPE_INT_ARGB);
		copy.getGraphics().drawImage(image, 0, 0, null);
		return copy;
	}

	public static BufferedImage getImage(int id, boolean keep) {
		return getImage(id);
	}

	public static Image loadImage(int id, boolean keep) {
		return getImage(id);
	}

	public static Image g(int id, boolean keep) {
		return getImage(id);
	}
}
