package app.dialog.protect;

import javax.swing.table.DefaultTableModel;

/**
 * The table model of the allow-users-to-edit-ranges dialog: title and referenced cells of each
 * range (and a spare column); the cells are edited through the New/Modify dialog, not in place.
 */
class EditRangesTableModel extends DefaultTableModel {

	private final RangeEditDialog owner;

	EditRangesTableModel(RangeEditDialog owner) {
		this.owner = owner;
	}

	RangeEditDialog getOwner() {
		return owner;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
