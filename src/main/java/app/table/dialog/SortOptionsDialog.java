/*
 * Shows a sort options dialog over an ArrayList of settings shared with the caller. The
 * constructor builds the controls, copies the list's values into them, then shows the dialog.
 * Pressing OK writes the choices back into the same list by index and, in cell mode, also into the
 * system layout helper's sort separator and sort flags. The direction radio group decides which of
 * the two "only" check boxes is enabled, and typing into the one-character field selects the
 * "other" delimiter. Callers read the list back through getOptions, which yields null unless OK
 * completed.
 */
package app.table.dialog;

import app.text.event.DocumentChangeListener;
import app.base.text.model.DocumentChangeEvent;
import app.ui.PushButton;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import b.g.format.NumberParser;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * The same instance is passed as listener to the OK button, both radio groups, the check boxes and
 * the delimiter text field.
 */
public class SortOptionsDialog extends KeyNavDialog implements ActionListener, SelectionListener, DocumentChangeListener {

	private AppSystem system;
	private RadioIconButton tabCheck;
	private InputField charField;
	private RadioIconButton commaCheck;
	private RadioIconButton otherCheck;
	private RadioIconButton byColumn;
	private RadioIconButton byRow;

	private IconCheckBox columnOnly;
	private IconCheckBox rowOnly;
	private IconCheckBox caseSensitive;
	private RadioGroup delimiterGroup;
	private RadioGroup directionGroup;

	private int width;
	private int height;
	/**
	 * Static, so the bounds value returned by init is kept for the next dialog instance and passed
	 * back in on the next build.
	 */
	private static int savedBounds2;
	/**
	 * Direction read from options index 5: 0 is by column, 1 is by row, and -1 disables the
	 * direction group; any other value disables both "only" check boxes.
	 */
	private int sortMode;
	/**
	 * Set on OK and cleared again when the other-delimiter field is empty; getOptions returns the
	 * list only while it is true.
	 */
	private boolean confirmed;
	/**
	 * Updated in place. Indices used: 0 case, 2 column-only, 3 delimiter character, 4 cell mode, 5
	 * direction, 6 row-only, and 7 a flag that, with a tab delimiter, leaves no delimiter button
	 * selected.
	 */
	private ArrayList options;
	private boolean cellMode;

	public SortOptionsDialog(AppSystem s, KeyNavDialog parent, boolean modal, ArrayList options) {
		super(parent, modal);
		this.setTitle("排序选项");
		this.options = options;
		system = s;
		// buildLayout must run first, since loadValues writes into the controls it creates.
		buildLayout();
		loadValues();
		this.show();
	}

	private void buildLayout() {
		FontMetrics fm = this.getFontMetrics(ThemeManager.defaultFont);
		width = 330;
		int y = 0;
		new GroupTitleLabel("分隔符", width).added(contentPanel, 0, y);
		y += 20;
		// The second column starts at 330 / 2 + 8 = 173 pixels.
		int secondColumnX = width / 2 + 8;
		tabCheck = new RadioIconButton("制表符(T)", false, 'T');
		tabCheck.placeIn(contentPanel, 8, y);
		otherCheck = new RadioIconButton("其他字符(O):", false, 'O');
		otherCheck.placeIn(contentPanel, secondColumnX, y);
		charField = new InputField("-", 20);
		// Places the field past the "other" button's label, 28 pixels beyond the label text's
		// measured width.
		int rightWidth = 20 + fm.stringWidth("其他字符(O):") + 8;
		charField.added(contentPanel, secondColumnX + rightWidth, y);
		// One character only, because OK uses just charAt(0).
		charField.setMaxLength(1);
		y += 20;
		commaCheck = new RadioIconButton("逗号(M)", false, 'M');
		commaCheck.placeIn(contentPanel, 8, y);
		delimiterGroup = new RadioGroup(new RadioIconButton[] { tabCheck, otherCheck, commaCheck }, this, this);
		y += 23;
		new GroupTitleLabel("排序方向", width).added(contentPanel, 0, y);
		y += 20;
		byColumn = new RadioIconButton("按列排序(B)", true, 'B');
		byColumn.placeIn(contentPanel, 8, y);
		byRow = new RadioIconButton("按行排序(L)", false, 'L');
		byRow.placeIn(contentPanel, secondColumnX, y);
		directionGroup = new RadioGroup(new RadioIconButton[] { byColumn, byRow }, this, this);
		y += 23;
		new GroupTitleLabel("排序选项", width).added(contentPanel, 0, y);
		y += 20;
		columnOnly = new IconCheckBox("仅对列排序(R)", false, 'R', this, this);
		columnOnly.showAt(contentPanel, 8, y);
		rowOnly = new IconCheckBox("仅对行排序(W)", false, 'W', this, this);
		rowOnly.showAt(contentPanel, secondColumnX, y);
		y += 20;
		caseSensitive = new IconCheckBox("区分大小写(C)", false, 'C', this, this);
		caseSensitive.showAt(contentPanel, 8, y);
		y += 28;

		int offx = width - 16 - 148;
		defaultButton = new PushButton("确定", contentPanel, offx, y, this);
		defaultButton.addActionListener(this);
		charField.addDocumentChangeListener(this);
		altButton = new PushButton("取消", contentPanel, width - 74 - 8, y, this);
		// The height is the button row's y plus 26.
		height = y + 6 + 20;
		
		savedBounds2 = init(savedBounds2, width, height);
	}

	private void loadValues() {
		this.cellMode = ((Boolean)options.get(4)).booleanValue();
		this.sortMode = ((Integer)options.get(5)).intValue();
	
		caseSensitive.setSelected(((Boolean)options.get(0)).booleanValue());
	
		if(!cellMode) {
			if(sortMode == 0) {
				columnOnly.setEnabled(true);
				columnOnly.setSelected(((Boolean)options.get(2)).booleanValue());
				rowOnly.setEnabled(false);
				rowOnly.setSelected(false);
			} else if(sortMode == 1) {
				rowOnly.setEnabled(true);
				rowOnly.setSelected(((Boolean)options.get(6)).booleanValue());
				columnOnly.setEnabled(false);
				columnOnly.setSelected(false);
			} else {
				columnOnly.setEnabled(false);
				columnOnly.setSelected(false);
				rowOnly.setEnabled(false);
				rowOnly.setSelected(false);
			}
		} else {
			columnOnly.setEnabled(false);
			rowOnly.setEnabled(false);
		}
		
		
		char sep = system.getLayoutHelper().getSortSeparator();
	
		// In cell mode the field starts with the layout helper's separator; a delimiter in options
		// that is neither comma nor tab replaces it below.
		if(cellMode) {
			charField.setText(String.valueOf(sep));
		}
	
		char ch = ((Character)options.get(3)).charValue();
		int index = -1;
		if(ch == ',') {
			index = 2;
		} else if(ch == '\t') {
			// A tab with index 7 true keeps index at -1, so no delimiter button is selected.
			if(!((Boolean)options.get(7)).booleanValue()) {
				index = 0;
			}
		} else {
			index = 1;
			charField.setText(String.valueOf(ch));
		}
		
		delimiterGroup.selectIndex(index);
		// Called directly so focus moves to the control for the loaded delimiter; with -1 focus is
		// not moved.
		selected(delimiterGroup, index);
	
		if(this.sortMode == -1) {
			directionGroup.setEnabled(false);
		} else {
			directionGroup.selectIndex(this.sortMode);
		}
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if(source == defaultButton) {
			ArrayList al = options;
			confirmed = true;
			boolean caseSensitiveBool;
			int delimiterIndex = delimiterGroup.getSelectedIndex();

			// With no delimiter selected, indices 3 and 7 keep their loaded values.
			if (delimiterIndex != -1) {
				if (delimiterIndex == 2) {
					al.set(3, Character.valueOf(','));
				} else if (delimiterIndex == 0) {
					al.set(3, Character.valueOf('\t'));
				}else if (delimiterIndex == 1) {
					String delimiter = charField.getText();
					if (delimiter == null || delimiter.length() == 0) {
						MessageDialog.showMessage(this, "e11040");
						confirmed = false;
						// Returning with confirmed false keeps the dialog open for a corrected
						// entry.
						return;
					}
					char delimiterChar = delimiter.charAt(0);

					if (cellMode) {
						system.getLayoutHelper().setSortSeparator(delimiterChar);
					}
					al.set(3, Character.valueOf(delimiterChar));
				}
				al.set(7, Boolean.valueOf(false));
			}

			caseSensitiveBool = caseSensitive.isSelected();
			al.set(0, Boolean.valueOf(caseSensitiveBool));
			// A disabled check box is saved as false, whatever its selection.
			al.set(2, Boolean.valueOf(columnOnly.isEnabled() && columnOnly.isSelected()));

			// byRow's enabled state is taken as the sign that direction may be changed; otherwise
			// index 5 keeps its loaded value.
			if (byRow.isEnabled()) {
				al.set(5, Integer.valueOf(directionGroup.getSelectedIndex()));
			}

			al.set(6, Boolean.valueOf(rowOnly.isEnabled() && rowOnly.isSelected()));

			if (cellMode) {
				byte cellOptions = system.getLayoutHelper().getSortFlags();
				// Bit 0 of the layout helper's sort flags follows the case-sensitive choice.
				cellOptions = (byte) NumberParser.setBit(cellOptions, 0, caseSensitiveBool);
				system.getLayoutHelper().setSortFlags(cellOptions);
			}

			close();
		}
	}
	
	public void selected(RadioGroup g, int i) {
		if(g == delimiterGroup) {
			if(i == 0) {
				tabCheck.requestFocus();
			} else if(i == 1) {
				charField.requestFocus();
			} else if(i == 2) {
				commaCheck.requestFocus();
			}
		} else if(g == directionGroup) {
			// Switching direction clears both check boxes and enables only the one matching the
			// new direction; in cell mode both stay as loadValues left them.
			if(!cellMode) {
				if(i == 0) {
					//按列排序选择
					columnOnly.setEnabled(true);
					columnOnly.setSelected(false);
					rowOnly.setEnabled(false);
					rowOnly.setSelected(false);
				} else if(i == 1) {
					//按行排序选择
					rowOnly.setEnabled(true);
					rowOnly.setSelected(false);
					columnOnly.setEnabled(false);
					columnOnly.setSelected(false);
				}
			}
		}
	}
	
	public void insertUpdate(DocumentChangeEvent e) {
		// Any insertion into the delimiter field selects the "other" button.
		if(e.getDocument() == charField.getDocument()) {
			delimiterGroup.selectIndex(1);
		}
	}
	
	public void removeUpdate(DocumentChangeEvent e) {}
	
	public void changedUpdate(DocumentChangeEvent e) {
		if(e.getDocument() == charField.getDocument()) {
			delimiterGroup.selectIndex(1);
		}
	}

	public void updateStructure(DocumentChangeEvent documentChangeEvent) {
	}

	public ArrayList getOptions() {
			return confirmed ? options : null;
	}

}
