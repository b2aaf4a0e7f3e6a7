/*
 * Builds the null-layout Swing panel of the export wizard where the user names a new database
 * table and one field per column of the model's selected cell range. The constructor reads the
 * range and sheet from the TableSyncModel, proposes field names from the range's first row,
 * creates one FieldSyncRecord per column and stores them in the model. A scroll bar and the mouse
 * wheel page through parallel arrays of row labels, name fields and status labels, showing
 * visibleRows of them at a time. Focus and key events revalidate the names and write accepted ones
 * back into the records, and isInputValid runs the table-name and field-name checks.
 */
package app.export.wizard;

import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.formula.shared.SharedFormula;
import app.media.CloneableValue;
import emo.ss1.attr.ObjectValue;
import app.solid.image.SolidPictureContent;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import app.export.dbsync.FieldSyncRecord;
import app.export.dbsync.TableSyncModel;
import app.ui.PushButton;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.MnemonicLabel;
import app.ui.TextLabel;

import emo.commonkit.font.FontMapper;
import emo.commonkit.font.FontUtil;
import app.paste.CellRange;
import emo.doors.model.DoorsObjectFactory;
import emo.interfaces.macro.MacroComponent;
import app.system.MessageDialog;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;

class NewTablePanel extends JPanel implements AdjustmentListener, ActionListener, KeyListener, MouseWheelListener, FocusListener {
	private ExportWizardDialog app;
	private TableSyncModel model;
	/**
	 * rowLabels, nameFields and statusLabels are parallel arrays of length fieldCount; index i
	 * belongs to sheet column startCol + i.
	 */
	private MnemonicLabel[] rowLabels;
	private InputField[] nameFields;
	private MnemonicLabel[] statusLabels;
	/**
	 * Rows shown at once; the rows panel height and the scroll bar range are both derived from it.
	 */
	private int visibleRows = 8;
	private PushButton moreButton;
	private InputField tableNameField;
	private IconCheckBox autoNumberCheck;
	private int fieldCount;
	private Sheet tableInfo;
	private JScrollBar scrollBar;
	private JPanel rowsPanel;
	private Color background;
	/**
	 * First displayed row, kept from the last scroll event so scrollRows can tell scrolling down
	 * from scrolling up.
	 */
	private int scrollOffset = 0;
	int preferredWidth;
	int preferredHeight;
	/**
	 * Characters that isValidFieldName rejects in both field names and the table name.
	 */
	private char[] illegalChars = { '?', '*', ':', '.', '`', '!', '[', ']', '\'', '/', '\\', '|', '>', '<' };
	/**
	 * Truncation limit used by toFieldName: 10 in MODE_SHORT, 64 otherwise, reset by
	 * updateMaxNameLength.
	 */
	private int maxNameLength = 64;
	private static final long serialVersionUID = 1;

	NewTablePanel(ExportWizardDialog sb, TableSyncModel model, Color background) {
		this.app = sb;
		this.model = model;
		this.tableInfo = model.getSheet();
		this.background = background;

		CellRange range = model.getRange();
		// fieldCount is fixed here, and refreshFields later reuses the arrays sized from it.
		fieldCount = range.getColumnCount();

		buildLayout(range);
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		int rot = e.getWheelRotation();
		if (rot == 0) {
			return;
		}
		// One wheel notch moves one row; setValue clamps to the bar's range and reaches
		// adjustmentValueChanged only when the bar has a listener, which it has only if there are
		// hidden rows.
		scrollBar.setValue(scrollBar.getValue() + rot);
	}

	private void buildLayout(CellRange range) {
		setLayout(null);
		int y = 0;
		int width = 400;

		TextLabel labTableNote = new TextLabel();
		// Line count is the rounded-up text width divided by the usable width of 384 using integer
		// division, plus one; a 500-pixel string gives 1 + 1 = 2 lines, a 300-pixel string gives
		// 1.
		int lines = (int) Math.ceil(
				(float) FontUtil.getFontMetrics(labTableNote.getFont()).stringWidth("将所选数据作为所选数据库或数据库文件的一个新表。"))
						/ (width - 8 * 2) + 1;
		labTableNote.setLineWrap(false);
		labTableNote.setOpaque(true);
		labTableNote.setBackground(background);
		labTableNote.setText("将所选数据作为所选数据库或数据库文件的一个新表。");
		labTableNote.setBounds(8, y, width - 8 * 2, 20 * lines);
		add(labTableNote);
		y += 20 * lines + 6;

		int x = 8;
		FontMetrics fm = FontUtil.getFontMetrics(new MnemonicLabel("").getFont());
		// The label gets its text width plus 8, and the input field fills the rest of the row.
		int w = (int) Math.ceil((float) fm.stringWidth("新表名称(N):")) + 8;
		tableNameField = new InputField();
		tableNameField.attachTo(this, x, y, new MnemonicLabel("新表名称(N):", 'N'), w, app);
		tableNameField.setSize(width - x - 8 - w, 20);
		// Spaces become underscores, the same substitution validateTableName applies.
		tableNameField.setText(tableInfo.getName().replace(" ", "_"));
		tableNameField.addFocusListener(this);
		tableNameField.requestFocus();
		y += 32;

		x = 8;
		w = (int) Math.ceil((float) fm.stringWidth("字段定义:")) + 8;
		MnemonicLabel label = new MnemonicLabel("字段定义:");
		label.setBounds(x, y, w, 20);
		add(label);
		y += 26;

		rowLabels = new MnemonicLabel[fieldCount];
		statusLabels = new MnemonicLabel[fieldCount];
		int maxW = 0;
		int startRow = range.getRow();
		int rowCount = range.getRowCount();
		int startCol = range.getColumn();
		FontMetrics fm2 = FontUtil.getFontMetrics(labTableNote.getFont());
		for (int i = 0; i < fieldCount; i++) {
			String s = SheetUtil.formatReference(0, 0, i + startCol, startRow, 1, rowCount, false,
					EmbedHelper.isEnabled());
			int index = s.indexOf(':');
			// A single-cell reference has no colon, so it is doubled to make every row label read
			// as start:end.
			if (index == -1) {
				s = s + ':' + s;
			}

			// maxW grows to the widest reference text so the area column fits every row label and
			// its header.
			int stringW = (int) Math.ceil((float) fm2.stringWidth(s));
			if (stringW > maxW) {
				maxW = stringW;
			}
			label = new MnemonicLabel(s);
			label.setBorder(BorderFactory.createLineBorder(Color.gray));
			label.setHorizontalAlignment(SwingConstants.CENTER);
			rowLabels[i] = label;

			label = new MnemonicLabel("字段名合法");
			label.setForeground(Color.green);
			statusLabels[i] = label;
		}

		x = 8;
		label = new MnemonicLabel("区域");
		w = (int) Math.ceil((float) fm2.stringWidth("区域"));
		if (w > maxW) {
			maxW = w;
		}
		label.setBounds(x, y, 8 + maxW, 20);
		label.setBorder(BorderFactory.createLineBorder(Color.gray));
		label.setHorizontalAlignment(SwingConstants.CENTER);
		add(label);
		// Columns overlap by one pixel so adjacent borders merge; the same happens with x + 99
		// after the 100-wide name column.
		x = x + (8 + maxW - 1);

		label = new MnemonicLabel("字段名");
		label.setBounds(x, y, 100, 20);
		label.setBorder(BorderFactory.createLineBorder(Color.gray));
		label.setHorizontalAlignment(SwingConstants.CENTER);
		add(label);
		x = x + 99;

		label = new MnemonicLabel("状态");
		// The status column takes the remaining width: with maxW of 60 it is 400 - 24 - 100 - 60 +
		// 2 = 218.
		int nameStatusMouseControl = width - 24 - 100 - maxW + 2;
		label.setBounds(x, y, nameStatusMouseControl, 20);
		label.setBorder(BorderFactory.createLineBorder(Color.gray));
		label.setHorizontalAlignment(SwingConstants.CENTER);
		add(label);
		y += 20;

		rowsPanel = new JPanel();

		rowsPanel.setLayout(null);
		rowsPanel.setBackground(background);
		rowsPanel.setOpaque(true);
		// Rows sit 19 pixels apart but are 20 high so borders overlap; 8 rows need 160 - 8 = 152
		// pixels.
		int scrollHeight = 20 * visibleRows - visibleRows;
		rowsPanel.setBounds(8, y, width - 8 * 2 - 20, scrollHeight);
		add(rowsPanel);

		rowsPanel.setBorder(BorderFactory.createLineBorder(Color.gray));

		nameFields = new InputField[fieldCount];
		String fieldValue = "FIELD";
		int seed = 1;
		startCol = range.getColumn();
		FieldSyncRecord[] fsrs = new FieldSyncRecord[fieldCount];
		// Must run before toFieldName so truncation uses the current mode's limit.
		updateMaxNameLength();
		for (int i = 0; i < fieldCount; i++) {
			int colIndex = i + startCol;
			Object field = tableInfo.getCellValue(startRow, colIndex);
			String temp = "";
			// A header cell becomes the name only when the model asks for value names and the cell
			// is not an embedded object; otherwise the name is FIELD plus the 1-based position,
			// e.g. FIELD3 for the third column.
			if ((field != null) && (!isReferenceValue(field)) && (model.isUseValueNames())) {
				temp = toFieldName(field, seed);
			} else {
				temp = fieldValue + seed;
			}
			seed++;

			x = 0;
			int rowY = i * 19;

			rowLabels[i].setBounds(x, rowY, 8 + maxW, 20);
			rowsPanel.add(rowLabels[i]);
			x = x + (8 + maxW - 1);

			InputField field3 = new InputField(temp, 100);
			field3.setBorder(BorderFactory.createLineBorder(Color.gray));

			fsrs[i] = new FieldSyncRecord();
			fsrs[i].setName(temp);
			// Each record is registered under its sheet column index here and also collected into
			// the array handed to setFieldRecords after the loop.
			model.setFieldRecord(colIndex, fsrs[i]);

			field3.setBounds(x, rowY, 100, 20);
			rowsPanel.add(field3);
			nameFields[i] = field3;
			nameFields[i].addFocusListener(this);
			nameFields[i].addKeyListener(this);
			x = x + 99;

			statusLabels[i].setBounds(x, rowY, nameStatusMouseControl, 20);
			statusLabels[i].setBorder(BorderFactory.createLineBorder(Color.gray));
			rowsPanel.add(statusLabels[i]);

			int j = i;
			// This first check compares only with earlier rows, case-insensitively, so of two
			// equal names only the later one is marked red.
			while (--j >= 0) {
				if (temp.equalsIgnoreCase(nameFields[j].getText())) {
					statusLabels[i].setText("字段名不能重名");
					statusLabels[i].setForeground(Color.red);
					break;
				}
			}
			// Rows past the window are built but hidden until scrollRows places them.
			if (i > visibleRows - 1) {
				rowLabels[i].setVisible(false);
				nameFields[i].setVisible(false);
				statusLabels[i].setVisible(false);
			}
		}
		model.setFieldRecords(fsrs);

		moreButton = new PushButton("...");
		moreButton.setVerticalAlignment(SwingConstants.CENTER);
		// x is 400 - 16 - 40 = 344, which equals the rows panel width of 364 minus 20, the
		// position later code computes from rowsPanel.getWidth().
		moreButton.setBounds(width - 8 * 2 - 20 * 2, 0, 20, 20);
		rowsPanel.add(moreButton);
		moreButton.addActionListener(this);

		scrollBar = new JScrollBar(SwingConstants.VERTICAL);
		int extend = fieldCount - visibleRows;
		if (extend > 0) {
			scrollBar.setMaximum(extend);
			// After setVisibleAmount(1) the value range is 0 to extend, so start + visibleRows - 1
			// stays inside the arrays; with 12 fields extend is 4 and start 4 shows rows 4 to 11.
			scrollBar.setValues(0, extend + 1, 0, extend + 1);
			scrollBar.setUnitIncrement(1);
			scrollBar.setBlockIncrement(visibleRows);
			scrollBar.setVisibleAmount(1);
			scrollBar.setAutoscrolls(true);
			scrollBar.addAdjustmentListener(this);
		} else {
			// With no more fields than visibleRows every row is already visible and no adjustment
			// listener is attached.
			scrollBar.setEnabled(false);
		}
		rowsPanel.addMouseWheelListener(this);
		scrollBar.setBounds(width - 8 - 20, y, 20, scrollHeight);
		scrollBar.addMouseWheelListener(this);
		add(scrollBar);
		y += scrollHeight + 6;

		autoNumberCheck = new IconCheckBox();
		autoNumberCheck.setText("需要自动编号(A)");
		autoNumberCheck.setMnemonic('A');
		w = (int) Math.ceil((float) FontUtil.getFontMetrics(autoNumberCheck.getFont()).stringWidth("需要自动编号(A)")) + 40;

		autoNumberCheck.setBounds(8, y, w, 20);
		add(autoNumberCheck);
		autoNumberCheck.addActionListener(this);
		y += autoNumberCheck.getHeight();

		preferredWidth = width;
		preferredHeight = y;
	}

	public void refreshTableName() {
		// MODE_DEFAULT gets the fixed name table1; other modes get the sheet name with spaces
		// replaced.
		if (model.getMode() == model.MODE_DEFAULT) {
			tableNameField.setText("table1");
		} else {
			tableNameField.setText(tableInfo.getName().replace(" ", "_"));
		}
	}

	/**
	 * Regenerates every field name the way the constructor does, overwriting user edits, then
	 * revalidates, moves the more button to the top row and resets the offset and current index to
	 * 0.
	 */
	public void refreshFields() {
		updateMaxNameLength();

		int seed = 1;
		String fieldValueBase = "FIELD";
		CellRange range = model.getRange();
		int startCol = range.getColumn();
		int startRow = range.getRow();
		FieldSyncRecord[] fsrs = model.getFieldRecords();

		for (int i = 0; i < fieldCount; i++) {
			int colIndex = i + startCol;
			Object field = tableInfo.getCellValue(startRow, colIndex);
			String temp = "";
			if ((field != null) && (!isReferenceValue(field)) && (model.isUseValueNames())) {
				temp = toFieldName(field, seed);
			} else {
				temp = fieldValueBase + seed;
			}
			seed++;

			fsrs[i].setName(temp);
			model.setFieldRecord(colIndex, fsrs[i]);
			nameFields[i].setText(temp);
		}
		validateFieldNames();
		moreButton.setLocation(rowsPanel.getWidth() - 20, 0);

		scrollOffset = 0;
		model.setCurrentIndex(0);
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		int start = e.getValue();
		scrollRows(start);
		// scrollRows reads the old scrollOffset, so the assignment has to come after it.
		scrollOffset = start;
	}

	private void scrollRows(int start) {
		// Removing all children and re-adding only the rows start to start + visibleRows - 1
		// leaves every other row out of the panel.
		rowsPanel.removeAll();

		rowsPanel.setOpaque(true);
		rowsPanel.setLayout(null);

		boolean show = false;
		for (int i = 0; i < visibleRows; i++) {
			int x = 0;
			int y = i * 19;
			rowLabels[(i + start)].setLocation(x, y);
			rowLabels[(i + start)].setVisible(true);
			rowsPanel.add(rowLabels[(i + start)]);
			// The x position comes from the label's own width, minus one, so the name field
			// overlaps its border.
			x = x + (rowLabels[(i + start)].getWidth() - 1);
			nameFields[(i + start)].setLocation(x, y);
			nameFields[(i + start)].setVisible(true);
			nameFields[(i + start)].setCaretPosition(0);
			rowsPanel.add(nameFields[(i + start)]);

			if (i + start == model.getSelectedIndex()) {
				show = true;
			}
			x = x + 99;
			statusLabels[(i + start)].setLocation(x, y);
			statusLabels[(i + start)].setVisible(true);
			rowsPanel.add(statusLabels[(i + start)]);
		}
		// The more button and focus go to the selected row if it is visible, else to the first row
		// when scrolling down or the last when scrolling up; with offset 0 and selection 1,
		// scrolling to 3 focuses row 3 and makes it current.
		if (show) {
			moreButton.setLocation(rowsPanel.getWidth() - 20, nameFields[model.getSelectedIndex()].getY());
			rowsPanel.add(moreButton);
			nameFields[model.getSelectedIndex()].requestFocus();
		} else if (start > scrollOffset) {
			moreButton.setLocation(rowsPanel.getWidth() - 20, nameFields[start].getY());
			rowsPanel.add(moreButton);
			nameFields[start].requestFocus();

			model.setCurrentIndex(start);
		} else {
			moreButton.setLocation(rowsPanel.getWidth() - 20, nameFields[(start + visibleRows - 1)].getY());
			rowsPanel.add(moreButton);
			nameFields[(start + visibleRows - 1)].requestFocus();

			model.setCurrentIndex(start + visibleRows - 1);
		}
		rowsPanel.setBackground(background);
		rowsPanel.repaint();
	}

	public void onIndexChanged(int i) {
	}

	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		if (obj == moreButton) {
			// The dialog receives the same model, so field properties it edits land in the records
			// built here.
			FieldPropertyDialog dlg = new FieldPropertyDialog(app, true, model);
			dlg.show();
		} else if (obj == autoNumberCheck) {
			model.setAutoNumber(autoNumberCheck.isSelected());

		}
	}

	/**
	 * Cells holding these object types yield no text name, so their columns fall back to FIELDn.
	 */
	private boolean isReferenceValue(Object obj) {
		return ((obj instanceof ObjectValue)) || ((obj instanceof SolidPictureContent))
				|| ((obj instanceof CloneableValue)) || ((obj instanceof MacroComponent));
	}

	/**
	 * After this the row arrays are null, so validation, focus and scroll handlers must not run
	 * again.
	 */
	protected void releaseRows() {
		removeMouseWheelListener(this);
		for (int i = rowLabels.length; i-- > 0;) {
			rowLabels[i] = null;
			nameFields[i] = null;
			statusLabels[i] = null;
		}
		rowLabels = null;
		nameFields = null;
		statusLabels = null;
	}

	public void focusGained(FocusEvent e) {
		Object obj = e.getSource();
		// The table name field matches no entry, so its focus leaves the more button and current
		// index unchanged.
		for (int i = nameFields.length - 1; i >= 0; i--) {
			if (nameFields[i] == obj) {
				moreButton.setLocation(rowsPanel.getWidth() - 20, nameFields[i].getY());
				model.setCurrentIndex(i);
				break;
			}
		}
	}

	public void focusLost(FocusEvent e) {
		// Leaving the table name field can show an error dialog; leaving any name field
		// revalidates every field name.
		if (e.getSource() == tableNameField) {
			validateTableName();
		} else {
			validateFieldNames();
		}
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
		// Revalidating on each key release keeps the status column current while typing.
		validateFieldNames();
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Each row is checked in order for empty text, illegal characters and a case-insensitive
	 * duplicate; only a row passing all three copies its text into its record, so a record keeps
	 * its last accepted name.
	 */
	private void validateFieldNames() {
		FieldSyncRecord[] fsrs = model.getFieldRecords();
		int j;
		int l = nameFields.length;
		for (int i = 0; i < l; i++) {

			int caret = nameFields[i].getCaretPosition();
			nameFields[i].setText(nameFields[i].getText().replace(" ", "_"));
			// setText moves the caret, so the old position is restored, clamped to the new length.
			nameFields[i].setCaretPosition(Math.min(caret, nameFields[i].getText().length()));
			String temp = nameFields[i].getText();
			if ((temp == null) || (temp.length() == 0)) {
				statusLabels[i].setText("字段名不能为空");
				statusLabels[i].setForeground(Color.red);
				continue;
			}
			if (!isValidFieldName(temp)) {
				statusLabels[i].setText("字段名不能包含非法字符");
				statusLabels[i].setForeground(Color.red);
				continue;
			}
			boolean bNormal = true;
			for (j = 0; j < l; j++) {
				// Unlike the initial build, both members of a duplicate pair are marked red here.
				if ((j == i) || (!temp.equalsIgnoreCase(nameFields[j].getText()))) {
					continue;
				}
				statusLabels[i].setText("字段名不能重名");
				statusLabels[i].setForeground(Color.red);
				bNormal = false;
				break;
			}
			if (!bNormal) {
				continue;
			}
			statusLabels[i].setText("字段名合法");
			statusLabels[i].setForeground(Color.black);
			fsrs[i].setName(nameFields[i].getText());
		}
	}

	public String getTableName() {
		return tableNameField.getText();
	}

	/**
	 * The cell type id chooses the source: a formula value counts only if its result is a String,
	 * a group of ids use toString with spaces replaced, and a shared formula uses its cell text.
	 * Newlines are removed and text is cut to maxNameLength, so 15 characters in MODE_SHORT become
	 * 10; anything else yields FIELD plus seed.
	 */
	private String toFieldName(Object field, int seed) {
		String fieldValue = null;
		switch (DoorsObjectFactory.getTypeId(field.getClass())) {
		case 2883584:
			Object value = ((FormulaValue) field).getResult();
			if ((value instanceof String)) {
				fieldValue = value.toString();
			}
			break;
		case -1879048210:
		case -1879048209:
		case -1879048208:
		case -1879048207:
		case -1879048201:
			fieldValue = field.toString().replace(" ", "_");
			break;
		case 995328:
			fieldValue = SheetUtil.getCellText((SharedFormula) field);
		}
		if (fieldValue != null) {
			fieldValue = fieldValue.replace("\n", "");
			if (fieldValue.length() > maxNameLength) {
				return fieldValue.substring(0, maxNameLength);
			}
			return fieldValue;
		}
		return "FIELD" + seed;
	}

	private boolean isValidFieldName(String s) {
		if ((s == null) || (s.length() == 0)) {
			return false;
		}
		// In MODE_DEFAULT any text that FontMapper reports as full-width is rejected.
		if ((model.getMode() == model.MODE_DEFAULT) && (FontMapper.isFullWidthText(s))) {
			return false;
		}
		// The loop checks illegalChars from last index to first and fails on the first one found.
		int i = illegalChars.length - 1;
		do {
			if (i < 0) {
				break;
			}
			if (s.indexOf(illegalChars[i]) != -1) {
				return false;
			}
		} while (i-- > 0);
		return true;
	}

	private void updateMaxNameLength() {
		if (model.getMode() == model.MODE_SHORT) {
			maxNameLength = 10;
		} else {
			maxNameLength = 64;
		}
	}

	/**
	 * Returns false after showing one error dialog for the first failed check: empty, longer than
	 * 64 characters, or failing the field-name character rules.
	 */
	private boolean validateTableName() {
		tableNameField.setText(tableNameField.getText().replace(" ", "_"));

		String temp = tableNameField.getText();
		if ((temp == null) || (temp.length() == 0)) {

			MessageDialog.showErrorCode("c11597");

			return false;
		}
		if (temp.length() > 64) {

			MessageDialog.showErrorCode("c11598");

			return false;
		}
		if (!isValidFieldName(temp)) {

			MessageDialog.showErrorCode("w11615");

			return false;
		}
		int mode = model.getMode();
		// In these modes no database lookup is made and a name that passes the checks is accepted.
		if ((mode == model.MODE_SHORT) || (mode == model.MODE_LINKED) || (mode == model.MODE_OTHER_A)
				|| (mode == model.MODE_OTHER_B)) {
			return true;
		}
		Statement stmt = null;
		try {
			stmt = app.getConnectionPool().getConnection(model.getDataSourceName()).createStatement();
			// A successful query means a table of that name resolved, so the name is refused; any
			// exception falls through to acceptance.
			if (stmt.executeQuery("select * from " + temp) != null) {

				MessageDialog.showErrorCode("c11599");

				return false;
			}
		} catch (Exception e) {
			// a failing query means no table of that name exists yet
		} finally {
			// The statement is closed whether the query succeeded or threw, and errors from
			// closing are ignored.
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
				}
			}
		}
		return true;
	}

	private boolean checkAllFieldsValid() {
		validateFieldNames();
		// Status labels are scanned from the last row down, so when several rows fail, the
		// highest-numbered failing row gets the error and the focus.
		int i = statusLabels.length;
		do {
			if (--i < 0) {
				return true;
			}
		} while ("字段名合法".equalsIgnoreCase(statusLabels[i].getText()));

		MessageDialog.showErrorCode("w11614");

		nameFields[i].requestFocus();
		return false;
	}

	public boolean isInputValid() {
		// Field names are checked only when the table name passes, so at most one error dialog
		// appears per call.
		if (!validateTableName()) {
			return false;
		}

		return checkAllFieldsValid();
	}
}
