package app.dataimport.ui;

import javax.swing.table.DefaultTableModel;

/**
 * This class provides the table model for a scrollable table in the sheet chooser
 * dialog.  The overridden method makes sure that all cells in the table are not editable.
 */
public class ReadOnlyTableModel extends DefaultTableModel {
    private static final long serialVersionUID = 1L;

	final SheetChooserDialog owner;

    /**
     * Constructs this table model with non-editable data.
     * @param owner The sheet chooser dialog that owns this table model
     * @param rowData Array of data for the table.
     * @param columnNames Array of column names for the table.
     */
	public ReadOnlyTableModel(SheetChooserDialog owner, Object[][] rowData, Object[] columnNames) {
		super();
		this.owner = owner;
		setDataVector(rowData, columnNames);
	}
	
	/**
	 * Called to determine if a cell is editable or not.  Since the purpose of this
     * class is to provide a table in a dialog in which the user presses 
     * a selection button to dismiss the dialog, but does not change the data 
     * in the table in any way, none should be editable by the user.
	 * @see javax.swing.table.DefaultTableModel#isCellEditable(int, int)
	 */

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
