/*
 * Paints one 70 by 50 thumbnail per preview item on a thread that the constructor starts itself.
 * Each image goes to the item's TableItem, whose component is repainted if it is shown.
 */
package app.dragdrop;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

class PreviewRenderer implements Runnable {
	app.base.text.model.CalcContext model;
	Object[] items;
	int[] indices;
	Object[] extras;
	final EditorInfoProvider owner;

	public PreviewRenderer(EditorInfoProvider owner, Object[] items, app.base.text.model.CalcContext model, int[] indices,
			Object[] extras) {
		this.owner = owner;
		this.items = items;
		this.model = model;
		this.indices = indices;
		this.extras = extras;

		new Thread(this).start();
	}

	public void run() {
		for (int i = 0; i < this.items.length; i++) {
			BufferedImage image = new BufferedImage(70, 50, 1);
			Graphics graphics = image.getGraphics();
			graphics.setClip(0, 0, 70, 50);
			// A null change log stops the whole loop, so the remaining items get no image.
			if (this.model.getChangeLog() == null)
				return;
			app.style.PreviewPanel panel = new app.style.PreviewPanel(this.owner.context, this.model, this.indices[i], this.extras.length, this.extras, false);
			((app.layout.ImageSettings) panel.getView().getLayoutModel().getRoot()).setHorizontalAlign((short) 2);
			((app.layout.ImageSettings) panel.getView().getLayoutModel().getRoot()).setVerticalAlign((short) 0);
			// The panel is laid out 86 wide but painted into a 70-wide clipped image, so its right
			// edge is cut off.
			panel.setBounds(0, 0, 86, 50);
			panel.paint(graphics);
			// Each item must be the Object[] built by createPreviewItems, with its TableItem
			// first.
			TableItem item = (TableItem) ((Object[]) (Object[]) this.items[i])[0];
			item.setImage(image);
			if ((item.component != null) && (item.component.getParent() != null)) {
				item.component.repaint();
				item.component.getParent().repaint();
			}
			item.component = null;
		}
	}
}
