package app.shape.export;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import app.system.ErrorLog;
import app.system.IconLoader;

/**
 * Writes the program's images out for the sheet shape converter: the icon a media clip or an
 * embedded object shows is put in a picture file (SheetShapeConverter).
 */
public final class TextRecordWriter {

	private TextRecordWriter() {
	}

	/** Writes the program image of the id as a PNG file at path; false when it could not be written. */
	public static boolean exportIcon(int id, String path) {
		if (path == null) {
			return false;
		}
		BufferedImage image = IconLoader.getImage(id);
		try {
			return image != null && ImageIO.write(image, "png", new File(path));
		} catch (IOException e) {
			ErrorLog.log(e);
			return false;
		}
	}
}
