package emo.product.install;

import app.ui.BasePanel;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * The picture panel of the activation prompt (ActivationDialog's picture form): paints the
 * dialog's install picture at its size; the dialog places its buttons on it.
 */
final class Measurable extends BasePanel {

	private final ActivationDialog dialog;

	Measurable(ActivationDialog dialog, int width, int height) {
		super((java.awt.LayoutManager) null);
		this.dialog = dialog;
		setPreferredSize(new Dimension(width, height));
		setSize(width, height);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (dialog.installImage != null) {
			g.drawImage(dialog.installImage, 0, 0, this);
		}
	}
}
