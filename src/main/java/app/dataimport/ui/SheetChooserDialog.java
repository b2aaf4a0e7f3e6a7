/*
 * Modal chooser that lists every sheet of a workbook in a read-only table so the user can pick
 * one, with a checkbox that says whether the first row holds column titles. After the dialog
 * closes, callers read isCancelled, getSelectedSheet and hasHeaderRow. The cancelled flag starts
 * true and only confirmSelection clears it, either through OK or a double click. The table is
 * built before the buttons because their positions come from the table's fixed bounds.
 */
package app.dataimport.ui;

import app.dialog4.SortHeaderRenderer;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.sheet.util.ColorUtil;
import app.ui.PushButton;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.ThemeManager;

import emo.enative.ENativeMethods;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumnModel;

public class SheetChooserDialog extends KeyNavDialog implements ActionListener {
    private static final long serialVersionUID = 1L;

	/**
	 * Shared by all instances: init returns the position to keep, and the next dialog opens there.
	 */
	private static int lastPosition;

	private JTable table;
	private ReadOnlyTableModel tableModel;
	private Vector sheets;
	private Sheet selectedSheet;
	private IconCheckBox headerCheckBox;
	private boolean cancelled;
	private IWorkbook workbook;
	private File file;
	
	public SheetChooserDialog(Frame frame, IWorkbook workbook, File file){
		super(frame, true);
		this.workbook = workbook;
		this.file = file;
		sheets = workbook.getSheets();
		buildUi();
	}
	
	private void buildUi(){
		// Starting as cancelled means any close other than confirmSelection reports a cancel.
		cancelled = true;
		setTitle("选定工作表");
		buildTable();
		
		int BUTTON_WIDTH = 74;
		int BUTTON_HEIGHT = 22;
		int LABEL_HEIGHT = 18;
		int BUTTON_MARGIN = 8;

		// The table bounds are set to 444x106 in buildTable, so y = 118 and BUTTON_X2 = 444 - 148
		// - 16 = 280, which puts Cancel at x = 362.
		int y = table.getHeight() + 12;
		final int BUTTON_X2 = table.getWidth() - 2 * BUTTON_WIDTH - 2 * BUTTON_MARGIN;

		headerCheckBox = new IconCheckBox();
		headerCheckBox.setText("数据首行包含列标题(F)");
		headerCheckBox.setMnemonic('F');
		headerCheckBox.showAt(contentPanel, BUTTON_MARGIN, y);

		int x = BUTTON_X2;
		defaultButton = new PushButton("确定", contentPanel, x,y, this);
		defaultButton.setSize(BUTTON_WIDTH, BUTTON_HEIGHT);
		defaultButton.addActionListener( this);

		x += BUTTON_WIDTH + BUTTON_MARGIN;
		altButton = new PushButton("取消", contentPanel, x, y, this);
		altButton.setSize(BUTTON_WIDTH, BUTTON_HEIGHT);
		
		// With the 444x106 table this gives a client area of 460 by 146.
		int CLIENT_WIDTH = table.getWidth() + 2 * (8);
		int CLIENT_HEIGHT = table.getHeight() + LABEL_HEIGHT + BUTTON_HEIGHT;
		lastPosition = init(lastPosition, 
			CLIENT_WIDTH, CLIENT_HEIGHT);
	}

	
	String formatCreatedTime(File file){
		// the creation time is only read through the native methods
		if (ThemeManager.osType == 0){
			long[] timeInfo = new long[3];
			if (ENativeMethods.getFileTimeInfo(file.getAbsolutePath(), timeInfo)){
				return DateFormat.getDateTimeInstance().format(new Date(timeInfo[0])); 
			}
		}
		
		return "(未知)";
	}
	
	String formatModifiedTime(File file){
		// File.lastModified returns 0 when the time cannot be read, which is shown as unknown.
		return (file.lastModified() == 0)? "(未知)" : 
			DateFormat.getDateTimeInstance().format(new Date(file.lastModified()));  		
	}
	
	private void buildTable(){
		// Row i is built from sheet i, with "$" appended to the name, an empty description, and
		// the same file times in every row, so a selected row index maps straight back into
		// sheets.
		int i = sheets.size();
		Object[][] rows = new Object[i][5];
		String createdTime = formatCreatedTime(file);
		String modifiedTime = formatModifiedTime(file);
		while (--i >= 0) {
			rows[i] = new Object[5];
			rows[i][0] = ((Sheet) sheets.elementAt(i)).getName().concat("$");
			rows[i][2] = modifiedTime;
			rows[i][3] = createdTime;
			rows[i][4] = "TABLE";
		}
		String[] headers = { "名称", "说明", "修改时间", "创建时间", "类型" };
		tableModel = new ReadOnlyTableModel(this, rows, headers);

		table = new JTable(tableModel);
		table.getTableHeader().setFont(ThemeManager.defaultFont);
		this.onAttach(table);
		
		TableColumnModel tcm = table.getColumnModel();
		// Each of the five headers gets a left-aligned SortHeaderRenderer.
		for (int i1 = 0; i1 < 5; i1++) {
			SortHeaderRenderer tcr = new SortHeaderRenderer(false);
			tcr.setHorizontalAlignment(SwingConstants.LEFT);

			tcm.getColumn(i1).setHeaderRenderer(tcr);
		}
		
		tcm.getColumn(2).setPreferredWidth(120);
		tcm.getColumn(3).setPreferredWidth(120);
		
		table.setFont(ThemeManager.defaultFont);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setAutoscrolls(false);
		table.setShowGrid(false);
		table.setBackground(ThemeManager.frameBackgroundColor);
		table.getSelectionModel().setSelectionMode(
			ListSelectionModel.SINGLE_SELECTION);
		int height = 106;
		int width = 444;
		table.setBounds(0, 0, width, height);
		table.setSelectionBackground(ColorUtil.selectionBackground);
		table.setSelectionForeground(Color.WHITE);

		JScrollPane sp = new JScrollPane(table);
		sp.getViewport().setBackground(ThemeManager.frameBackgroundColor); // empty space
															// displayed in
															// scroll pane
		table.setRowSelectionInterval(0, 0); // set default selected
		int x = 8;
		int y = 6;
		sp.setBounds(x, y, width, height);
		contentPanel.add(sp);
		
		// A double click confirms the same way as OK.
		table.addMouseListener(new java.awt.event.MouseAdapter() { public void mouseClicked(java.awt.event.MouseEvent e) { if (e.getClickCount() == 2) confirmSelection(); } }); // double click = OK
	}
	
    @Override
	protected String getHelpId(Object obj) {
        return "编辑链接";
    }
		
	public void actionPerformed(ActionEvent ev){

		Object obj = ev.getSource();

 		if (obj == defaultButton) {
			confirmSelection();
		}else{
			// Cancel clears any chosen sheet so that callers see null.
			if (obj == altButton) {
				cancelled = true;
				selectedSheet = null;
			}
		}
	}

	void confirmSelection(){
		cancelled = false;
		int selected = table.getSelectedRow();
		// With no row selected, getSelectedRow returns -1, so selectedSheet stays as it was even
		// though cancelled is now false.
		if (selected >= 0){
			selectedSheet = (Sheet)sheets.get(selected);
		}		
		close();		
	}

	public Sheet getSelectedSheet(){
		return selectedSheet;
	}
	
	public boolean hasHeaderRow(){
		return headerCheckBox.isSelected();
	}
	
	public boolean isCancelled(){
		return cancelled;
	}
}
