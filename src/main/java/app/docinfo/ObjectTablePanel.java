/*
 * Fills a RecordEditor's custom-property table and keeps the editor's form in step with the chosen
 * row. The constructor reads property names from the document into owner.valueOptions, builds
 * model rows of name, value, type and link, creates a PreviewTable, hides the link column from
 * view and registers this panel as mouse and key listener. Mouse release and navigation keys call
 * updateSelection, which copies the selected row into the editor's name, type, value, yes/no and
 * link controls.
 */
package app.docinfo;

import app.dialog4.SortHeaderRenderer;
import app.ui.BasePanel;
import app.ui.ThemeManager;

import emo.doors.DoorsDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ActionMap;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

class ObjectTablePanel extends BasePanel implements MouseListener, KeyListener {
	final RecordEditor owner;

	ObjectTablePanel(RecordEditor owner) {
		super();
		this.owner = owner;
        this.setPreferredSize(new Dimension(270, 190));
		this.owner.valueOptions = ((DoorsDocument) owner.document).getPropertyNames();
		int rowCount = owner.valueOptions == null ? 0
				: owner.valueOptions.length;
		// One row per property; attrOptions supplies the headers and needs at least four entries,
		// since columns 0 to 3 are filled with name, value, type and link.
		Object[][] tableValues = new Object[rowCount][owner.attrOptions.length];
		for (int i = 0; i < rowCount; i++) {
			tableValues[i][0] = owner.valueOptions[i];
			tableValues[i][2] = ((DoorsDocument) owner.document).getCustomProperty(owner.valueOptions[i].concat(".type"));
			tableValues[i][3] = ((DoorsDocument) owner.document).getCustomProperty(owner.valueOptions[i].concat(".link"));
			// For a property without a link, or whose link lookup returns null, the value column
			// holds its stored ".value" property; otherwise it holds the looked-up link value.
			if (tableValues[i][3] == null) {
				tableValues[i][1] = ((DoorsDocument) owner.document).getCustomProperty(owner.valueOptions[i].concat(".value"));
			} else {
				String tempValue = RecordEditor.lookupLinkValue(owner.document,
						(String) tableValues[i][3]);
				if (tempValue == null) {
					tableValues[i][1] = ((DoorsDocument) owner.document).getCustomProperty(owner.valueOptions[i].concat(".value"));
				} else {
					tableValues[i][1] = tempValue;
				}
			}
		}
		owner.tableModel = new DefaultTableModel(tableValues, owner.attrOptions);
		owner.table = new PreviewTable(owner,owner.tableModel);
	     SortHeaderRenderer sortRenderer = new SortHeaderRenderer(false);
	        for (int i=0; i < owner.attrOptions.length; i++){
	  		  owner.table.getColumnModel().getColumn(i)
	            .setHeaderRenderer(sortRenderer);
	        }
	   owner.table.getTableHeader().setFont(ThemeManager.defaultFont);
		// Tab 不在单元格间移动, 而是把焦点移到下一个组件
		ActionMap am = owner.table.getActionMap();
		am.put("selectNextColumnCell", new FocusNextAction(
				this, "selectNextColumnCell"));
		owner.table.setSize(270, 190);
		owner.table.setShowVerticalLines(false);
		owner.table.setShowGrid(false);
		owner.table.setShowHorizontalLines(false);
		owner.columnModel = owner.table.getColumnModel();
		owner.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		owner.columnModel.getColumn(0).setCellRenderer(
				new IconTextCellRenderer(owner.document));
		// The link column leaves the view but stays in the model, where updateSelection still
		// reads it at model index 3.
		owner.columnModel.removeColumn(owner.columnModel.getColumn(3));
		owner.table.getTableHeader().setReorderingAllowed(false);
		owner.table.getTableHeader().setBackground(ThemeManager.controlColor);
		owner.table.addMouseListener(this);
		owner.table.addKeyListener(this);
		owner.table.changeSelection(owner.table.getSelectedRow(), 0, false,
				false);
		owner.table.setFont(ThemeManager.defaultFont);
		owner.table.setBackground(ThemeManager.frameBackgroundColor);

		owner.table.getSelectionModel().setSelectionMode(
				DefaultListSelectionModel.SINGLE_SELECTION);

		this.setLayout(new BorderLayout());

		JScrollPane scrollPane = new JScrollPane(owner.table);
		scrollPane.getViewport().setBackground(Color.white);
		this.add(scrollPane, BorderLayout.CENTER);
	}

 
	

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
		if (e.getSource().equals(owner.table)) {
			updateSelection();
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
		int keyCode = e.getKeyCode();
		if (keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_UP
				|| keyCode == KeyEvent.VK_PAGE_DOWN
				|| keyCode == KeyEvent.VK_PAGE_UP
				|| (e.isControlDown() && keyCode == KeyEvent.VK_HOME)
				|| (e.isControlDown() && keyCode == KeyEvent.VK_END)) {
			if (owner.table.getRowCount() > 0) {
				updateSelection();
			}
		} else if (keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT) {
			// Left and right would move the selection off column 0, where updateSelection does
			// nothing; this pulls it back to column 0 of the same row.
			owner.table.changeSelection(owner.table.getSelectedRow(), 0, false, false);
		} else if (e.isAltDown() && keyCode == KeyEvent.VK_P && owner.autoSelect) {
			// 按Alt+P且autoSelect为true时, 选中第一行
			if (owner.table.getSelectedRow() < 0 && owner.table.getRowCount() > 0) {
				// 如果现在没有选中行, 那么选中第一行, 否则保持当前选中
				owner.autoSelect = false;
				owner.table.changeSelection(0, 0, false, false);
				owner.table.repaint();
			}
		}
	}
	
	/**
	 * Acts only when column 0 is selected. Without a link, the link box is cleared and enabled per
	 * linkAvailable, the type combo takes the row's type, and type index 3 sets the yes/no radios
	 * by comparing the value with yesNoValues[0] while any other type fills valueField. With a
	 * link whose lookup returns null, the raw link text shows in a disabled valueField and the
	 * link box is disabled; otherwise the source combo shows the link. Update is then disabled and
	 * delete enabled.
	 */
	void updateSelection() {
		if (owner.table.getSelectedColumn() == 0) {
			owner.selectedRow = owner.table.getSelectedRow();
			owner.nameField.setText((String) owner.tableModel.getValueAt(owner.selectedRow, 0));
			Object link = owner.tableModel.getValueAt(owner.selectedRow, 3);
			if (link == null) {
				owner.linkCheck.setSelected(false);
				owner.linkCheck.setEnabled(owner.linkAvailable);
				owner.updateSourceControls();
				owner.typeCombo.setSelectedItem(owner.tableModel.getValueAt(owner.selectedRow, 2));
				if (owner.typeCombo.getSelectedIndex() == 3) { // "是/否"
					if (owner.tableModel.getValueAt(owner.selectedRow, 1).equals(owner.yesNoValues[0])) {
						owner.yesRadio.setSelected(true);
						owner.noRadio.setSelected(false);
					} else {
						owner.yesRadio.setSelected(false);
						owner.noRadio.setSelected(true);
					}
				} else {
					owner.valueField.setText((String) owner.tableModel.getValueAt(owner.selectedRow, 1));
				}
			} else {
				owner.linkCheck.setSelected(true);
				owner.updateSourceControls();
				String value = RecordEditor.lookupLinkValue(owner.document, (String) link);
				if (value == null) {
					owner.linkCheck.setEnabled(false);
					owner.sourceCombo.setVisible(false);
					owner.valueField.setText((String) link);
					owner.valueField.setVisible(true);
					owner.valueField.setEnabled(false);
				} else {
					owner.linkCheck.setEnabled(true);
					owner.sourceCombo.setVisible(true);
					owner.sourceCombo.setSelectedItem((String) link);
				}
			}
			if (owner.updateButton != null) {
				owner.updateButton.setEnabled(false);
			}
			owner.deleteButton.setEnabled(true);
		}
	}
	
}
