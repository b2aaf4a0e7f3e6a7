package emo.file.io.newbook;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * List of items shown as an icon with a name, in its own scroll pane (getScrollPane is what the
 * caller adds to its container). In icon view the items flow in rows with the name under the icon;
 * otherwise they form one column with the name beside the icon. A click selects an item and
 * calls selectItem; a double click on an item calls notifyItemChanged(true).
 */
public class IconListPanel extends JList<Object> {

	private final DefaultListModel<Object> items = new DefaultListModel<Object>();

	private final boolean iconView;

	private final Object owner;

	private JScrollPane scrollPane;

	/**
	 * @param width    width of the scroll pane
	 * @param height   height of the scroll pane
	 * @param iconView true to flow the items in rows with the name under the icon
	 * @param owner    the dialog that holds the list
	 */
	public IconListPanel(int width, int height, boolean iconView, Object owner) {
		this.iconView = iconView;
		this.owner = owner;
		setModel(items);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if (iconView) {
			setLayoutOrientation(JList.HORIZONTAL_WRAP);
			setVisibleRowCount(-1);
		}
		setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList<?> list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				JLabel label = (JLabel) super.getListCellRendererComponent(list,
						value instanceof Object[] ? ((Object[]) value)[1] : value, index, isSelected, cellHasFocus);
				label.setIcon(value instanceof Object[] ? (Icon) ((Object[]) value)[0] : null);
				if (IconListPanel.this.iconView) {
					label.setVerticalTextPosition(SwingConstants.BOTTOM);
					label.setHorizontalTextPosition(SwingConstants.CENTER);
					label.setHorizontalAlignment(SwingConstants.CENTER);
				}
				return label;
			}
		});
		enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK);
		scrollPane = new JScrollPane(this);
		scrollPane.setPreferredSize(new Dimension(width, height));
		scrollPane.setSize(width, height);
	}

	public boolean isIconView() {
		return iconView;
	}

	public Object getOwner() {
		return owner;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	/** Adds an item with the icon and the name at the end of the list. */
	public void addItem(Icon icon, String name) {
		items.addElement(new Object[] { icon, name });
	}

	public int getItemCount() {
		return items.size();
	}

	/** The name of the item at index, null when there is none. */
	public String getItemName(int index) {
		return index >= 0 && index < items.size() ? (String) ((Object[]) items.get(index))[1] : null;
	}

	/** Selects the item at index (-1 clears the selection) and shows it. */
	public void selectItem(int index) {
		if (index < 0 || index >= items.size()) {
			clearSelection();
		} else {
			setSelectedIndex(index);
			ensureIndexIsVisible(index);
		}
	}

	/** Told when the chosen item was confirmed (double click); nothing to do by default. */
	public void notifyItemChanged(boolean fireItemChanged) {
	}

	protected void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(e);
		if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			int index = locationToIndex(e.getPoint());
			if (index >= 0 && getCellBounds(index, index).contains(e.getPoint())) {
				selectItem(index);
			}
		} else if (e.getID() == MouseEvent.MOUSE_CLICKED && e.getClickCount() == 2 && getSelectedIndex() >= 0) {
			notifyItemChanged(true);
		}
	}

	/** Empties the list and lets go of its scroll pane. */
	public void dispose() {
		items.clear();
		if (scrollPane != null) {
			scrollPane.setViewportView(null);
			scrollPane = null;
		}
	}
}
