package app.system;

import app.ui.RadioGroup;
import app.ui.SelectionListener;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The content of the floating application switcher: holds the buttons at fixed bounds, moves the
 * window when it is dragged and hands a chosen application to the control system (the event's
 * id is the button index, as ControlSystem.actionPerformed reads it).
 */
public class DraggablePanel extends JPanel implements MouseListener, MouseMotionListener, SelectionListener {
	private final FloatingToolBar owner;
	private final ControlSystem controlSystem;
	/** The press point on screen and the window's location then; null when not dragging. */
	private Point pressPoint;
	private Point windowStart;

	public DraggablePanel(FloatingToolBar owner, ControlSystem controlSystem) {
		super(null);
		this.owner = owner;
		this.controlSystem = controlSystem;
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public void selected(RadioGroup group, int index) {
		if (controlSystem != null && index >= 0) {
			controlSystem.actionPerformed(new ActionEvent(owner, index, null));
			// the keys go to the document now shown (its window's focusView), once the click's focus has
			// reached the switcher
			SwingUtilities.invokeLater(() -> {
				DocumentWindow window = owner.app.getDocumentState().getActiveFrame();
				if (window != null) {
					window.focusView();
				}
			});
		}
	}

	public void mousePressed(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e)) {
			pressPoint = e.getLocationOnScreen();
			windowStart = owner.getLocation();
		}
	}

	public void mouseDragged(MouseEvent e) {
		if (pressPoint != null) {
			Point p = e.getLocationOnScreen();
			owner.placeWindow(windowStart.x + p.x - pressPoint.x, windowStart.y + p.y - pressPoint.y, -1);
		}
	}

	public void mouseReleased(MouseEvent e) {
		pressPoint = null;
		windowStart = null;
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}
}
