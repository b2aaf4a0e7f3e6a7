/*
 * A read-only, single-selection table listing the range operations recorded for one workbook. Its
 * rows live in a RecsTableModel built from that book's document. addCommandItem routes incoming
 * commands by ID: 1 adds a row, 3 adds a row or marks one accepted, 2 marks one refused, and 1004
 * and 1005 add or release a hold mark through SUtility. Clicking a column header toggles that
 * column's sort flag and replaces the model content with the sorted result. Double-clicking a row
 * passes the row's stored sheet and cell range to RangeReferenceHelper. One RecsTableRender draws
 * every cell.
 */
package emo.net.onlinediscussion;

import app.find.RangeReferenceHelper;
import app.ui.ThemeManager;
import app.dialog3.RangeCodec;

import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.net.onlinediscussion.commands.Cmd_AcceptedMacro;
import emo.net.onlinediscussion.commands.Cmd_HoldMes;
import emo.net.onlinediscussion.commands.Cmd_HoldReleaseMes;
import emo.net.onlinediscussion.commands.Cmd_Macro;
import emo.net.onlinediscussion.commands.Cmd_RefusedMacro;
import emo.net.onlinediscussion.commands.Command;
import app.system.AppSystem;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

class RecsTable extends JTable implements MouseListener {

	/**
	 * 系统接口
	 */
	private AppSystem mainControl;
	/**
	 * 排序状态
	 */
	private boolean[] headStates;
	/**
	 * 数据模型
	 */
	private RecsTableModel noticeTableModel;
	/**
	 * 自定单元格绘制器
	 */
	private TableCellRenderer renderer;
	/**
	 * 当前表格对应的工作簿名称
	 */
	private String bookName;

	protected RecsTable(AppSystem main, String bookName) {
		mainControl = main;
		this.bookName = bookName;
		enableInputMethods(false);
		initComponents();
	}

	/**
	 * 初始化组件
	 */
	private void initComponents() {
		AppDocument doc = mainControl.getDoorManager().getDocument(bookName);
		noticeTableModel = new RecsTableModel(doc);
		this.setModel(noticeTableModel);
		renderer = new RecsTableRender(mainControl);
		// Auto-resize is off, so the preferred widths set below stay as given and the table can
		// scroll sideways.
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.setFont(ThemeManager.defaultFont);
		this.setAutoscrolls(true);
		this.setShowGrid(false);
		this.getTableHeader().setReorderingAllowed(false);
		TableCellRenderer headRender = new RecsTableHeaderRenderer("");
		int columnModeSize = noticeTableModel.getColumnCount();
		// One sort-direction flag per column, all starting false.
		headStates = new boolean[columnModeSize];
		for (int i = 0; i < columnModeSize; i++) {
			this.getColumnModel().getColumn(i).setHeaderRenderer(headRender);
			headStates[i] = false;
		}
		FontMetrics fm = this.getFontMetrics(ThemeManager.defaultFont);
		// Each column's width is its header text plus 6, with a fixed minimum per column. This
		// code uses columns 0 to 9, so the model must have at least ten.
		int currentLength = Math.max(fm.stringWidth(noticeTableModel.getColumnName(0)) + 6, 30);
		this.getColumnModel().getColumn(0).setPreferredWidth(currentLength);

		currentLength = Math.max(fm.stringWidth(noticeTableModel.getColumnName(1)) + 6, 60);
		this.getColumnModel().getColumn(1).setPreferredWidth(currentLength);

		currentLength = Math.max(fm.stringWidth(noticeTableModel.getColumnName(2)) + 6, 92);
		this.getColumnModel().getColumn(2).setPreferredWidth(currentLength);

		currentLength = Math.max(fm.stringWidth(noticeTableModel.getColumnName(3)) + 6, 100);
		this.getColumnModel().getColumn(3).setPreferredWidth(currentLength);

		currentLength = Math.max(fm.stringWidth(noticeTableModel.getColumnName(4)) + 6, 30);
		this.getColumnModel().getColumn(4).setPreferredWidth(currentLength);

		currentLength = Math.max(fm.stringWidth(noticeTableModel.getColumnName(5)) + 6, 50);
		this.getColumnModel().getColumn(5).setPreferredWidth(currentLength);

		currentLength = Math.max(fm.stringWidth(noticeTableModel.getColumnName(6)) + 6, 40);
		this.getColumnModel().getColumn(6).setPreferredWidth(currentLength);

		currentLength = Math.max(fm.stringWidth(noticeTableModel.getColumnName(7)) + 6, 40);
		this.getColumnModel().getColumn(7).setPreferredWidth(currentLength);

		currentLength = Math.max(fm.stringWidth(noticeTableModel.getColumnName(8)) + 6, 100);
		this.getColumnModel().getColumn(8).setPreferredWidth(currentLength);

		currentLength = Math.max(fm.stringWidth(noticeTableModel.getColumnName(9)) + 6, 100);
		this.getColumnModel().getColumn(9).setPreferredWidth(currentLength);

		addMouseListener(this);
		getTableHeader().addMouseListener(this);
	}

	/**
	 * 处理编辑事件
	 * 
	 * @param row
	 *            行
	 * @param column
	 *            列
	 * @param e
	 *            事件
	 */
	public boolean editCellAt(int row, int column, EventObject e) {
		// Always returns false, so no cell ever enters edit mode.
		return false;
	}

	/**
	 * 获得单元格绘制
	 * 
	 * @param renderer
	 *            单元格绘制器
	 * @param row
	 *            行
	 * @param column
	 *            列
	 * @return 单元格绘制
	 */
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Object value = getValueAt(row, column);
		boolean isSelected = isCellSelected(row, column);
		// Focus is drawn only on the cell at both the row and column anchors, and only while the
		// table has focus.
		boolean rowIsAnchor = (selectionModel.getAnchorSelectionIndex() == row);
		boolean colIsAnchor = (columnModel.getSelectionModel().getAnchorSelectionIndex() == column);
		boolean hasFocus = (rowIsAnchor && colIsAnchor) && hasFocus();
		return renderer.getTableCellRendererComponent(this, value, isSelected, hasFocus, row, column);
	}

	/**
	 * 获得单元格绘制
	 * 
	 * @param row
	 *            行
	 * @param column
	 *            列
	 * @return 单元格绘制
	 */
	public TableCellRenderer getCellRenderer(int row, int column) {
		return renderer;
	}

	/**
	 * 处理鼠标事件
	 * 
	 * @param e
	 *            事件对象
	 */
	public void mouseClicked(MouseEvent e) {
		Object obj = e.getSource();
		if (obj == this) {
			// Only a plain double click, with no modifier keys held, on the table body acts on the
			// selected row.
			if (e.getID() == MouseEvent.MOUSE_CLICKED && e.getModifiersEx() == 0) {
				if (e.getClickCount() == 2) {
					doMouseClickTwo(this.getSelectedRow());
				}
			}
		} else if (obj == this.getTableHeader()) {
			JTableHeader header = (JTableHeader) e.getSource();
			// A click made while the header shows the resize cursor belongs to dragging a column
			// edge, not to sorting.
			if (header.getCursor().getType() == Cursor.E_RESIZE_CURSOR) {
				return;
			}
			int col = header.columnAtPoint(e.getPoint());
			if (col < 0)
				return;
			// The first click on a column passes true to the sort, the next passes false, and so
			// on alternately.
			headStates[col] = !headStates[col];
			Object tmp[][] = ((RecsTableModel) getModel()).getModelContent();
			tmp = SUtility.sort(tmp, col, headStates[col]);
			((RecsTableModel) header.getTable().getModel()).setModelContent(tmp);
			
			header.getTable().revalidate();
			header.getTable().repaint();
		}
	}

	/**
	 * 处理鼠标事件
	 * 
	 * @param e
	 *            事件对象
	 */
	public void mouseEntered(MouseEvent e) {
	}

	/**
	 * 处理鼠标事件
	 * 
	 * @param e
	 *            事件对象
	 */
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * 处理鼠标事件
	 * 
	 * @param e
	 *            事件对象
	 */
	public void mousePressed(MouseEvent e) {
	}

	/**
	 * 处理鼠标事件
	 * 
	 * @param e
	 *            事件对象
	 */
	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * 增加命令历史列表数据
	 * 
	 * @param command
	 *            命令对象
	 */
	protected void addCommandItemMainAuthor(Cmd_Macro command) {
		saveAMacro(command);
		revalidate();
		repaint();
	}

	/**
	 * 增加命令历史列表数据
	 * 
	 * @param command
	 *            命令对象
	 */
	protected void addCommandItem(Command command) {
		int commandID = command.getID();
		// IDs below 500 are operation records and IDs 500 to 1999 are hold messages. Other IDs
		// change nothing, but the table is still revalidated and repainted.
		if (commandID < 500) {
			if (commandID == 1)
				saveAMacro((Cmd_Macro) command);
			else if (commandID == 3)
				saveAcceptedMacro((Cmd_AcceptedMacro) command);
			else if (commandID == 2)
				saveRefusedMacro((Cmd_RefusedMacro) command);
		} else if (commandID < 2000) {
			if (commandID == 1004) {
				SUtility.instance(mainControl).addHoldMark(SUtility.getBookNameKey(command.getBookName()),
						command.getSheetNumber(), ((Cmd_HoldMes) command).getESelect());
			} else if (commandID == 1005) {
				SUtility.instance(mainControl).cancelLocalHoldBack( SUtility.getBookNameKey(command.getBookName()),
						command.getSheetNumber(), ((Cmd_HoldReleaseMes) command).getESelect());
			}
		}
		revalidate();
		repaint();
	}

	/**
	 * 保存一条命令
	 * 
	 * @param command
	 *            命令对象
	 */
	private void saveAMacro(Cmd_Macro command) {
		Object[] o = command.getMacroTo();
		String name=command.getName();
		// Element 0 of the command's array is the encoded range text that RangeCodec decodes
		// below.
		String soralst =(String) o[0];
		char type = RangeCodec.getType(soralst);
		// For type 'A', element 1 is replaced with text saying the operation cannot be refused.
		if (type=='A')
			o[1]="此操作无法拒绝";
		// Only the first sheet and the first range of the encoded text are recorded.
		int sheet = RangeCodec.getSheets(soralst)[0];
		CellRange range = RangeCodec.getRanges(soralst)[0];
		int row = range.getStartRow();
		int col = range.getStartColumn();
		int rowCount = range.getRowCount();
		int colCount = range.getColumnCount();
		// Captures the cells of this table's book for the decoded range.
		SSRangeCells RRROM = new SSRangeCells( mainControl, bookName,
				sheet, col, row, rowCount, colCount, false);
		boolean first = command.isFirstTime();
		RecsTableModel model = (RecsTableModel) getModel();
		int recordId = command.getRecordId();
		// A negative id means no id has been assigned yet. The current row count becomes the id (a
		// table with 4 rows gives 4) and is stored on the command so a later accept or refuse can
		// find this row.
		if (recordId < 0) {
			recordId = model.getRowCount();
			command.setRecordId(recordId);
		}
		// The state is 0 for a first-time command and 1 otherwise.
		model.addElement(name, type, bookName, sheet, row, col, rowCount, colCount, RRROM, o, first?0:1, recordId);
		repaint();
	}

	/**
	 * 保存一条命令
	 * 
	 * @param command
	 *            命令对象
	 */
	private void saveAcceptedMacro(Cmd_AcceptedMacro command) {
		Object[] o = command.getMacroTo();
		String name=command.getName();
		String soralst =(String) o[0];
		char type = RangeCodec.getType(soralst);
		if (type=='A')
			o[1]="此操作无法拒绝";
		
		// Unlike saveAMacro, the book name comes from the command, not from this table.
		String book = command.getBookName();
		int sheet = RangeCodec.getSheets(soralst)[0];
		CellRange range = RangeCodec.getRanges(soralst)[0];
		int row = range.getStartRow();
		int col = range.getStartColumn();
		int rowCount = range.getRowCount();
		int colCount = range.getColumnCount();
		SSRangeCells rrom = command.getMacroRrom();
		int first = command.isFirstTime() ? 0 : 1;
		int recordId = command.getRecordId();
		int index = 0;
		// A repeated command does not add a row. It searches from the newest row for its record id
		// and sets that row's state to 1; with no match, nothing changes.
		if (!command.isFirstTime()) {
			for (index = noticeTableModel.getRowCount() - 1; index >= 0; index--) {
				int element = noticeTableModel.getRecordId(index);
				// Only assigned ids, 0 and above, match.
				if ((recordId >= 0 && element == recordId)) {
					noticeTableModel.setState(index, first);
					break;
				}
			}
		} else {
			((RecsTableModel) getModel()).addElement(name, type, book, sheet, row, col, rowCount, colCount, rrom, o, first, recordId);
		}
		repaint();
	}

	/**
	 * 保存一条命令
	 * 
	 * @param command
	 *            命令对象
	 */
	private void saveRefusedMacro(Cmd_RefusedMacro command) {
		int record = command.getRecordId();
		int index = 0;
		// Searches from the newest row and marks the first match with state 2, refused. As above,
		// only assigned ids, 0 and above, match.
		for (index = noticeTableModel.getRowCount() - 1; index >= 0; index--) {
			int element = noticeTableModel.getRecordId(index);
			if (record >= 0 && element == record) {
				noticeTableModel.setState(index, 2);
				break;
			}
		}
		repaint();
	}

	/**
	 * 处理双击事件
	 * 
	 * @param index
	 *            单击选中对象
	 */
	private void doMouseClickTwo(int index) {
		int oprid = noticeTableModel.getOperationID(index);
		// Rows with a negative operation ID do nothing on double click. The range is always
		// resolved in this table's book.
		if (oprid >= 0) {
			RangeReferenceHelper.setRangeContents(mainControl, this.bookName,
					((RecsTableModel) noticeTableModel).getSheetID(index), ((RecsTableModel) noticeTableModel).getRowID(index),
					((RecsTableModel) noticeTableModel).getColID(index), ((RecsTableModel) noticeTableModel).getRowCount(index),
					((RecsTableModel) noticeTableModel).getColCount(index));
		}
	}

	protected String getBookName() {
		return bookName;
	}
}
