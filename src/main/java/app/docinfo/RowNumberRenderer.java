/*
 * Renders column 0 as a check box for each row, labelled with its one-based row number, so each
 * row's checked state lives in its own component across repaints. The array is exposed through
 * getSelectors and setSelectors so the table panel can toggle and free boxes directly.
 */
package app.docinfo;

import app.ui.IconCheckBox;
import app.ui.MnemonicLabel;
import app.ui.ThemeManager;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class RowNumberRenderer extends MnemonicLabel implements TableCellRenderer{
	private IconCheckBox[] selectors;
	
	public RowNumberRenderer(int k){
		super();
		setOpaque(true);
		setForeground(ThemeManager.frameForegroundColor);
		setBackground(ThemeManager.frameBackgroundColor);
		setBorder(null);
		selectors=new IconCheckBox[k];
		for(int i=0;i<k;i++){
			selectors[i]=new IconCheckBox();
		}
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
		selectors[row].setText(String.valueOf(row+1));
		return selectors[row];
	}

	public IconCheckBox[] getSelectors(){
		return selectors;
	}

	public void setSelectors(IconCheckBox[] selectors){
		this.selectors=selectors;
	}

}
