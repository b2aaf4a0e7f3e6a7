/*
 * Modal dialog that edits a matrix layout: row and column counts, equal-width and equal-height
 * flags, column and row alignment indices, and two separator byte arrays with one entry per
 * boundary. One constructor starts a new matrix from given counts and keeps the count spinners
 * live. The other reads every value from an existing cell through StyleSet and disables the
 * spinners. Listener callbacks keep the fields in step with the controls and refresh the preview.
 * OK writes all fields into a fresh DocumentSettings and saves it to table tableId, first
 * inserting an equation object when a new matrix has none to go in.
 */
package app.dialog5;

import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;
import app.editor.toolstate.TextDocumentView;
import app.equation.EquationInserter;
import app.equation.EquationSettings;
import app.dialog3.ElementWriter;
import app.equation.model.EquationSupport;
import app.formula.shared.DocumentSettings;
import app.actions.StyleSet;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.BasePanel;
import app.ui.RadioIconButton;
import app.ui.NumberSpinner;
import app.ui.ComponentUtil2;
import app.ui.PushButton;
import app.ui.RadioGroup;
import app.ui.SelectionListener;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MatrixSettingsDialog extends KeyNavDialog
		implements ActionListener, SelectionListener, ChangeListener {
	private static final long serialVersionUID = 1L;
	private CellText cell;
	private boolean equalWidth;
	private boolean equalHeight;
	/**
	 * Index into the three-entry row button array built in buildLayout. The default 1 preselects
	 * the second button, and a stored value outside 0 to 2 would overrun that array.
	 */
	private int rowAlign = 1;
	/**
	 * Index into the five-entry column button array, so it must lie in 0 to 4. The default 1
	 * preselects the second button.
	 */
	private int columnAlign = 1;
	/**
	 * Separator bytes, one per column boundary including both outer edges, so 3 columns give 4
	 * entries. stateChanged resizes the array and actionPerformed writes it out.
	 */
	byte[] colSeparators;
	/**
	 * Same layout for rows: rowCount + 1 entries.
	 */
	byte[] rowSeparators;
	/**
	 * Set from byte-cast spinner values; the spinner paths keep these counts within 1 to 31.
	 */
	int rowCount;
	int colCount;
	private TextDocumentView app;
	private long tableId;
	/**
	 * Places the OK and Cancel column and sizes the dialog in init.
	 */
	int dialogWidth;
	int dialogHeight;
	private RadioGroup rowAlignGroup;
	private RadioGroup columnAlignGroup;
	private RadioIconButton alignLeftBtn;
	private RadioIconButton alignCenterBtn;
	private RadioIconButton alignRightBtn;
	private RadioIconButton alignTopBtn;
	private RadioIconButton alignBaseBtn;
	private RadioIconButton alignBottomBtn;
	private RadioIconButton alignNumericBtn;
	private RadioIconButton alignDecimalBtn;
	private IconCheckBox equalWidthCheck;
	private IconCheckBox equalHeightCheck;
	private MnemonicLabel columnAlignLabel;
	private MnemonicLabel rowAlignLabel;
	private MnemonicLabel colCountLabel;
	private MnemonicLabel rowCountLabel;
	private MnemonicLabel hintLabel;
	private NumberSpinner colCountSpinner;
	private NumberSpinner rowCountSpinner;
	private BasePanel previewPanel;
	/**
	 * Item count of the last row laid out by layoutRow.
	 */
	private int componentCount;
	private int leftX;
	private int topY;
	/**
	 * Set by layoutRow to the x just past its last item, then replaced by the OK and Cancel column
	 * position in buildLayout.
	 */
	private int buttonX;
	/**
	 * Static, so the position init returns is handed to the next dialog instance as its starting
	 * position.
	 */
	private static int savedPosition;

	/**
	 * Starts a new matrix. The separator arrays stay null here, and buildLayout(true) allocates
	 * them filled with zeros.
	 */
	public MatrixSettingsDialog(Frame frame, TextDocumentView app, long tableId, byte rowCount, byte colCount) {
		super(frame, true);
		this.app = app;
		this.tableId = tableId;
		this.colCount = colCount;
		this.rowCount = rowCount;
		setTitle("矩阵设置");
		buildLayout(true);
		// Called last so every control and listener exists before the dialog appears. For a modal
		// dialog it returns only after the dialog closes.
		show();
	}

	/**
	 * Edits an existing matrix. Every value comes from the cell's stored settings, and
	 * buildLayout(false) keeps these separators and disables the count spinners.
	 */
	public MatrixSettingsDialog(Frame frame, TextDocumentView app, long tableId, CellText cell) {
		super(frame, true);
		this.app = app;
		this.tableId = tableId;
		this.cell = cell;
		StyleSet styles = app.getCalcContext().getStyles();
		styles.readColCount(this.cell);
		rowCount = styles.readRowCount(this.cell);
		colCount = styles.readColCount(this.cell);
		equalWidth = styles.readEqualWidth(this.cell);
		equalHeight = styles.readEqualHeight(this.cell);
		columnAlign = styles.readColumnAlign(this.cell);
		rowAlign = styles.readRowAlign(this.cell);
		colSeparators = styles.readColSeparators(this.cell);
		rowSeparators = styles.readRowSeparators(this.cell);
		// Stored separators may be absent. A fresh all-zero array of colCount + 1 then matches the
		// loaded column count, so 4 columns give 5 entries.
		if (colSeparators == null) {
			colSeparators = new byte[colCount + 1];
			int index = 0;
			while (true) {
				if (index >= colSeparators.length) {
					break;
				}
				colSeparators[index] = 0;
				index++;
			}
		}
		// Same fallback for rows, sized rowCount + 1.
		if (rowSeparators == null) {
			rowSeparators = new byte[rowCount + 1];
			int index = 0;

			while (true) {
				if (index >= rowSeparators.length) {
					break;
				}

				rowSeparators[index] = 0;
				index++;
			}
		}

		setTitle("矩阵设置");
		buildLayout(false);
		show();
	}

	/**
	 * Places the alignment groups at the left, the count spinners and equal-size checkboxes in a
	 * column at x 235, the 220 by 220 preview with its hint below it, and OK and Cancel at the
	 * right. When enabled is true, the separator arrays are reset to zeros sized from the current
	 * counts and the spinners get change listeners. When false, the spinners are disabled and the
	 * loaded separators are kept.
	 */
	private void buildLayout(boolean enabled) {
		int i;
		dialogWidth = 380;
		dialogWidth += 0;
		alignLeftBtn = new RadioIconButton("左对齐(L)", false, 'L');
		alignCenterBtn = new RadioIconButton("居中对齐(N)", false, 'N');
		alignRightBtn = new RadioIconButton("右对齐(I)", false, 'I');
		alignNumericBtn = new RadioIconButton("等号对齐(Q)", false, 'Q');
		alignDecimalBtn = new RadioIconButton("小数点对齐(D)", false, 'D');
		JToggleButton[] columnBtns = new JToggleButton[5];
		columnBtns[0] = alignLeftBtn;
		columnBtns[1] = alignCenterBtn;
		columnBtns[2] = alignRightBtn;
		columnBtns[3] = alignNumericBtn;
		columnBtns[4] = alignDecimalBtn;
		// Preselects the stored alignment; columnAlign must lie in 0 to 4 or this index throws.
		columnBtns[columnAlign].setSelected(true);
		// The group reports choices through selected(), which copies the chosen index into
		// columnAlign.
		columnAlignGroup = new RadioGroup(columnBtns, this, this);
		alignTopBtn = new RadioIconButton("上对齐(T)", false, 'T');
		alignBaseBtn = new RadioIconButton("基线对齐(S)", false, 'S');
		alignBottomBtn = new RadioIconButton("下对齐(B)", false, 'B');
		JToggleButton[] rowBtns = new JToggleButton[3];
		rowBtns[0] = alignTopBtn;
		rowBtns[1] = alignBaseBtn;
		rowBtns[2] = alignBottomBtn;
		// rowAlign must lie in 0 to 2 here.
		rowBtns[rowAlign].setSelected(true);
		rowAlignGroup = new RadioGroup(rowBtns, this, this);
		columnAlignLabel = new MnemonicLabel("列对齐");
		rowAlignLabel = new MnemonicLabel("行对齐");
		JComponent[] rowList = getRowAlignButtons();
		leftX = 0;
		topY = 0;
		ComponentUtil2.addPreferred(columnAlignLabel, contentPanel, leftX, topY, 200, 20);
		topY += 23;
		int gridRows = 3;
		JComponent[] colList = getColumnAlignButtons();
		JComponent[] numList = getNumericAlignButtons();
		// The first button row holds left, centre and right, and the next call places the two
		// numeric alignments on their own row. Indices 3 and 4 still share one group with 0 to 2.
		layoutRow(contentPanel, colList, 20, 100, 3, topY, 3);
		topY += 23;
		layoutRow(contentPanel, numList, 20, 100, 3, topY, 3);
		topY += 23;
		ComponentUtil2.addPreferred(rowAlignLabel, contentPanel, leftX, topY, 200, 20);
		topY += 23;
		layoutRow(contentPanel, rowList, 20, 100, 3, topY, 3);
		// The range passed here is 1 to 35, but setLimit below and stateChanged both cap the count
		// at 31.
		colCountSpinner = new NumberSpinner(colCount, 1, 35);
		if (enabled) {
			colCountSpinner.setLimit((double) (float) 1, 31.0D, true, false, colCount);
			colCountSpinner.enableCheck();
		} else {
			// A disabled spinner gets no change listener, so an existing matrix never has its
			// separators resized.
			colCountSpinner.setEnabled(false);
		}

		colCountLabel = new MnemonicLabel("列数(C):", 'C');
		rowCountSpinner = new NumberSpinner(rowCount, 1, 35);
		if (enabled) {
			rowCountSpinner.setLimit((double) (float) 1, 31.0D, true, false, rowCount);
			rowCountSpinner.enableCheck();
		} else {
			rowCountSpinner.setEnabled(false);
		}

		rowCountLabel = new MnemonicLabel("行数(R):", 'R');
		topY += 30;
		// The count controls start 15 px right of the 220 px preview column.
		int labelX = leftX + 220 + 15;
		int labelY = topY + 18;
		ComponentUtil2.addPreferred(colCountLabel, contentPanel, labelX, labelY, 100, 20);
		colCountSpinner.addWithLabel(contentPanel, labelX, labelY, colCountLabel, 50, this);
		labelY += 30;
		ComponentUtil2.addPreferred(rowCountLabel, contentPanel, labelX, labelY, 100, 20);
		rowCountSpinner.addWithLabel(contentPanel, labelX, labelY, rowCountLabel, 50, this);
		equalWidthCheck = new IconCheckBox("列宽相等(W)", equalWidth, 'W', this, this);
		equalWidthCheck.addChangeListener(this);
		equalHeightCheck = new IconCheckBox("行高相等(E)", equalHeight, 'E', this, this);
		equalHeightCheck.addChangeListener(this);
		labelY += 33;
		ComponentUtil2.addPreferred(equalWidthCheck, contentPanel, labelX, labelY, 150, 25);
		labelY += 24;
		ComponentUtil2.addPreferred(equalHeightCheck, contentPanel, labelX, labelY, 150, 25);
		labelY += 33;
		// The preview is built with a reference to this dialog and is refreshed below and after
		// every count change in stateChanged.
		previewPanel = new MatrixPreviewPanel(this);
		previewPanel.setBorder(BorderFactory.createLineBorder(Color.black));
		ComponentUtil2.addPreferred(previewPanel, contentPanel, leftX, topY, 220, 220);
		hintLabel = new MnemonicLabel("在组件之间单击以增加或改变分隔线。");
		int hintX = leftX + 6;
		int hintY = topY + 220 + 3;
		ComponentUtil2.addPreferred(hintLabel, contentPanel, hintX, hintY, hintLabel.getPreferredSize().width, 20);
		if (enabled) {
			// Discards any earlier separators, so a new matrix begins with colCount + 1 and
			// rowCount + 1 zero entries.
			colSeparators = new byte[colCount + 1];
			rowSeparators = new byte[rowCount + 1];
			i = 0;
			while (true) {
				if (i >= colSeparators.length) {
					break;
				}

				colSeparators[i] = 0;
				i++;
			}
			i = 0;

			while (true) {
				if (i >= rowSeparators.length) {
					break;
				}

				rowSeparators[i] = 0;
				i++;
			}
		}

		((MatrixPreviewPanel) previewPanel).refreshPreview();
		previewPanel.repaint();
		if (enabled) {
			// Listeners go on only after the separator arrays exist, since stateChanged copies
			// from them.
			colCountSpinner.addChangeListener(this);
			rowCountSpinner.addChangeListener(this);
		}

		// The buttons sit 74 px in from the right edge of the 380 px width, at x 306.
		buttonX = dialogWidth - 74;
		topY = 10;
		defaultButton = new PushButton("确定", contentPanel, buttonX, topY, this);
		defaultButton.addActionListener(this);
		topY += 10 + defaultButton.getHeight();
		altButton = new PushButton("取消", contentPanel, buttonX, topY, this);
		altButton.addActionListener(this);
		// With gridRows 3 this is 60 + hint height + 220 + 60 + 10, so a 20 px hint gives 370.
		dialogHeight = 60 + hintLabel.getHeight() + 220 + 20 * gridRows + 10;
		// init receives the saved position and the size, and returns the position to remember for
		// the next dialog.
		savedPosition = init(savedPosition, dialogWidth, dialogHeight);
	}

	/**
	 * Places items left to right on one line, each width + 8 wide and advancing by width + gap.
	 * With width 100, gap 3 and x 3, the three column buttons land at x 3, 106 and 209, and
	 * buttonX ends at 312.
	 */
	public void layoutRow(JComponent component, JComponent[] items, int height, int width, int x, int y, int gap) {
		componentCount = items.length;
		for (int index = 0; index < componentCount; index++) {
			ComponentUtil2.addPreferred(items[index], component, x, y, width + 8, height);
			x += width + gap;
		}

		buttonX = x;
	}

	private JComponent[] getColumnAlignButtons() {
		return new JComponent[] { alignLeftBtn, alignCenterBtn, alignRightBtn };
	}

	private JComponent[] getRowAlignButtons() {
		return new JComponent[] { alignTopBtn, alignBaseBtn, alignBottomBtn };
	}

	private JComponent[] getNumericAlignButtons() {
		return new JComponent[] { alignNumericBtn, alignDecimalBtn };
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == defaultButton) {
			// Spinner values pass through a byte cast; the counts are capped at 31, so they fit.
			colCount = (byte) (int) colCountSpinner.getValue();
			rowCount = (byte) (int) rowCountSpinner.getValue();
			CalcContext calc = app.getCalcContext();
			StyleSet styles = calc.getStyles();
			DocumentSettings settings = new DocumentSettings();
			// Every setting goes into a fresh DocumentSettings, and only saveTable below stores
			// it.
			styles.writeRowCount(settings, rowCount);
			styles.writeColCount(settings, colCount);
			styles.writeEqualWidth(settings, equalWidth);
			styles.writeEqualHeight(settings, equalHeight);
			styles.writeColumnAlign(settings, columnAlign);
			styles.writeRowAlign(settings, rowAlign);
			styles.writeRowSeparators(settings, rowSeparators);
			styles.writeColSeparators(settings, colSeparators);
			app.flush();
			// A null cell means the first constructor was used, so a table has to be created for
			// the new matrix.
			if (cell == null) {
				// When tableId is not yet an equation object, an equation is inserted and its id
				// replaces tableId.
				if (!EquationSupport.isEquationObject(calc, tableId)) {
					tableId = EquationInserter.insertEquation(app, tableId);
					// -1 signals that no target object is available
					if (tableId == -1L) {
						close();
						return;
					}
				}

				// Steps run in order: create the table, fill it with rowCount * colCount empty
				// elements, save the settings, refresh, then resolve the createTable index to the
				// id that updateObject receives together with tableId.
				int tableIndex = calc.createTable(tableId, true);
				Object[] elements = new Object[rowCount * colCount];
				ElementWriter.writeElements(app, 16, tableId, elements);
				calc.saveTable(tableId, 1L, settings);
				app.refresh();
				long resolvedId = calc.resolveTable(tableIndex);
				EquationSettings.updateObject(app, tableId, resolvedId);
			} else {
				// An existing matrix only has its settings saved; no elements are written on this
				// path.
				calc.saveTable(tableId, 1L, settings);
				app.refresh();
			}

			app.setStatus("矩阵设置");
			close();
		} else if (source == altButton) {
			// Cancel closes without writing anything.
			close();
		}
	}

	/**
	 * Uses the group's selected index rather than the index argument: 0 to 4 for columns and 0 to
	 * 2 for rows.
	 */
	public void selected(RadioGroup group, int index) {
		if (group == columnAlignGroup) {
			columnAlign = (byte) group.getSelectedIndex();
		} else if (group == rowAlignGroup) {
			rowAlign = (byte) group.getSelectedIndex();
		}
	}

	public void stateChanged(ChangeEvent event) {
		Object source = event.getSource();
		if (source == equalWidthCheck) {
			equalWidth = equalWidthCheck.isSelected();
		} else if (source == equalHeightCheck) {
			equalHeight = equalHeightCheck.isSelected();
		} else if (event.getSource() == colCountSpinner) {
			// Reads the text field rather than the spinner value, so typed text counts. Below 1
			// becomes 1, above 31 becomes 31, and text that does not parse as an integer becomes
			// 5; each corrected value is written back to the spinner.
			int parseInt;
			try {
				parseInt = Integer.parseInt(colCountSpinner.getTextField().getText());
				if (parseInt < 1) {
					NumberSpinner spinner = colCountSpinner;
					parseInt = 1;
					spinner.setValue(1);
				} else if (parseInt > 31) {
					NumberSpinner spinner = colCountSpinner;
					parseInt = 31;
					spinner.setValue(31);
				}
			} catch (Exception ex) {
				NumberSpinner spinner = colCountSpinner;
				parseInt = 5;
				spinner.setValue(5);
			}

			// Keeps the first min(new, old) + 1 separators and zero-fills the rest. Going from 3
			// to 5 columns copies 4 entries and adds 2 zeros, and going from 5 to 2 keeps 3.
			// colCount changes only after the copy because the copy length uses the old count.
			byte[] resized = new byte[parseInt + 1];
			if (colSeparators != null) {
				System.arraycopy(colSeparators, 0, resized, 0, Math.min(parseInt, colCount) + 1);
			}

			colSeparators = resized;
			colCount = (byte) parseInt;
			((MatrixPreviewPanel) previewPanel).refreshPreview();
			previewPanel.repaint();
		} else if (event.getSource() == rowCountSpinner) {
			// Same clamping and resizing for rows.
			int parseInt;
			try {
				parseInt = Integer.parseInt(rowCountSpinner.getTextField().getText());
				if (parseInt < 1) {
					NumberSpinner spinner = rowCountSpinner;
					parseInt = 1;
					spinner.setValue(1);
				} else if (parseInt > 31) {
					NumberSpinner spinner = rowCountSpinner;
					parseInt = 31;
					spinner.setValue(31);
				}
			} catch (Exception ex) {
				NumberSpinner spinner = rowCountSpinner;
				parseInt = 5;
				spinner.setValue(5);
			}

			byte[] resized = new byte[parseInt + 1];
			if (rowSeparators != null) {
				System.arraycopy(rowSeparators, 0, resized, 0, Math.min(parseInt, rowCount) + 1);
			}

			rowSeparators = resized;
			rowCount = (byte) parseInt;
			((MatrixPreviewPanel) previewPanel).refreshPreview();
			previewPanel.repaint();
		}

	}
}
