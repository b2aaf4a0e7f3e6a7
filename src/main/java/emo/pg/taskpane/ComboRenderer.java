package emo.pg.taskpane;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * The renderer of the start combo of the custom animation pane: each start mode with its icon
 * (on click: the mouse, after the previous: the clock; with the previous: none), in a cell of the
 * given size. The arrow mark shows the list is a menu of the selected effects.
 */
final class ComboRenderer extends JLabel implements ListCellRenderer {

	private final ImageIcon mouseIcon;

	private final ImageIcon timeIcon;

	private boolean showArrow = true;

	ComboRenderer(int width, int height, ImageIcon mouseIcon, ImageIcon timeIcon) {
		this.mouseIcon = mouseIcon;
		this.timeIcon = timeIcon;
		setOpaque(true);
		resize(width, height);
	}

	/** Sets the size of a cell. */
	@Override
	public void resize(int width, int height) {
		setPreferredSize(new Dimension(Math.max(width, 0), height));
		super.resize(Math.max(width, 0), height);
	}

	public void setShowArrow(boolean show) {
		showArrow = show;
	}

	public boolean isShowArrow() {
		return showArrow;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		setText(value == null ? "" : value.toString());
		setIcon(index == 0 ? mouseIcon : index == 2 ? timeIcon : null);
		if (list != null) {
			setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
			setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
			setFont(list.getFont());
		}
		return this;
	}
}
