/*
 * A draggable button that stands for one FilterColumn inside a PivotLayoutDialog. On a left-button
 * press it stores the press point. While the button is dragged, it puts a custom cursor on the
 * owner and each of its ancestors and reports the position through owner.dragTo. On release it
 * calls dragFrom, then dropAt, then clearDropMarker, and restores the default cursor. A
 * double-click opens a field, row/column or sort dialog, chosen by where the column sits in the
 * ControlBlock. Alt key shortcuts move the button through owner.moveButton. When shadow is set,
 * paint, contains and the size getters together draw and hit-test the button 3 pixels smaller than
 * its real bounds.
 */
package emo.ss.dialog.pivot;

import app.sheet.model.ControlBlock;
import app.sheet.model.FilterColumn;
import app.ui.PushButton;
import app.system.IconLoader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class PivotFieldButton extends PushButton implements KeyListener {
	private FilterColumn cell;
	/**
	 * dragging is set by a left-button drag and cleared on every left-button release. shadow
	 * selects the offset drawing and the smaller hit area. painting is true only during the
	 * super.paint call inside paint, so getWidth and getHeight shrink just for that call.
	 */
	private boolean dragging, shadow, painting;
	private Cursor dragCursor;
	private PivotLayoutDialog owner;
	private ControlBlock pivotModel;//数据透视表

	/**
	 * Press point in the coordinates built by absoluteX/absoluteY; it is stored on press and
	 * passed to owner.dragFrom on release.
	 */
	int pressX, pressY;
	boolean keyHandled;

	public PivotFieldButton(PivotLayoutDialog owner, FilterColumn cell, ControlBlock model){
		// The one-argument constructor sets shadow to true, so buttons made here are shadowed.
		// owner and pivotModel are set only after it returns, and most other methods dereference
		// them.
		this(cell);
		this.owner = owner;
		this.pivotModel = model;
	}

	public PivotFieldButton(PivotLayoutDialog owner, FilterColumn cell, ControlBlock model, boolean shadow){
		this(cell);
		this.owner = owner;
		this.pivotModel = model;
		this.shadow = shadow;
	}

	public PivotFieldButton(FilterColumn cell){
		super(cell.getDisplayName());
		this.cell = cell;
		this.shadow = true;
		// The cursor is created once per button and applied to the owner's whole ancestor chain
		// while a drag is in progress.
		dragCursor = Toolkit.getDefaultToolkit().createCustomCursor(IconLoader.getImage(4047), new Point(7,9), "");
		this.addKeyListener(this);
	}

	private void setShadow(boolean shadow) {
		this.shadow = shadow;
	}

	/**
	 * With update_up true, only a button whose owner area is 4 takes the caption at its field
	 * index. With false, only buttons in any other area do.
	 */
	protected void updateText(boolean update_up) {
		if (update_up) {
			if (owner.getArea(this)==4)
				setText(pivotModel.getCaptions().getCaption(owner.getFieldIndex(this)));
		} else {
			if (owner.getArea(this)!=4)
				setText(pivotModel.getCaptions().getCaption(owner.getFieldIndex(this)));
		}
	}

	@Override
	public String getText() {
		String text = super.getText();
		// cell is null until the one-argument constructor assigns it, and then the stored text is
		// returned. Only a button inside area panel 3 keeps its own text, such as a caption set by
		// updateText; elsewhere the column's display name is returned.
		if (cell!=null) {
			if (getParent()==owner.getAreaPanel(3)) {
				return text;
			} else {
				return cell.getDisplayName();
			}
		} else return text;
	}
	
	public PivotFieldButton copy() {
		PivotFieldButton b = new PivotFieldButton(owner, cell, pivotModel);
		// super.getWidth and super.getHeight give the real size even while painting shrinks the
		// overridden getters. The copy has no shadow, so it draws and hit-tests at full size.
		b.setSize(super.getWidth(), super.getHeight());
		b.setShadow(false);
		return b;
	}

	public void select() {
		owner.selectButton(this);
	}

	/** Takes the field out of the layout area it is in (the field dialog's hide button). */
	public void hideField() {
		Container parent = getParent();
		if (owner != null && parent != null && owner.getArea(this) != 4) {
			parent.remove(this);
			parent.revalidate();
			parent.repaint();
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
		// Alt+P/R/C/D moves the button into the matching area
		if (this.getParent().getParent() != owner.contentPanel) {
			owner.keyboardMoved = true;
			if ((e.getModifiers() & InputEvent.ALT_MASK) != 0 && e.getKeyCode() == KeyEvent.VK_P) {
				keyHandled = true;
				owner.moveButton(owner.getAreaPanel(0), this);
			} else if ((e.getModifiers() & InputEvent.ALT_MASK) != 0 && e.getKeyCode() == KeyEvent.VK_R) {
				keyHandled = true;
				owner.moveButton(owner.getAreaPanel(1), this);
			} else if ((e.getModifiers() & InputEvent.ALT_MASK) != 0 && e.getKeyCode() == KeyEvent.VK_C) {
				keyHandled = true;
				owner.moveButton(owner.getAreaPanel(2), this);
			} else if ((e.getModifiers() & InputEvent.ALT_MASK) != 0 && e.getKeyCode() == KeyEvent.VK_D) {
				keyHandled = true;
				owner.moveButton(owner.getAreaPanel(3), this);
			}
			keyHandled = false;
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Adds the offsets of each container up to the owner's content panel: one parent level when
	 * the grandparent is contentPanel, otherwise three levels. For example, a parent at x 10
	 * holding the button at x 5 gives 15.
	 */
	private int absoluteX() {
		if (getParent().getParent()==owner.contentPanel) {
			return getParent().getX()+getX();
		} else {
			return getParent().getParent().getParent().getX()+getParent().getParent().getX() + getParent().getX() + getX();
		}
	}

	private int absoluteY() {
		if (getParent().getParent()==owner.contentPanel) {
			return getParent().getY()+getY();
		} else {
			return getParent().getParent().getParent().getY() + getParent().getParent().getY()+ getParent().getY() + getY();
		}
	}

	 @Override
	 public void processMouseMotionEvent(MouseEvent e) {
	    	super.processMouseMotionEvent(e);
	    	// Only left-button drag events go on; moves and other buttons stop after the default
	    	// processing.
	    	if ((e.getModifiers()&InputEvent.BUTTON1_MASK)==0 || e.getID()!=MouseEvent.MOUSE_DRAGGED)
	    		return;
	    	Component comp = owner;
	    	while (comp!=null) { comp.setCursor(dragCursor); comp=comp.getParent(); }
	    	dragging = true;
	    	// The previous marker is cleared before each dragTo, so only the current drag position
	    	// keeps one.
	    	owner.clearDropMarker();
	    	owner.dragTo(e.getX()+absoluteX(), e.getY()+absoluteY(), this);
	}

	@Override
	public void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(e);
		if ((e.getModifiers()&InputEvent.BUTTON1_MASK)==0)
			return;
		if (MouseEvent.MOUSE_PRESSED==e.getID()) {
			pressX = e.getX()+absoluteX();
			pressY = e.getY()+absoluteY();
		}else if(MouseEvent.MOUSE_RELEASED==e.getID()) {
			// dragFrom receives the stored press point before dropAt receives the release point. A
			// release without a drag skips both but still resets the cursor and the flag below.
			if (dragging) {
				owner.dragFrom(pressX, pressY, this);
				owner.dropAt(e.getX()+absoluteX(), e.getY()+absoluteY(), this);
				owner.clearDropMarker();
			}
			Component comp = owner;
			while (comp!=null) { comp.setCursor(Cursor.getDefaultCursor()); comp=comp.getParent(); }
			dragging = false;
		} else if (e.getClickCount()==2) {//双击
			FilterColumn column = getCell();
			// Primary items open the field dialog and secondary items open the row/column dialog.
			// Otherwise, a button in area panel 3 opens the sort dialog and any other button opens
			// the row/column dialog with false.
			if (pivotModel.getPrimaryItems().contains(column)) {
				new PivotFieldDialog(owner, cell, this, pivotModel).setVisible(true);
			} else if (pivotModel.getSecondaryItems().contains(column)) {
				Vector<FilterColumn> others = pivotModel.getSecondaryItems();
				// Only the last secondary item opens PivotRowColumnFieldDialog with false.
				if (others.indexOf(column)!=others.size()-1){
					new PivotRowColumnFieldDialog(owner,cell,this,pivotModel, true).setVisible(true);
				} else {
					new PivotRowColumnFieldDialog(owner,cell,this,pivotModel, false).setVisible(true);
				}
			} else if (getParent()==owner.getAreaPanel(3)) {
				new PivotSortDialog(owner, owner.getFieldIndex(this), this, pivotModel).setVisible(true);
			} else {
				new PivotRowColumnFieldDialog(owner,cell,this,pivotModel, false).setVisible(true);
			}
		}
	}

	@Override
	public void paint(Graphics g) {
		if (shadow) {
			// Draw the drop shadow, then the button shrunk by the shadow offset
			g.setColor(getBackground().darker());
			// The shadow is a darker rounded rectangle offset by 3 pixels. Because painting makes
			// super.paint see a size 3 smaller, the face leaves the shadow showing on the right
			// and bottom.
			g.fillRoundRect(3, 3, getWidth(), getHeight(), 5, 5);
			painting = true;
			super.paint(g);
			painting = false;
		} else {
			super.paint(g);
		}
	}

	@Override
	public boolean contains(int x, int y) {
		int w, h;
		// With shadow, the 3-pixel strip is not part of the button: an 80x20 button accepts x from
		// 0 to 77 and y from 0 to 17.
		if (shadow) {
			w = super.getWidth()-3;
			h = super.getHeight()-3;
		} else {
			w = super.getWidth();
			h = super.getHeight();
		}
		return (x>=0 && x<=w && y>=0 && y<=h);
	}

	@Override
	public int getWidth() {
		return painting?(super.getWidth()-3)  : super.getWidth();
	}

	@Override
	public int getHeight() {
		return painting?(super.getHeight()-3) : super.getHeight();
	}


	public FilterColumn getCell() {
		return cell;
	}
}
