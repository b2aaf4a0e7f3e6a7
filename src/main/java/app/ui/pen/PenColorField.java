package app.ui.pen;

import app.system.AppSystem;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * A colour field (the slide show's pen colour): shows its colour and drops down its palette
 * (setColorSelector) when clicked; the listener hears each colour chosen.
 */
public class PenColorField extends JComponent {

	private static final long serialVersionUID = 1L;

	private final AppSystem system;
	private final ActionListener listener;
	private Color color = Color.red;
	private PenColorPopup selector;

	/** automatic and label are kept for the field's owner (the palette has no automatic entry here). */
	public PenColorField(AppSystem system, boolean automatic, String label, ActionListener listener) {
		this.system = system;
		this.listener = listener;
		setFocusable(true);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (isEnabled() && selector != null) {
					selector.show(PenColorField.this, 0, getHeight());
				}
			}
		});
	}

	public AppSystem getSystem() {
		return system;
	}

	public void setColorSelector(PenColorPopup selector) {
		this.selector = selector;
		if (selector != null) {
			selector.setField(this);
		}
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		if (color != null) {
			this.color = color;
			repaint();
		}
	}

	/** A colour picked in the palette: taken, and the listener hears it. */
	void colorChosen(Color color) {
		setColor(color);
		if (listener != null) {
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "color"));
		}
	}

	public void release() {
		selector = null;
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(isEnabled() ? color : Color.lightGray);
		g.fillRect(2, 2, getWidth() - 4, getHeight() - 4);
		g.setColor(Color.gray);
		g.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
	}
}
