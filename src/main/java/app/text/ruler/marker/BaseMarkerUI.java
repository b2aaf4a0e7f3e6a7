/*
 * Swing UI delegate base for a ruler marker component. installUI binds it to an EditorComponent,
 * takes the model and a Tracker attached to the component's container, then builds a MarkerSet
 * from the model's marker mode and refreshes it. The marker state is an int of bit flags, and
 * changeState and updateMarkers swap in a new MarkerSet when it changes. The selection, drag,
 * hover, cursor and item calls forward to whichever set is current. Subclasses supply listeners,
 * tool tips, drag reactions and model updates.
 */
package app.text.ruler.marker;

import app.ui.ThemeManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public abstract class BaseMarkerUI extends ComponentUI {
	EditorComponent component;

	ComponentModel model;
	boolean active = true;
	/**
	 * Starts at -1 so the first updateMarkers call with any other mode builds a marker set.
	 */
	int state=-1;
	
	Tracker tracker;
	HitTester hitTester;
	
	protected Color shadowColor;
	protected Color highlightColor;
	protected Color focusColor;
	protected Color selectionColor;

	int kind = 2;
	Rectangle bounds = new Rectangle();
	
	MarkerSet markers;
	MouseHandler mouseHandler;

	/* (non-Javadoc)
	 * @see javax.swing.plaf.ComponentUI#installUI(javax.swing.JComponent)
	 */
	public void installUI(JComponent c) {
		component = (EditorComponent)c;
		model = component.getModel();
		tracker = new Tracker(component.getContainer());
		tracker.attach(component);

		mouseHandler = new MouseHandler(component);
		
		loadColors();
		installListeners();
		
		// Must run after model is read and before refreshMarkers, since markers stays null until
		// updateMarkers builds it.
		updateMarkers(model.markerMode);
		refreshMarkers();
		
		component.revalidate();
		component.repaint();
	}
	
	public void uninstallUI(JComponent c) {
		uninstallListeners();
		releaseResources();
	}

	protected abstract void installListeners();

	protected abstract void uninstallListeners();
	
	protected void loadColors() {
		shadowColor = ThemeManager.frameBackgroundColor;
		highlightColor = ThemeManager.windowTextColor;
		focusColor = ThemeManager.mdiMixColor;
		selectionColor = ThemeManager.mdiBackgroundColor;
	}

	protected void releaseResources() {
		// nothing by default
	}

	void clearSelection()
	{
		markers.clearSelection();
	}
	

	void beginDrag() {
		markers.beginDrag();		
	}
	
	void endDrag() {
		markers.endDrag();
	}
	
	void updateHover() {
		markers.updateHover();
	}
	
	void showCursor()
	{
		markers.showCursor();
	}
	void hideCursor()
	{
		markers.hideCursor();
	}
	
	/**
	 * Returns the tool-tip text.
	 * @param e the mouse event
	 * @return String
	 */
	protected abstract String getTipText(MouseEvent e);
	
	protected void refreshMarkers() {
		markers.refresh();
	}
	
	protected abstract void onDragged(int oldState, int newState);
	
	/**
	 * updateMarkers runs first, so when onDragged gets the old and new state, state and markers
	 * already reflect the new one; an op equal to the current state does nothing.
	 */
	protected void changeState(int op) {
		if (op != state) {
			int oldop = state;
			int newop = op;
			
			updateMarkers(newop);

			onDragged(oldop, newop);
		}
	}
	
	void updateMarkers(int op) {
		if (op != state) {
			state = op;
			// Branch order sets priority when several flags are set: op 0x30 gets a 32 set because
			// 0x20 is tested before 0x10, and op 0 or 1 falls through to the final 8.
			if ((state & 0x20) != 0) {
				markers = new MarkerSet(component, 32);
			}
			else if (((state & 2) != 0) || 
				   ((state & 4) != 0)) {					   
				markers = new MarkerSet(component, 8);
			}
			else if ((state & 0x10) != 0) {
				markers = new MarkerSet(component, 16);
			}
			else if ((state & 0x40) != 0) {
				markers = new MarkerSet(component, 64);
			}
			else if ((state & 0x80) != 0) {
				markers = new MarkerSet(component, 128);
			}
			else {
				markers = new MarkerSet(component, 8);
			}
		}
	}
	
	/**
	 * @param x int
	 * @param y int
	 * @return int
	 */
	int hitTest(int x, int y) {
		// A marker found by hitTester wins; otherwise the point is tested against bounds, which
		// starts as an empty Rectangle, so the result is -1 until bounds is given a size.
		HitResult result = hitTester.findMarker(x, y);
		if (result != null) 
			return result.getMarkerType();
		
		// perform bounds test
		if (bounds.contains(x,y)) {
			return 6;
		}
		else {
			return -1;
		}
	}	
	
	public abstract void updateModel(Object ignored);
	
	/**
	 * Shows or hides the specified item.
	 * @param item marker id
	 * @param visible flag
	 */
	public void setItemVisible(int item, boolean visible) {
		markers.setItemVisible(item, visible);
	}

	/**
	 * Enables or disables the specified item.
	 * @param item marker id
	 * @param enabled flag
	 */
	public void setItemEnabled(int item, boolean enabled) {
		markers.setItemEnabled(item, enabled);
	}
	
	
	void paintMarker(Graphics g, int index) {
		// by default do nothing
	}
	
	/**
	 * Each release step is null-guarded and each field is cleared afterwards, so a second call
	 * finds nothing to release and does not throw.
	 */
	public void dispose() {
		if (mouseHandler != null) {
			mouseHandler.dispose();
			mouseHandler = null;
		}
		if (model != null) {
			model.dispose();
			model = null;
		}
		component = null;
		if (tracker != null) {
			tracker.dispose();
			tracker = null;
		}
		
		shadowColor = null;
		highlightColor = null;
		focusColor = null;
		selectionColor = null;

		highlightColor = null;
		
		bounds = null;
		
		if (hitTester != null)
			hitTester.dispose();
		
		hitTester = null;
		
		if (markers != null)
			markers.dispose();
		markers = null;
	}
}
