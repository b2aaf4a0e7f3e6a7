package app.comment;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

import emo.interfaces.graphics.ShapeView;

/**
 * The visible part of a drawn-object view, in the view's own coordinates (where new objects of a
 * chart sheet are placed).
 */
public final class ViewVisibleBounds {

	private ViewVisibleBounds() {
	}

	public static Rectangle2D.Float getVisibleBounds(ShapeView view) {
		Component component = view == null ? null : view.getComponent();
		if (component == null) {
			return new Rectangle2D.Float();
		}
		Rectangle visible = component instanceof JComponent ? ((JComponent) component).getVisibleRect()
				: new Rectangle(0, 0, component.getWidth(), component.getHeight());
		return new Rectangle2D.Float(visible.x, visible.y, visible.width, visible.height);
	}
}
