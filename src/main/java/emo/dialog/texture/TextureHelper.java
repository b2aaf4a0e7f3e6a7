package emo.dialog.texture;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * Paints for texture and pattern previews.
 */
public final class TextureHelper {

	private TextureHelper() {
	}

	/** A fine checker pattern (1-pixel cells) of the two colours, as a tiling paint. */
	public static TexturePaint createPaint(Color foreground, Color background) {
		BufferedImage img = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		int fg = (foreground == null ? Color.black : foreground).getRGB();
		int bg = (background == null ? Color.white : background).getRGB();
		img.setRGB(0, 0, fg);
		img.setRGB(1, 1, fg);
		img.setRGB(1, 0, bg);
		img.setRGB(0, 1, bg);
		return new TexturePaint(img, new Rectangle(0, 0, 2, 2));
	}
}
