package app.index.dialog;

import app.core.control.command.CommandHandler;

import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.formula.shared.TextExtractor;
import app.dragdrop.DocUtils;
import app.table.selection.TypeCodes;
import app.text.cell.IndexContainer;
import app.text.cell.TextCell;
import app.solid.image.PlatformInfo;
import app.ui.IconCheckBox;
import app.ui.AutoCompleteComboBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.InputField;
import app.ui.TextLabel;
import app.ui.GroupTitleLabel;
import app.ui.PushButton;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.ThemeManager;

import app.system.MessageDialog;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;

/**
 *  This class implements a dialog box for marking index entries
 * in a document, or for modifying an existing one.
 * A non-modal dialog box is kept as a single static instance, the static method
 * <code>getInstance</code> creates and returns a new instance
 * as necessary.
 *
 */
public class IndexDialog extends KeyNavDialog implements ActionListener {
	/**
	 * If a non-modal dialog box, there is only ever a single
	 * instance.
	 */
	public static IndexDialog instance;

	/**
	 * Value returned by the last layout of the dialog.
	 */
	public static int layoutState;

	// reference to the main program
	private CommandHandler editor;

	// primary index entry InputField
	private InputField primaryField;

	// secondary index entry InputField
	private InputField secondaryField;

	// \t InputField
	private InputField valueField;

	// these are the 3 post index entry option choices:
	// cross reference, current page, page range
	private RadioIconButton crossRefBox, currentPageBox, pageRangeBox;

	// radio group for the post index entry options
	private RadioGroup choiceGroup;

	// the button to mark all
	private PushButton markAllButton;

	// bookmark name for the page range option
	private AutoCompleteComboBox pageFormatCombo;

	// bold and italics check boxes
	private IconCheckBox boldBox, italicBox;

	// items of the bookmark combo box
	private String[] pageFormats;

	// text initially shown in the primary field
	private String selectedText;

	/**
	 * This is static, so it is shared by every dialog, modal or not.
	 */
	private static boolean formatWarningShown;

	private boolean wasMarkEnabled;

	// =========================================================================
	/**
	 * Creates and shows an IndexDialog box or reuses an existing non-modal instance.
	 * @param editor 	a reference to the main application window
	 * @param pageStyles	an array of strings for the bookmark combo box
	 * @param selectedText	the text currently selected in the editor
	 * @param modal a boolean flag indicating a modal dialog box
	 * @param object the entrys values in case of modification
	 * @return the created or already existing non-modal IndexDialog
	 */
	public static IndexDialog getInstance (CommandHandler editor, String[] pageStyles,
			String selectedText, boolean modal, Object object) {
		// A modal call always builds a new dialog. A non-modal call builds one only when none
		// exists. Otherwise it returns the existing dialog, ignores the new arguments and does not
		// call show() again.
		if (modal) {
			return new IndexDialog(editor, pageStyles, selectedText, modal, object);
		} else {
			if (instance == null) {
				instance = new IndexDialog(editor, pageStyles, selectedText, modal, object);
			}

			return instance;
		}
	} // end of getInstance method


	// =========================================================================
	/**
	 * Constructor
	 */
	private IndexDialog(CommandHandler ied, String[] pStyle, String s,
			boolean modal, Object object) {
		super(ied.getMainControl().getFrame(), modal);

		if (modal) {
			this.setTitle("修改索引项");
		} else {
			this.setTitle("标记索引项");
		}

		editor = ied;
		pageFormats = pStyle;
		selectedText = s;

		initComponents(object);

		// The constructor shows the dialog itself, so getInstance only hands back an already shown
		// dialog.
		show();
	}

	// =========================================================================
	/**
	 * Called when the class is built. Sets all of the fields and
	 * buttons on the dialog box.
	 */
	private void initComponents(Object object) {
		FontMetrics fm = getFontMetrics(ThemeManager.defaultFont);

		// table caption label
		int dialogWidth = 380;
		int dialogHeight = 260;
		int indent = 8; // field indent

		GroupTitleLabel headerLabel = new GroupTitleLabel("索引", dialogWidth); // 380 = dialog width
		headerLabel.added(contentPanel, 0, 0);

		// primary field
		MnemonicLabel label = new MnemonicLabel("主索引项(E):", 'E');

		// Primary takes the left half minus two indents and its label. With an 80-pixel label,
		// that is 190 - 16 - 80 = 94.
		int tfWidth = ((dialogWidth / 2) - 2 * indent) - label.getPreferredSize().width;
		primaryField = new InputField(selectedText, tfWidth);
		primaryField.addWithLabel(contentPanel, 8,
									(headerLabel.getY() + headerLabel.getHeight()),
									label, label.getPreferredSize().width, this);

		// secondary index entry field
		label = new MnemonicLabel("次索引项(S):", 'S');

		tfWidth = ((dialogWidth / 2) - indent) - label.getPreferredSize().width;
		secondaryField = new InputField("", tfWidth);
		// Secondary starts at 194, four pixels right of the midpoint, on the same row as primary.
		secondaryField.addWithLabel(contentPanel, (dialogWidth / 2) + 4,
									primaryField.getY(), label, label.getPreferredSize().width, this);

		// Radio Button choices
		GroupTitleLabel selectionsLabel = new GroupTitleLabel("选项", dialogWidth);
		selectionsLabel.added(contentPanel, 0, secondaryField.getY() + secondaryField.getHeight());

		crossRefBox = new RadioIconButton("交叉引用(C):", true, 'C');
		currentPageBox = new RadioIconButton("当前页(P)", false, 'P');
		pageRangeBox = new RadioIconButton("页面范围(N)", false, 'N');

		int maxCBoxWidth = maxPreferredWidth(new RadioIconButton[] { crossRefBox,
								currentPageBox, pageRangeBox });
		int indent2 = 8;

		crossRefBox.placeIn(contentPanel, indent2, selectionsLabel.getY() + selectionsLabel.getHeight());
		valueField = new InputField("", 140);
		valueField.added(contentPanel, 2 * indent2 + maxCBoxWidth, crossRefBox.getY());

		currentPageBox.placeIn(contentPanel, indent2, crossRefBox.getY() + crossRefBox.getHeight());
		pageRangeBox.placeIn(contentPanel, indent2, currentPageBox.getY() + currentPageBox.getHeight());

		RadioIconButton[] bgBoxArray = {crossRefBox, currentPageBox, pageRangeBox};
		choiceGroup = new RadioGroup(bgBoxArray, this, null);
		// This overrides the initial selection passed to the cross-reference button, so current
		// page is the starting option.
		choiceGroup.selectIndex(1); // current page

		label = new MnemonicLabel("书签: ");

		if (pageFormats == null)
			pageFormats = new String[0];
		pageFormatCombo = new AutoCompleteComboBox(pageFormats, 140);

		label.layoutIn(contentPanel, 3 * indent2 + 4, pageRangeBox.getY() + pageRangeBox.getHeight());
		pageFormatCombo.setEditable(true);
		pageFormatCombo.editorField.setText("");
		pageFormatCombo.attachAt(contentPanel, 2 * indent2 + maxCBoxWidth, label.getY());

		// Page number format label - Bold and Italics Text check boxes
		GroupTitleLabel formatLabel = new GroupTitleLabel("页码格式", dialogWidth);
		formatLabel.added(contentPanel, 0, pageFormatCombo.getY() + pageFormatCombo.getHeight() + 3);

		boldBox = new IconCheckBox("加粗(B)", false, 'B', this);
		boldBox.showAt(contentPanel, indent, formatLabel.getY() + formatLabel.getHeight());
		italicBox = new IconCheckBox("倾斜(I)", false, 'I', this);
		italicBox.showAt(contentPanel, indent, boldBox.getY() + boldBox.getHeight());

		if (! isModal()) {
			// notification label
			String noteString = "此对话框保持打开状态，以便您标记多个索引项。";
			// The note is wrapped to a 260-pixel width and the line count is rounded up. For
			// example, a 540-pixel note gives 2.08, which becomes 3 lines. The label is then 60
			// high and the dialog grows by 40 to 300.
			float lines = ((float)fm.stringWidth(noteString) / 260.0F);
			int numLines = ((int)lines < lines)? (int)lines + 1: (int)lines; // round up if needed
			new TextLabel(noteString, contentPanel, 0, italicBox.getY() + italicBox.getHeight(),
					                  dialogWidth, 20*numLines);
			dialogHeight += 20 * (numLines - 1); // add to dialog height if necessary
		}

		// CANCEL button
		altButton = new PushButton("取消");
		altButton.added(contentPanel,(dialogWidth - 74),
									  (dialogHeight - 6 - 22));
		// posOffset is 74, which is the cancel button's left edge measured from the right edge.
		// Each further button is placed 7 pixels left of the previous one.
		int posOffset = dialogWidth  - (dialogWidth - 74); // starting point for next button, relative to right edge

		if (! isModal()) {
			// MARK ALL button
			String markButtonName = "标记全部(A)";
			markAllButton = new PushButton(markButtonName, 'A');

			int markButtonWidth = fm.stringWidth(markButtonName);
			// Text below 74 pixels gets the 74 minimum, and wider text gets 8 pixels of padding.
			markButtonWidth = (markButtonWidth < 74)? 74: markButtonWidth + 8; // minimum button width

			posOffset += (markButtonWidth + 7);
			markAllButton.added(contentPanel, dialogWidth - posOffset,
									  altButton.getY(),
									  markButtonWidth, this);

			// The initial selected text must be non-null in the non-modal case. Mark all starts
			// enabled only for a non-empty selection.
			boolean enable = (selectedText.length() > 0)? true: false;
			markAllButton.setEnabled(enable);
		}

		// *** the first, default index button ***
		// place the button at the same Y location as the CANCEL button
		String name = (isModal())? "修改(M)": "标记(M)";
		defaultButton = new PushButton(name, 'M');

		// Both modes size the button from the mark label's width, not from the label actually
		// shown.
		int buttonWidth = fm.stringWidth("标记(M)");
		buttonWidth = (buttonWidth < 74)? 74: buttonWidth; // minimum button width

		defaultButton.added(contentPanel, dialogWidth - (posOffset + (buttonWidth + 7)),
									    altButton.getY(), buttonWidth, this);

		// fill in fields for index modification
		if (isModal()) {
			// The modification vector must hold at least seven elements in this order: primary,
			// secondary, option index as Integer (0 cross reference, 1 current page, 2 page
			// range), cross-reference text, bookmark, bold Boolean, italic Boolean. Any other
			// element type fails the cast.
			primaryField.setText((String) ((Vector<?>) object).get(0));
			secondaryField.setText((String) ((Vector<?>) object).get(1));

			int type = (Integer) ((Vector<?>) object).get(2);
			choiceGroup.selectIndex(type);
			if (type == 0) // cross reference
				valueField.setText((String) ((Vector<?>) object).get(3));
			if (type == 2) { // page range
				pageFormatCombo.editorField.setModified(true);
				pageFormatCombo.editorField.setText((String) ((Vector<?>) object).get(4));
			}

			boldBox.setSelected((Boolean) ((Vector<?>) object).get(5));
			italicBox.setSelected((Boolean) ((Vector<?>) object).get(6));
		}

		// The shared layout result is passed in and stored back, so every later dialog starts from
		// the previous layout's value.
		layoutState = init(layoutState, dialogWidth, dialogHeight);
		// add all the listeners to the components
		addListeners();

		completeSetup();
	} // end of initComponents method

	/** Ends the set up: OK is the default button, cancel the one Escape presses. */
	private void completeSetup() {
		setButton(defaultButton, altButton);
	}


	// =========================================================================
	/** Adds all of the appropriate listeners. */
	private void addListeners() {
		defaultButton.addActionListener(this);

		// mark all button may be null if modifying an index item
		if (! isModal())
			markAllButton.addActionListener(this);

		crossRefBox.addActionListener(this);
		pageRangeBox.addActionListener(this);
		currentPageBox.addActionListener(this);
		pageFormatCombo.addActionListener(this);
	} // end of addListeners method

	private boolean isValidName(String name) {
		int nameLength = name.length();
		// An empty name is given the digit '9' as its first character, so it falls into the
		// rejected branch. Only characters after the first are checked against the punctuation
		// list. For example, "2ab" and "a.b" are rejected, while "ab_1" is accepted.
		char firstChar = (nameLength > 0) ? name.charAt(0): (char) 0x39; // 0x39 is "9" which is an illegal initial character

		if ((nameLength != 0) && !((nameLength > 0) && (firstChar >= 0x30) &&
				(firstChar <= 0x39))) { // cannot start with a digit

			// loop through the rest of the characters and determine if they are okay
			for (int i=1; i < nameLength; i++) {
				char testChar = name.charAt(i);

				// cannot contain = ! @ # $ % ^ & * ( ) <space> + | \ ~ ` { } [ ] ; : ' " , < > . / ?
				if ((testChar == 0x3d) || (testChar == 0x21) || (testChar == 0x40) || (testChar == 0x23) ||
						(testChar == 0x24) || (testChar == 0x25) || (testChar == 0x5e) || (testChar == 0x26) ||
						(testChar == 0x2a) || (testChar == 0x28) || (testChar == 0x29) || (testChar == 0x20) ||
						(testChar == 0x2b) || (testChar == 0x7c) || (testChar == 0x5c) || (testChar == 0x7e) ||
						(testChar == 0x60) || (testChar == 0x7b) || (testChar == 0x7d) || (testChar == 0x5b) ||
						(testChar == 0x5d) || (testChar == 0x3b) || (testChar == 0x3a) || (testChar == 0x22) ||
						(testChar == 0x27) || (testChar == 0x2c) || (testChar == 0x3c) || (testChar == 0x3e) ||
						(testChar == 0x2e) || (testChar == 0x2f) || (testChar == 0x3f))
					return false;
			}

			return true;
		}
		return false;
	}

	// =========================================================================
	/**
	 * Returns the maximum preferred width of the components in the specified array.
	 */
	private int maxPreferredWidth(JComponent[] comArray) {
		int maxWidth = 0;

		for (int i=0; i<comArray.length; i++) {
			// An empty array yields 0.
			maxWidth = (maxWidth > comArray[i].getPreferredSize().width)?
						maxWidth: comArray[i].getPreferredSize().width;
		}

		return maxWidth;
	} // end of maxPreferredWidth method

	// =========================================================================
	/**
	 * Returns a string that will be added to the document as a field command.
	 * This string represents the appropriate entries the user made in the dialog.
	 *
	 * @return  the field command string
	 */
	private String buildIndexCommand() {
		// build command string
		String service = " XE ";
		// With primary "Apple", secondary "Red", cross reference "Fruit" and bold checked, this
		// gives: XE "Apple:Red" \t "Fruit" \b. An empty secondary leaves only the primary inside
		// the quotes.
		String command1 = primaryField.getText().trim();
		service = service.concat("\"" + command1);

		// handle secondary entry
		String command2 = secondaryField.getText().trim();
		if (command2.length() > 0)
			service = service.concat(":" + command2 + "\" ");
		else
			service = service.concat("\" ");

		// handle special formats - \r \t
		// if page range - add \r "bookmark"
		if (choiceGroup.getSelectedIndex() == 2) {
			// The editor's current item is used, so a typed name that is not in the list is also
			// accepted.
			String fStyle = ((String)pageFormatCombo.getEditor().getItem()).trim();
			service = service.concat("\\r \"" + fStyle + "\" ");

		// if cross reference, add \t text
		} else if (choiceGroup.getSelectedIndex() == 0) {
			String crossRefText = valueField.getText().trim();
			service = service.concat("\\t \"" + crossRefText + "\" ");
		}

		// check bold and italics*if selected* string additions
		if (boldBox.isSelected())
			service = service.concat("\\b ");
		if (italicBox.isSelected())
			service = service.concat("\\i ");

		return service;
	} // end of buildIndexCommand method

	// =========================================================================
	/**
	 * Process events. Handles the mark and mark-all button clicks and
	 * clicks on the option radio buttons.
	 * @param ae an ActionEvent
	 */
	public void actionPerformed(ActionEvent ae) {
		final int COMMAND_TYPE_INSERT = 35;

		Object source = ae.getSource();

		if (source == defaultButton) {
			if (!validateInput())
				return;

			String fldCommand = buildIndexCommand();

			if (isModal()) {
				editor.applyProperty(fldCommand, COMMAND_TYPE_INSERT, 26);
				altButton.requestFocus();
				close();
			} else {
				editor.applyProperty(fldCommand, COMMAND_TYPE_INSERT, 0);
				altButton.setText("关闭");   //关闭
				altButton.requestFocus();
				// After a single mark, mark all stays disabled until an activation with a
				// non-empty selection enables it again.
				markAllButton.setEnabled(false); // disable mark all button
			}
		} else if (source == markAllButton) {
			if (!validateInput())
				return;

			String fld = buildIndexCommand();
			editor.applyProperty(fld, COMMAND_TYPE_INSERT, 24);

			altButton.setText("关闭");    //关闭
			altButton.requestFocus();
		} else if (source == crossRefBox) {
			// reselect cross ref radio
			crossRefBox.setSelected(true);

			valueField.grabFocus();

			if (markAllButton != null) {
				// The mark-all state is saved only while the group still reports current page.
				// Switching between cross reference and page range therefore cannot overwrite the
				// saved state with the disabled state set just below.
				if (choiceGroup.getSelectedIndex() == 1)
					wasMarkEnabled = markAllButton.isEnabled();
				markAllButton.setEnabled(false);
			}
		} else if (source == pageRangeBox) {
			// reselect pageRange radio
			pageRangeBox.setSelected(true);
			pageFormatCombo.getEditor().getEditorComponent().requestFocus();

			if (markAllButton != null) {
				if (choiceGroup.getSelectedIndex() == 1)
					wasMarkEnabled = markAllButton.isEnabled();
				markAllButton.setEnabled(false);
			}
		} else if (source == pageFormatCombo) {
			// select the page range option
			choiceGroup.selectIndex(2);
		} else if (source == currentPageBox) {
			// Restores the state saved when leaving current page. wasMarkEnabled starts false, so
			// it stays disabled if nothing was saved.
			if (markAllButton != null)
				markAllButton.setEnabled(wasMarkEnabled);
		}
	} // end of actionPerformed method

	// =========================================================================
	/**
	 * Determines if the primary entry is non-empty and, for a page range,
	 * if the bookmark name in the combo box is non-empty and valid.
	 *
	 * @return  <code>true</code> if input is valid, <code>false</code> otherwise
	 */
	private boolean validateInput() {
		String input = null;

		// An entry made only of blanks counts as empty.
		if (primaryField.getText().trim().length() <= 0) {
			MessageDialog.showMessage(this, "c10907");
			primaryField.requestFocus();
			return false;
		} else {
			if (choiceGroup.getSelectedIndex() != 2)
				return true;
			else {
				input = ((String)pageFormatCombo.getEditor().getItem()).trim();
				boolean correct = false;

				// An empty bookmark leaves correct false, so it gets the same warning as an
				// invalid name.
				if (input.length() > 0)
					correct = isValidName(input);

				if (! correct) {
					if (! isModal())
						formatWarningShown = true;
					MessageDialog.showMessage(this, "w10906");
					pageFormatCombo.getEditor().getEditorComponent().requestFocus();
					return false;
				}
			}
		}

		return true;
	}

	// =========================================================================
	/**
	 * Handles a window activated event to set the dialog fields according to
	 * the current state of the selection.
	 * @param evt a window event
	 */
	@Override
	protected void processWindowEvent(WindowEvent evt) {
		super.processWindowEvent(evt);

		if (isModal())
			return;

		if (evt.getID() == WindowEvent.WINDOW_ACTIVATED) {
			if (editor.getMainControl().getViewMode() != 1)
				return;

			// The flag is set only when the bookmark warning is shown. The first activation after
			// that warning is skipped, so the user's typed entry and chosen option are not
			// overwritten by a refill from the current selection.
			if (formatWarningShown) {
				formatWarningShown = false;
				return;
			}

			TextDocumentView docView = AppLookup.getDocumentView(editor.getMainControl());
			long start = docView.getSelectionStart();
			long end = docView.getSelectionEnd();

			int docType = TypeCodes.getType(docView.getDocument(), start);

			// is object selected unsuitable for inserting text
			if ((docType == 1) || (docType == 2)
					|| (docType == 5) || docView.getDocument().isProtected()) {
				defaultButton.setEnabled(false);
				secondaryField.setFocusable(false);
				primaryField.setFocusable(false);
				valueField.setFocusable(false);
				markAllButton.setEnabled(false);

				return; // and don't continue further
			} else {
				defaultButton.setEnabled(true);
				secondaryField.setFocusable(true);
				primaryField.setFocusable(true);
				valueField.setFocusable(true);
			}

			// fill-in title field with current selection
			String fillText = "";
			if (start != end) {
				String selRange = docView.getDocument().getTextRange(start, end);
				if (selRange == null)
					return;

				fillText = selRange.toString();
				int returnOffset = fillText.indexOf("\r");
				int lineBreakOffset = fillText.indexOf("\n");
				// Cuts at the earlier of the first CR and the first LF, or at whichever one is
				// present. For example, "ab\ncd\re" has LF at 2 and CR at 5, so the cut is at 2
				// and the text becomes "ab". With neither present, cutIndex is -1 and the text is
				// kept whole.
				int cutIndex = (returnOffset == -1)
									? lineBreakOffset: ((lineBreakOffset != -1) && (returnOffset > lineBreakOffset))
									? lineBreakOffset
									: returnOffset;

				if (cutIndex != -1)
					fillText = fillText.substring(0, cutIndex);

				// A selection that starts with a line break leaves fillText empty, so mark all is
				// not enabled.
				if (fillText != null && fillText.length() > 0)
					markAllButton.setEnabled(true);
			}

			// set primary and secondary fields based on multi txt
			secondaryField.setText("");
			primaryField.setText(fillText.trim());

			// clear the cross reference field
			valueField.setText("");

			// switch from page range back to current page if necessary
			if (choiceGroup.getSelectedIndex() == 2)
				choiceGroup.selectIndex(1);

			// Container 0 must be an IndexContainer. The texts of its cells become the bookmark
			// list, and any typed bookmark is cleared.
			IndexContainer indexCon = (IndexContainer) docView.getDocument().getContainer(0);
			TextCell[] indexCells = null;
			if (PlatformInfo.useAlternateCells())
				indexCells = indexCon.getAlternateCells();
			else
				indexCells = indexCon.getCells();
			if (indexCells != null) {
				int numCells = indexCells.length;
				String[] indexPageFormats = new String[numCells];
				TextCell nextCell = null;

				for (int i=0; i<numCells; i++) {
					nextCell = indexCells[i];
					indexPageFormats[i] = nextCell.getText();
				}

				pageFormatCombo.setModel(new DefaultComboBoxModel<String>(indexPageFormats));
				pageFormatCombo.editorField.setText("");
			} else {
				pageFormatCombo.editorField.setText("");
				pageFormatCombo.removeAllItems();
			}
		}

		if (evt.getID() == WindowEvent.WINDOW_DEACTIVATED) {
			if (defaultButton != null) {
				// While a bookmark warning is pending, deactivation leaves the buttons enabled so
				// the user can correct the name and retry. Otherwise both stay disabled until the
				// next activation re-enables them.
				if (!formatWarningShown) {
					defaultButton.setEnabled(false);
					markAllButton.setEnabled(false);
				}
			}
		}
	} // end of processWindowEvent method

	// =========================================================================
	/**
	 * Performs any extra tasks necessary on disposal of the dialog.
	 */
	@Override
	protected void extraAction() {
		// decouple giant web of references
		editor = null;
		primaryField = null;
		secondaryField = null;
		valueField = null;
		choiceGroup = null;
		pageFormatCombo = null;
		boldBox = null;
		italicBox = null;
		pageFormats = null;

		// Only the default button's listener is removed here, and it must be removed before the
		// field is nulled.
		defaultButton.removeActionListener(this);
		defaultButton = null;

		// Clearing the shared instance makes the next non-modal getInstance build a fresh dialog.
		if ((! isModal()) && instance != null) {
			instance = null;
		}
	} // end of extraAction method

} // end of IndexDialog class
