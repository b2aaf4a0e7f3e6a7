/*
 * Renders column 1 as a file icon that FileUtils.getFileIcon picks from the full path in model
 * column 3, ignoring the cell value. One shared label is reconfigured and returned for every row.
 */
package app.docinfo;

import app.dialog4.FileUtils;
import app.ui.MnemonicLabel;
import app.ui.ThemeManager;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class IconCellRenderer extends MnemonicLabel implements TableCellRenderer{

	public IconCellRenderer(){
		super();
		setOpaque(true);
		setForeground(ThemeManager.frameForegroundColor);
		setBackground(ThemeManager.frameBackgroundColor);
		setBorder(null);
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
		setIcon(FileUtils.getFileIcon(5, (String)table.getModel().getValueAt(row, 3), true));
		return this;
	}
	
}
