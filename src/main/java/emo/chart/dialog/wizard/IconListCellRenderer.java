/*
 * Renders each entry of a JList that uses an IconListModel, reusing this one label to show the
 * entry's text and icon in the theme font. Selected cells take the theme's selection colours,
 * others the list's own colours. The focused cell gets a 2 px line border in the selection colour
 * and other cells an equally wide empty border, so the content does not shift when focus moves.
 */
package emo.chart.dialog.wizard;

import app.ui.MnemonicLabel;
import app.ui.ThemeManager;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

public class IconListCellRenderer extends MnemonicLabel implements
		ListCellRenderer {
	private Border selectedBorder;
	private Border emptyBorder;

	public IconListCellRenderer() {
		selectedBorder = BorderFactory.createLineBorder(
				ThemeManager.selectionBackgroundColor, 2);
		emptyBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
		setOpaque(true);
	}

    public Component getListCellRendererComponent(JList list, Object value,
    		int index, boolean isSelected, boolean cellHasFocus) 
    {
		// The cast requires the list's model to be an IconListModel; any other model throws
		// ClassCastException.
		IconListModel iconModel = (IconListModel) list.getModel();
		setFont(ThemeManager.defaultFont);
		setText(iconModel.getText(value));
		setIcon(iconModel.getIcon(value));
		if (isSelected) {
			setForeground(ThemeManager.selectionTextColor);
			setBackground(ThemeManager.selectionBackgroundColor);
		} else {
			setForeground(list.getForeground());
			setBackground(list.getBackground());
		}
		if (cellHasFocus) {
			setBorder(selectedBorder);
		} else {
			setBorder(emptyBorder);
		}
		return this;
	}
}
