/*
 * Builds a thumbnail icon for the owning FilePreviewPanel. Document files go through FileCopier
 * and are thumbnailed from the copy's path; files accepted by FileListPanel.isPreviewFile must
 * first decode through an ExcludedComponent; every other file is thumbnailed directly from the
 * path that showImage recorded. Each failure is reported through the owner's showFailure.
 */
package app.dialog4;

import app.dialog3.FileCopier;
import app.ui.MnemonicLabel;
import emo.commonkit.image.ImageUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.ImageIcon;

class ImagePreview extends MnemonicLabel {

	String path;

	final FilePreviewPanel owner;

	ImagePreview(FilePreviewPanel owner) {
		super();
		this.owner = owner;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void showFile(File file) {
		// A width or height of 0 means the panel has not been laid out yet, so the last known size
		// (250 by 268 at first) is kept as the thumbnail bound.
		owner.width = owner.getWidth() == 0 ? owner.width : owner.getWidth();
		owner.height = owner.getHeight() == 0 ? owner.height : owner.getHeight();
		String megPath = file.getName();
		megPath = megPath.toLowerCase();
		if (owner.context.getViewManager().isDocFile(megPath, 1)) {
			file = FileCopier.copyFile(owner.context, file);
			if (file == null) {
				owner.showFailure();
				return;
			}
			path = file.getPath();
		} else {
			// The decoded image serves only as a check here; the icon itself always comes from
			// loadThumbnail below.
			if (FileListPanel.isPreviewFile(megPath)) {
				BufferedImage image = decodeImage(file);
				if (image == null) {
					owner.showFailure();
					return;
				}
			}
		}
		BufferedImage image = ImageUtils.loadThumbnail(path, owner.width, owner.height);
		if (image != null) {
			setIcon(new ImageIcon(image));
		} else {
			owner.showFailure();
		}
	}

	BufferedImage decodeImage(File file) {
		BufferedImage ap = null;
		ExcludedComponent em = null;
		try {
			em = new ExcludedComponent();
			em.open(file);
			// Only types strictly between 10000 and 10020 are decoded, so 10001 to 10019 pass, and
			// 10000 and 10020 are rejected.
			if (em.getType() <= 10000 || em.getType() >= 10020) {
				return null;
			}
			byte[] stream = em.readData();
			// Data that has a format is treated as encoded image bytes; data without one is raw
			// pixel ints.
			if (em.getFormat() != null) {
				return decodeBytes(stream);
			}
			// raw data: big-endian ints, the first two are width and height
			int length = stream.length;
			int[] data = new int[length/4];
			// Each four bytes form one big-endian int, e.g. 00 00 01 00 gives 256. Trailing bytes
			// beyond a multiple of four are ignored by the length/4 sizing.
			if (length > 0) {
				int i=0;
				for (int j = 0; j < data.length;i+=4) {
					data[j++] = ((stream[i] & 0xff) << 24)
							| ((stream[i + 1] & 0xff) << 16)
							| ((stream[i + 2] & 0xff) << 8)
							| (stream[i + 3] & 0xff);
				}
			}
			int w = data[0];
			int h = data[1];
			if (w <= 0 || h <= 0) {
				return null;
			}
			// Pixel ints from index 2 on are read as ARGB values.
			ap = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			// Reads w*h ints from data with row stride w, starting at index 2.
			ap.setRGB(0, 0, w, h, data, 2, w);
		} catch (IOException e) {
		} finally {
			if (em != null) {
				try {
					em.close();
				} catch (IOException e1) {
				}
				em = null;
			}
		}
		// Returns null when the type is out of range, the size is not positive, or an IOException
		// occurs.
		return ap;
	}

	private BufferedImage decodeBytes(byte[] bs) {
		FileOutputStream fos = null;
		try {
			// The bytes are written to a temporary file because ImageUtils.loadImage takes a path;
			// the file is deleted after the load, and any exception yields null.
			File file = File.createTempFile("temp", ".png");
			fos = new FileOutputStream(file);
			fos.write(bs);
			fos.flush();
			fos.close();
			fos = null;
			BufferedImage bi = ImageUtils.loadImage(file.getAbsolutePath(), false, null, false);
			file.delete();
			return bi;
		} catch (Exception e) {
		} finally {
			if(fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

}
