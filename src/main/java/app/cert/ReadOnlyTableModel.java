/*
 * Table model that stores the given rows and titles and reports every cell as not editable, so the
 * table never starts a user edit; setValueAt calls from code still work.
 */
package app.cert;

import javax.swing.table.DefaultTableModel;

/**
 * 只读的表模型
 * */
 class ReadOnlyTableModel extends DefaultTableModel {
	
	private static final long serialVersionUID = 1L;

	public ReadOnlyTableModel(Object values[][], Object titles[]){
		 
		setDataVector(values, titles);
	} 
	
	@Override
	public boolean isCellEditable(int r, int c) {
		return false;
	}


	 
}
