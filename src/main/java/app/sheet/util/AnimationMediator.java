package app.sheet.util;

import app.solid.image.SolidPictureContent;

import java.io.File;

/**
 * Turns the sources pictures are kept as (a path, a file, a picture content) into a file path.
 */
public final class AnimationMediator {

	private AnimationMediator() {
	}

	/**
	 * The file path of the picture source, or null for none. mode 0 gives a picture content's own
	 * file (SolidPictureContent.resolveSourcePath, vector files unpacked); other modes its copy in
	 * the temporary folder (getTempPath), where the picture's file may be gone. UNSURE: the meaning
	 * of the mode numbers is taken from the callers (0 for an object's picture, 3 for fills).
	 */
	public static String toPath(Object source, int mode) {
		if (source instanceof SolidPictureContent) {
			SolidPictureContent picture = (SolidPictureContent) source;
			String path = mode == 0 ? null : picture.getTempPath();
			return path != null ? path : picture.resolveSourcePath();
		}
		if (source instanceof File) {
			return ((File) source).getPath();
		}
		return source == null ? null : source.toString();
	}
}
