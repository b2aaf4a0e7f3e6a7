/*
 * Builds the TeX-substitution page of an autocorrect dialog: two checkboxes for flags kept in
 * FunctionStore, a field for a TeX command, a field for its replacement, and a two-column table of
 * rules taken from FunctionStore.getRules(). Typing in the command field searches the rule rows
 * and selects a match, while typing in the replacement field decides which of add, replace and
 * delete is enabled and which button the dialog gets through setButton. Arrow and page keys or
 * mouse clicks on the table copy a row into both fields, with the navigating flag muting the
 * document listeners meanwhile, and updatingFields does the same while addRule reselects. Add,
 * replace and delete go through FunctionStore, after which the table model is built again from
 * rowData. saveSettings writes the checkbox states back, and releaseResources drops references
 * once the panel is finished.
 */
package app.mathautocorrect;

import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.MnemonicLabel;
import app.ui.TextLabel;
import app.ui.ThemeManager;

import app.system.MessageDialog;

import app.autocorrect.AutoCorrectDialog;
import app.autocorrect.NoEnterTable;

import app.text.event.DocumentChangeListener;
import app.base.text.model.DocumentChangeEvent;

import app.text.search.SortedKeySearch;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

/**
 * The panel is its own listener for every control, so each handler tells event sources apart by
 * comparing object identity.
 */
public class TexSubstitutionPanel extends BasePanel implements ActionListener, DocumentChangeListener, MouseListener, FocusListener, KeyListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Owning dialog; setButton is called on it with a (button, cancel button) pair whenever the
	 * button that should act changes.
	 */
	private AutoCorrectDialog parent;
	private IconCheckBox texParsingBox, mathAutoCorrectBox;
	public InputField texField;
	private InputField replacementField ;
	private JScrollPane tableScroll;
	private NoEnterTable ruleTable ;

	private PushButton addButton, deleteButton, replaceButton, recognizeButton;

	/**
	 * Rule rows, each holding the command in column 0 and its replacement in column 1;
	 * SortedKeySearch looks rows up by the column-0 key.
	 */
	private Vector rowData ;
	private Vector columnNames ;
	private DefaultTableModel tableModel ;

	/**
	 * While true the document listeners do nothing; set by keyboard and mouse navigation and
	 * cleared after a keyboard move or in mouseReleased.
	 */
	private boolean navigating;
	/**
	 * While true the document listeners ignore edits; addRule sets it around its call to
	 * selectMatchingRow.
	 */
	private boolean updatingFields;
	/**
	 * Replacement text of the row that moveSelection last copied into the fields.
	 */
	private String selectedReplacement;

	/**
	 * The initialOption argument is not read; after layout the dialog gets its initial button
	 * paired with null.
	 */
	public TexSubstitutionPanel(AutoCorrectDialog parent , int initialOption) {
		this.parent = parent;
		buildLayout() ;
		parent.setButton(parent.getInitialButton(), null);
	}

	/**
	 * Lays controls out at absolute positions, with y0 as a running vertical cursor. For example,
	 * the command field is 120 wide, the replacement field starts at x 132 and is 380 - 132 - 8 =
	 * 240 wide, and the table is 364 wide.
	 */
	private void buildLayout() {
		setBorder(null);
        int y0 = 6;
        boolean mathAutoOn = FunctionStore.isMathAutoCorrectEnabled();
		this.mathAutoCorrectBox = new IconCheckBox("允许在公式区域以外使用“数学自动更正”规则(U)。", mathAutoOn, 'U', this.parent);
		this.mathAutoCorrectBox.showAt(this, 8, y0);
		this.mathAutoCorrectBox.addActionListener(this);
		y0 += 20;
		y0 += new TextLabel("当“数学自动更正”规则与“自动更正”规则冲突时，使用“自动更正”规则。", this, 32, y0, 356, 30).getHeight();
		boolean texParsingOn = FunctionStore.isTexParsingEnabled();
		this.texParsingBox = new IconCheckBox("允许Tex语言解析(T)", texParsingOn, 'T', this.parent);
		this.texParsingBox.showAt(this, 8, y0);
		this.texParsingBox.addActionListener(this);
		y0 += 20;
		int firstSlotWidth = 120;
		this.texField = new InputField("", firstSlotWidth);
		this.texField.addWithLabel(this, 8, y0, new MnemonicLabel("Tex码(E):", 'E'),
                -1, this.parent);
		int slotWidth = 380;
		int labelWidth = firstSlotWidth + 12;
		// Seeds the replacement field with the dialog's current selection text, or null when
		// nothing is selected.
		String replacement = (parent.getCurrentSelection() == null) ? null : parent
                .getCurrentSelection().getSelectionText();
		this.replacementField = new InputField(replacement, slotWidth-labelWidth-8);
		this.replacementField.addWithLabel(this, labelWidth, y0,
                new MnemonicLabel("替换为(W):", 'w'), -1, this.parent);
		y0 += 47;
		this.tableScroll = new JScrollPane();
		add(this.tableScroll);
		this.tableScroll.setBounds(8, y0, slotWidth-16, 200);
		// The 15x2 table this creates is replaced by the rowData model a few lines below.
		this.ruleTable = new NoEnterTable(15, 2);
		this.ruleTable.setRowSelectionAllowed(true);
		this.ruleTable.setCellSelectionEnabled(false);
		this.columnNames = new Vector(2);
		this.rowData = FunctionStore.getRules();
		// Both column names are blank, and the header is removed later, so nothing shows above the
		// columns.
		String[] aLabel = { " ", " " };
		for (int i = 0; i < aLabel.length; i++)
			this.columnNames.addElement(aLabel[i]);

		this.tableModel = new DefaultTableModel(this.rowData,
                this.columnNames);
		this.ruleTable.setModel(this.tableModel);
		this.ruleTable.setFont(new Font("Dialog", Font.PLAIN, 13));

		this.ruleTable.getColumnModel().getColumn(0).sizeWidthToFit();

		// Pinning column 0 to the command field's width plus 4 lines the command column up under
		// that field.
		this.ruleTable.getColumnModel().getColumn(0)
				.setMaxWidth(this.texField.getWidth()+ 4);
		this.ruleTable.getColumnModel().getColumn(0)
				.setMinWidth(this.texField.getWidth() + 4);
		this.ruleTable.setRowHeight(17);
		this.ruleTable.setRowSelectionAllowed(true);
		// Mode 0 is single selection, so getSelectedRow always names at most one rule.
		this.ruleTable.getSelectionModel().setSelectionMode(0);
		this.ruleTable.setTableHeader(null);
		this.ruleTable.setBackground(ThemeManager.frameBackgroundColor);
		this.ruleTable.setForeground(ThemeManager.controlTextColor);
		this.ruleTable.setSelectionBackground(ThemeManager.selectionBackgroundColor);
		this.ruleTable.setSelectionForeground(ThemeManager.selectionTextColor);

		this.tableScroll.getViewport().add(this.ruleTable, null);
		// The table is 200 high, so adding 206 leaves a 6-pixel gap above the buttons.
		y0 += 206;

		Font font = ThemeManager.defaultFont;
		FontMetrics fontMetrics = getFontMetrics(font);
		// Button width is the label's pixel width plus 8 pixels of padding on each side.
		int width = fontMetrics.stringWidth("可识别的函数(F)...") + 8 * 2;

		this.recognizeButton = new PushButton("可识别的函数(F)...", 'F', this, 8, y0, width, this.parent);
		// Add sits at x 380 - 8 - 156 = 216 and replace reuses the same x, so the two share one
		// slot and only one is shown at a time; delete sits at 380 - 8 - 74 = 298.
		int x0 = 8 + 148;
		this.addButton = new PushButton("添加(A)", 'A',
				this, slotWidth-8-x0, y0, this.parent);
		this.replaceButton = new PushButton("替换(A)", 'a',
				this, this.addButton.getX(), y0, this.parent);
		this.deleteButton = new PushButton("删除(D)", 'd',
				this, slotWidth-8- (8 + 66), y0, this.parent);

		// Document listeners are attached only after both fields received their starting text, so
		// the seeded replacement triggers no button update.
		this.texField.addKeyListener(this);
		this.texField.getTextDocument().addDocumentChangeListener(this);
		this.texField.requestFocus();
		this.replacementField.addKeyListener(this);
		this.replacementField.getTextDocument().addDocumentChangeListener(this);
		this.recognizeButton.addActionListener(this);
		this.addButton.addActionListener(this);
		this.deleteButton.addActionListener(this);
		this.replaceButton.addActionListener(this);
		this.ruleTable.addKeyListener(this);
		this.ruleTable.addFocusListener(this);
		this.ruleTable.addMouseListener(this);
		// Starting state: add is shown but disabled, replace is hidden and delete is disabled
		// until typing or selection changes them.
		this.replaceButton.setVisible(false);
		this.addButton.setEnabled(false);
		this.deleteButton.setEnabled(false);
	}

	/**
	 * Copies both checkbox states into FunctionStore.
	 */
	public void saveSettings() {
		FunctionStore.isTexParsingEnabled();
		this.texParsingBox.isSelected();
		boolean texFlag = this.texParsingBox.isSelected();
		FunctionStore.setTexParsingEnabled(texFlag);
		FunctionStore.setMathAutoCorrectEnabled(this.mathAutoCorrectBox.isSelected());
	}

	/**
	 * Checkbox clicks match no branch here, so they take effect only when saveSettings runs.
	 */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == this.recognizeButton) {
			new FunctionInputDialog(this.parent, true);
		} else if (source == this.replaceButton) {
			this.deleteButton.setEnabled(false);
			replaceRule();
		} else if (source == this.addButton) {
			addRule();
		} else if (source == this.deleteButton)
			deleteRule();
	}

	/**
	 * Accepts at most one leading backslash followed by one or more ASCII letters. For example,
	 * "\alpha" and "alpha" pass, while "\", "\a1" and "" fail. Passing null would throw at the
	 * length check.
	 */
	protected static boolean isValidCommand(String command) {
        if (command.length() < 1) return false;
        if (command.startsWith("\\"))
            command = command.substring(1);
        int n = command.length();
        if (n < 1) return false;
        for (int i = 0; i < n; i++) {
            char c = command.charAt(i);
            if (c < 'a' || c > 'z')
                if (c < 'A' || c > 'Z')
                    return false;
        }
        return true;
    }

	/**
	 * Asks for confirmation and goes on only when the answer is option 0. The stored rule changes
	 * only if the new replacement differs from the old one ignoring case, so changing "x" to "X"
	 * stores nothing. The cancel button is relabelled whatever the answer.
	 */
	private void replaceRule() {
        String cmd = this.texField.getText();
        // Callers also require the backslash here, because isValidCommand alone would accept a
        // bare word.
        if (!cmd.startsWith("\\") || !isValidCommand(cmd)) {
            MessageDialog.showErrorCode("c11452");
            this.texField.requestFocus();
            this.texField.selectAll();
            return;
        }
		String replacement = this.replacementField.getText();

		int option = MessageDialog.showTitledMessageIn(this.parent, "q50571", "", cmd);

		if (option == 0) {
            int row = SortedKeySearch.findRow(cmd, this.rowData, true);
            String oldReplacement = this.ruleTable.getValueAt(row, 1).toString();
			if (!replacement.equalsIgnoreCase(oldReplacement)) {
				FunctionStore.replaceRule(cmd, replacement);
				this.tableModel = new DefaultTableModel(this.rowData,
                        this.columnNames);
				this.ruleTable.repaint();
				replaceButton.setEnabled(false);
				deleteButton.setEnabled(true);

			}
		}
		this.parent.getCancelButton().setText("关闭");
	}

	/**
	 * Adds the typed rule unless a row with the same command ignoring case already exists. After
	 * that it selects the command's row and switches the buttons to replace mode.
	 */
	private void addRule() {
        String cmd = this.texField.getText().toString();
        if (!cmd.startsWith("\\") || !isValidCommand(cmd)) {
            MessageDialog.showErrorCode("c11452");
            this.texField.requestFocus();
            this.texField.selectAll();
            return;
        }
		String replacement = this.replacementField
				.getText();
        int row = SortedKeySearch.findRow(cmd, this.rowData, false);
		// The absolute value of compareToIgnoreCase is used only as a flag: 0 means the row found
		// at that position already holds this command ignoring case, so nothing is added.
		row = Math.abs((this.ruleTable.getValueAt(row, 0).toString())
				.compareToIgnoreCase(cmd));
		if (row != 0) {
			FunctionStore.addRule(cmd, replacement);
			this.tableModel = new DefaultTableModel(this.rowData,
                    this.columnNames);

			// The column width limits are set again after setModel, with the same values
			// buildLayout uses.
			this.ruleTable.setModel(this.tableModel);

			this.ruleTable.getColumnModel().getColumn(0)
					.setMaxWidth(this.texField.getWidth()+ 4);
			this.ruleTable.getColumnModel().getColumn(0)
					.setMinWidth(this.texField.getWidth() + 4);

			this.ruleTable.repaint();

			row = SortedKeySearch.findRow(cmd, this.rowData, false);

			// rect.y is read through Math.abs as the current scroll offset. If the new row lies
			// below it, the target is one row past the row, otherwise one row before it. For
			// example, with row height 17, row 20 and offset 0, the target y is 357.
			Rectangle rect = this.ruleTable.getBounds();
			int rowHeight = this.ruleTable.getRowHeight();
			if ((Math.abs(rect.y)) < (rowHeight * row))
				rect.setBounds(0, rowHeight * row + rowHeight, 0, 0);
			else if ((Math.abs(rect.y)) > (rowHeight * row))
				rect.setBounds(0,rowHeight * row - rowHeight, 0, 0);
			this.ruleTable.scrollRectToVisible(rect);
		}
		this.parent.getCancelButton().setText("关闭");
		// Mutes the document listeners while the table selection moves to the rule just added.
		this.updatingFields = true;
		selectMatchingRow(cmd);
		this.updatingFields = false;
		this.addButton.setVisible(false);
		this.replaceButton.setVisible(true);
		this.replaceButton.setEnabled(false);
		this.deleteButton.setEnabled(true);
		this.texField.requestFocus();
		this.texField.selectAll();
	}

	/**
	 * Reads the selected row's command and replacement before removal, puts the replacement back
	 * into its field and returns the buttons to add mode, so the same rule can be re-added at
	 * once.
	 */
	private void deleteRule() {
		int row = this.ruleTable.getSelectedRow();
		String value = this.ruleTable.getValueAt(row, 0).toString();
		String x = this.ruleTable.getValueAt(row, 1).toString();
		FunctionStore.removeRule(value);
		this.tableModel = new DefaultTableModel(this.rowData,
				this.columnNames);
		this.ruleTable.setModel(this.tableModel);
		this.ruleTable.getColumnModel().getColumn(0)
				.setMaxWidth(this.texField.getWidth() + 4);

		this.ruleTable.getColumnModel().getColumn(0)
				.setMinWidth(this.texField.getWidth() + 4);
		this.addButton.setEnabled(true);
		this.addButton.setVisible(true);
		this.replaceButton.setEnabled(false);
		this.replaceButton.setVisible(false);
		this.deleteButton.setEnabled(false);
		this.texField.grabFocus();
		this.replacementField.setText(x);
		this.parent.getCancelButton().setText("关闭");
		this.parent.setButton(this.parent.defaultButton,
				this.parent.getCancelButton());
		this.ruleTable.repaint();
	}

	/**
	 * Key codes are AWT constants: 27 is Escape, 9 is Tab, 38 and 40 are Up and Down, 33 and 34
	 * are Page Up and Page Down, and a modifiers value of 1 is Shift alone. On the table, Tab and
	 * Shift+Tab move focus by hand and consume the event to stop the table's own traversal.
	 * Navigation keys from any source except the replacement field move the selection with
	 * navigating set, so the setText calls inside moveSelection do not start a search.
	 */
	public void keyPressed(KeyEvent event) {
		Object obj = event.getSource();
		int key = event.getKeyCode();
		if ((obj == this.ruleTable) && (event.getKeyCode() == 27))
			this.parent.close();
		else if ((obj == this.ruleTable) && (event.getModifiers() == 
				1) && (key == 9)) {
			if (!this.replacementField.isVisible())
				this.texField.grabFocus();
			else
				this.replacementField.grabFocus();
			event.consume();
		} else if ((key == 9) && (obj == this.ruleTable)) {
			if (this.deleteButton.isEnabled())
				this.deleteButton.grabFocus();
		
			else if (this.addButton.isEnabled())
				this.addButton.grabFocus();

			event.consume();
		} else if ((key == 38) && (obj != this.replacementField)) {
			this.addButton.setVisible(false);
			this.replaceButton.setVisible(true);
			this.replaceButton.setEnabled(false);
			this.navigating = true;
			moveSelection("Up");
			this.navigating = false;
		}
        else if ((key == 33) && (obj != this.replacementField)) {
			this.addButton.setVisible(false);
			this.navigating = true;
			this.replaceButton.setVisible(true);
			this.replaceButton.setEnabled(false);
			moveSelection("Page_Up");
			this.navigating = false;
		} else if ((key == 40) && (obj != this.replacementField)) {
			this.addButton.setVisible(false);
			this.replaceButton.setVisible(true);
			this.replaceButton.setEnabled(false);
			this.navigating = true;
			moveSelection("Down");
			this.navigating = false;
		} else if ((key == 34) && (obj != this.replacementField)) {
			this.addButton.setVisible(false);
			this.replaceButton.setVisible(true);
			this.replaceButton.setEnabled(false);
			this.navigating = true;
			moveSelection("Page_Down");
			this.navigating = false;
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * A click is handled in two steps: press mutes the listeners, and release copies the selected
	 * row into the fields before unmuting them.
	 */
	public void mousePressed(MouseEvent e) {
		this.navigating = true;
		this.addButton.setVisible(true);
		this.addButton.setEnabled(false);
	}

	public void mouseReleased(MouseEvent e) {
		moveSelection("");
		this.navigating = false;
	}

	public void focusGained(FocusEvent e) {
	}

	public void focusLost(FocusEvent e) {
	}

	/**
	 * Edits to the replacement field re-evaluate the buttons, and edits to the command field
	 * re-run the row search. insertUpdate and removeUpdate apply the same rule.
	 */
	public void changedUpdate(DocumentChangeEvent e) {
		if (!this.navigating) {
			if (!this.updatingFields) {
				if (e.getDocument() == this.replacementField.getTextDocument())
					updateButtons();
				else if (e.getDocument() == this.texField.getTextDocument()) {
					selectMatchingRow(this.texField.getText());
				}
			}
		}
	}

	public void insertUpdate(DocumentChangeEvent e) {
		if (!this.navigating) {
			if (!this.updatingFields) {
				if (e.getDocument() == this.replacementField.getTextDocument()) {
					updateButtons();
				} else if (e.getDocument() == this.texField.getTextDocument())
					selectMatchingRow(this.texField.getText());
			}
		}
	}

	public void removeUpdate(DocumentChangeEvent e) {
		if (!this.navigating) {
			if (!this.updatingFields) {
				if (e.getDocument() == this.replacementField.getTextDocument()) {
					updateButtons();
				} else if (e.getDocument() == this.texField.getTextDocument())
					selectMatchingRow(this.texField.getText());
			}
		}
	}

	/**
	 * Structure changes need no response on this page.
	 */
	public void updateStructure(DocumentChangeEvent e) {
		return;
	}

	/**
	 * Moves the selection by one row or by 13 rows, clamps it to the table and copies that row
	 * into both fields. An empty command keeps the current row. With nothing selected, row is -1,
	 * so Down gives 0 and Up gives -2, which is clamped to 0. In a table of 20 rows, Page_Down
	 * from row 15 gives 28, which is clamped to 19.
	 */
	private void moveSelection(String command) {
		int value = 0;
		if (this.ruleTable.getRowCount() <= 0)
			return;

		int row = this.ruleTable.getSelectedRow();

		if (row < 0)
			this.ruleTable.grabFocus();

		this.addButton.setVisible(false);
		this.replaceButton.setVisible(true);
		this.replaceButton.setEnabled(false);
		this.deleteButton.setEnabled(true);

		if (command.equalsIgnoreCase("Up"))
			value = row - 1;
		else if (command.equalsIgnoreCase("Page_Up"))
			value = row - 13;

		else if (command.equalsIgnoreCase("Down"))
			value = row + 1;
		else if (command.equalsIgnoreCase("Page_Down"))
			value = row + 13;

		else
			value = row;
		if (value >= this.ruleTable.getRowCount())
			value = this.ruleTable.getRowCount() - 1;
		if (value < 0)
			value = 0;

		this.ruleTable.setRowSelectionInterval(value, value);
		// Only keyboard moves scroll the table; for a mouse click (empty command) the clicked row
		// is taken as it is.
		if(command.length() > 0){
			Rectangle rect = this.ruleTable.getBounds();
			int rowHeight = this.ruleTable.getRowHeight();

			if ((Math.abs(rect.y)) < (rowHeight * value)) {
				rect.setBounds(0, rowHeight * value + rowHeight, 0, 0);
			} else if ((Math.abs(rect.y)) >= (rowHeight * value)) {
				rect.setBounds(0, rowHeight * value, 0, 0);
			}
			this.ruleTable.scrollRectToVisible(rect);
			this.ruleTable.requestFocus();
		}
		// Focus is requested for the table and then for the command field, so typing continues in
		// the command field with its text selected.
		this.texField.setText((String) this.ruleTable.getValueAt(value, 0));
		this.texField.requestFocus();
		this.texField.selectAll();

		this.selectedReplacement =  (String) this.ruleTable.getValueAt(value, 1);

		this.replacementField.setVisible(true);
		this.replacementField.repaint();
		this.replacementField.setText(this.selectedReplacement);
		this.parent.setButton(this.parent.defaultButton,this.parent.getCancelButton());
	}

	/**
	 * Puts the buttons in add mode, then looks for a row matching expr. Empty input, or input with
	 * a leading or trailing space, only clears the selection.
	 */
	private void selectMatchingRow(String expr) {
		this.replaceButton.setVisible(false);
		this.deleteButton.setEnabled(false);
		this.addButton.setVisible(true);
		this.addButton.setEnabled(false);
		if ((expr.length() < 1) || (expr.startsWith(" ")) || (expr.endsWith(" ")))
		{
			this.ruleTable.clearSelection();
			return;
		}
		String replacement = this.replacementField.getText().toString();

		int row = SortedKeySearch.findRow(expr, this.rowData, true);

		// the search ignores case, so look among neighbouring rows for an exact match
		if (!expr.equals(SortedKeySearch.keyAt(row, this.rowData, true))) {
			boolean found = false;
			for (int i = row + 1; i < this.rowData.size(); i++) {
				String e = SortedKeySearch.keyAt(i, this.rowData, true);

				if (expr.equals(e)) {
					found = true;
					row = i;
					break;
				}
				if (!expr.equalsIgnoreCase(e))
					break;
			}
			for (int i = row - 1; (i >= 0) && (!found); i--) {
				String e = SortedKeySearch.keyAt(i, this.rowData, true);

				if (expr.equals(e)) {
					row = i;
					break;
				}
				if (!expr.equalsIgnoreCase(e))
					break;
			}
		}
		Rectangle rect = this.ruleTable.getBounds();
		int rowHeight = this.ruleTable.getRowHeight();
		// No row matches ignoring case. The table scrolls near the search position with nothing
		// selected, and add is offered only when a replacement has been typed. For example, with
		// row height 17, row 4 and offset 0, the target y is 17 * 19 = 323.
		if (expr.compareToIgnoreCase(this.ruleTable.getValueAt(row, 0).toString()) != 0)
		{
			if ((Math.abs(rect.y)) < (rowHeight * (row + 1)))
				rect.setBounds(0, rowHeight * (row + 15), 0, 0);
			else if ((Math.abs(rect.y)) > (rowHeight * (row + 1)))
				rect.setBounds(0, rowHeight * (row + 1), 0, 0);
			rect.y = Math.abs(rect.y);

			this.ruleTable.scrollRectToVisible(rect);
			this.ruleTable.clearSelection();

			if ((replacement == null) || (replacement.length() <= 0)) {
				this.replaceButton.setEnabled(false);
				this.addButton.setEnabled(false);
				this.deleteButton.setEnabled(false);
			} else {
				this.addButton.setEnabled(true);
				this.parent.setButton(this.addButton,this.parent.getCancelButton());
			}
		}
		else {
			if ((Math.abs(rect.y)) < (rowHeight * row))
				rect.setBounds(0, rowHeight * (row + 8) - 1, 0, 0);
			else if ((Math.abs(rect.y)) > (rowHeight * row))
				rect.setBounds(0, rowHeight * row, 0, 0);
			rect.y = Math.abs(rect.y);

			this.ruleTable.scrollRectToVisible(rect);

			this.ruleTable.setRowSelectionInterval(row, row);

			this.replaceButton.setVisible(true);
			this.replaceButton.setEnabled(false);
			this.addButton.setVisible(false);
			this.addButton.setEnabled(false);
			this.deleteButton.setEnabled(true);
			this.parent.setButton(this.parent.defaultButton,this.parent.getCancelButton());
			updateButtons();
		}
	}

	/**
	 * Decides the button state from both fields. Replace and add start disabled, and a blank or
	 * space-edged command, or an empty replacement, hands the dialog its default button. An
	 * existing command gives replace mode, where replace is enabled only if the replacement
	 * differs ignoring case. For example, with rule "\ne" to "x", typing "X" leaves replace
	 * disabled but "y" enables it. A new command gives add mode.
	 */
	private void updateButtons() {
		String cmd = this.texField.getText();
		String replacement = this.replacementField
				.getText();
		this.replaceButton.setEnabled(false);
		this.addButton.setEnabled(false);
		if ((cmd.length() < 1) || (cmd.startsWith(" ")) || (cmd.endsWith(" ")) ||

            (replacement.length() < 1)) {
			this.parent.setButton(this.parent.defaultButton, this.parent.getCancelButton());

        } else {
            this.replaceButton.setVisible(false);
            this.addButton.setVisible(true);
            this.deleteButton.setEnabled(false);
            int row = SortedKeySearch.findRow(cmd, this.rowData, true);
            if (cmd.compareToIgnoreCase(this.ruleTable.getValueAt(row, 0).toString()) == 0) {
                this.addButton.setVisible(false);
                this.replaceButton.setVisible(true);
                this.replaceButton.setEnabled(false);
                this.deleteButton.setEnabled(true);
                row = replacement
						.compareToIgnoreCase(this.ruleTable.getValueAt(row, 1).toString());
				if ((row != 0) && (replacement.length() > 0)) {
					this.replaceButton.setEnabled(true);
					this.parent.setButton(this.replaceButton,this.parent.getCancelButton());
				}
                this.deleteButton.setEnabled(true);
            } else {
                this.deleteButton.setEnabled(false);
                if (!"".equals(replacementField.getText())) {
                    this.addButton.setEnabled(true);
                    this.parent.setButton(this.addButton,
                            this.parent.getCancelButton());
                }
                else {
					this.addButton.setEnabled(false);
                    this.parent.setButton(this.parent.defaultButton, this.parent.getCancelButton());
                }
                this.replaceButton.setVisible(false);
            }
        }
	}

	/**
	 * Removes the checkbox listeners and drops the panel's references; every other method here
	 * reads these fields, so this call must come after the panel is no longer used.
	 */
	public void releaseResources() {
		this.texParsingBox.removeActionListener(this);
		this.texParsingBox = null;
		this.mathAutoCorrectBox.removeActionListener(this);
		this.mathAutoCorrectBox = null;
		this.ruleTable = null;
		this.tableScroll = null;
		this.replacementField = null;
		this.texField = null;
		this.tableModel = null;
		this.columnNames = null;
		this.rowData = null;
		this.recognizeButton = null;
		this.deleteButton = null;
		this.replaceButton = null;
		this.addButton = null;
	}
}
