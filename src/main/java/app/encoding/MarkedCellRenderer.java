/*
 * Shows the marked rows of a FlaggedListModel list in red. getListCellRendererComponent stores
 * each row's mark in a field before delegating, and getForeground reads that field, so the colour
 * follows the row rendered last; a list with another model fails the cast.
 */
package app.encoding;

import app.ui.CellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;

public class MarkedCellRenderer extends CellRenderer {

	private static final long serialVersionUID = 4546089678926201261L;
	private boolean marked;

	public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		if (((FlaggedListModel) list.getModel()).isMarked(index)) {
			marked = true;
		} else {
			marked = false;
		}
		return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}
	
	public Color getForeground() {
		if (marked) {
			return Color.RED;
		} else {
			return super.getForeground();
		}
	}
	
	public boolean getMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}
}
