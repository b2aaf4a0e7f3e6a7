/*
 * Defines a JTable whose cells are all read-only. Columns 0 and 1 are drawn by the renderers
 * installed on the owner's column model, and other columns by the renderer Swing supplies. Every
 * cell is rendered as unselected and unfocused, so rows never show selection highlighting.
 */
package app.docinfo;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

class EntryTable extends JTable{
	final RecentFilesDialog owner;
	
	EntryTable(RecentFilesDialog owner, DefaultTableModel tm){
		super(tm);
		this.owner=owner;
	}
	
	@Override
	public boolean isCellEditable(int row, int col){
		// Clicks only select a cell and never open an editor, so the mouse handlers in
		// EntryTablePanel see plain selections.
		return false;
	}
	
	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int col){
		boolean isCellSelected=false;
		boolean hasFocus=false;
		Object value=getValueAt(row, col);
        if(col==0){
        	return owner.columnModel.getColumn(0).getCellRenderer().getTableCellRendererComponent(this, value, isCellSelected, hasFocus, row, col);
        }else if(col==1){
        	return owner.columnModel.getColumn(1).getCellRenderer().getTableCellRendererComponent(this, value, isCellSelected, hasFocus, row, col);
        }else 
        	return renderer.getTableCellRendererComponent(this, value, isCellSelected, hasFocus, row, col);
    }
}
