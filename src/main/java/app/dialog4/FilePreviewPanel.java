/*
 * Shows a file preview in the center of the panel, as an image preview, a text preview or a
 * failure label, and swaps them by removing every child before adding the next. showImage and
 * showText reload only when the file's absolute path differs from the path that child last
 * recorded. clear resets both recorded paths, so the next show call always reloads. The two
 * preview children read this panel's context, width and height, and call showFailure back when a
 * file cannot be shown.
 */
package app.dialog4;

import app.ui.Borders;
import app.ui.MnemonicLabel;
import app.system.AppSystem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;

import javax.swing.JPanel;

public class FilePreviewPanel extends JPanel {

	AppSystem context;

	private MnemonicLabel label;
	/**
	 * Fallback size, used as the preferred size; ImagePreview overwrites these with the real size
	 * once the panel has been laid out (non-zero width or height).
	 */
	int width = 250, height = 268;
	ImagePreview imagePreview;
	TextPreview textPreview;

	public FilePreviewPanel(AppSystem context) {
		setPreferredSize(new Dimension(width, height));
		setBorder(Borders.emptyBorder);
		setLayout(new BorderLayout());
		imagePreview = new ImagePreview(this);
		this.context = context;
		imagePreview.setHorizontalAlignment(MnemonicLabel.CENTER);
		textPreview = new TextPreview(this);
		add(imagePreview, BorderLayout.CENTER);
	}

	public void showImage(File file) {
		String path = file.getAbsolutePath();
		// Returning early on the same path avoids decoding a file again when the same file is
		// shown twice in a row.
		if (!path.equals(imagePreview.getPath())) {
			imagePreview.setPath(path);
			removeAll();
			add(imagePreview, BorderLayout.CENTER);
			if (file.exists()) {
				imagePreview.showFile(file);
			} else {
				showFailure();
			}
			revalidate();
		}
	}

	public void showText(File file) {
		String path = file.getAbsolutePath();
		if (!path.equals(textPreview.getPath())) {
			textPreview.setPath(path);
			removeAll();
			add(textPreview, BorderLayout.CENTER);
			if (file.exists()) {
				textPreview.showFile(file);
			} else {
				showFailure();
			}
			revalidate();
			repaint();
		}
	}

	public void showFailure() {
		// Going through clear also nulls both recorded paths, so showing the same file again after
		// a failure retries the load instead of being skipped.
		clear();
		if (label == null) {
			// The label is built once and reused, because removeAll drops it on every change of
			// preview.
			label = new MnemonicLabel(" ".concat("无法预览"));
			add(label, BorderLayout.CENTER);
			label.setHorizontalAlignment(MnemonicLabel.CENTER);
		} else {
			add(label, BorderLayout.CENTER);
		}
		revalidate();
		repaint();
	}

	public void clear() {
		textPreview.setPath(null);
		imagePreview.setPath(null);
		removeAll();
		repaint();
	}

	public void dispose() {
		imagePreview = null;
		if (textPreview != null) {
			textPreview.dispose();
			textPreview = null;
		}
		removeAll();
	}
}
