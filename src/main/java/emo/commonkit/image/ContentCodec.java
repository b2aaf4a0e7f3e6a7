package emo.commonkit.image;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Turns a picture made of drawn objects into content a picture object can load: the picture is
 * written to a temporary PNG file whose path is given back (null when there is no picture or it
 * cannot be written).
 */
public final class ContentCodec {

	private ContentCodec() {
	}

	public static String encode(BufferedImage image) {
		if (image == null) {
			return null;
		}
		try {
			File file = File.createTempFile("object", ".png");
			file.deleteOnExit();
			ImageIO.write(image, "png", file);
			return file.getPath();
		} catch (IOException e) {
			return null;
		}
	}
}
