/*
 * Routes key events from a spreadsheet cell's in-place text editor and offers autocompletion from
 * other cells in the same column. handleKey sorts each pressed or typed key by its Alt, Ctrl and
 * Shift state. Caret and selection keys go to the base handler, and commands such as Tab, Enter,
 * F4 and F8 go to KeyDispatcher. Typed characters may trigger autoComplete or a candidate list.
 * After most edits, updateSelection copies the text and caret into the formula bar held in the
 * system's selectionCache. handleKey stores the sheet view in the editor field, which autoComplete
 * and updateSelection then read.
 */
package emo.text.input;

import app.editor.replace.CellCommands;
import app.editor.CellEditor;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.base.text.caret.TextCaret;
import app.base.text.model.FormulaDescriptor;
import app.editor.keyinput.FormulaBar;
import app.editor.replace.KeyDispatcher;
import app.editor.toolstate.BaseKeyHandler;
import app.editor.toolstate.TextDocumentView;
import app.editor2.SheetView;
import app.formula.shared.SharedFormula;
import app.sheet.validation.DataValidator;
import app.solid.image.CellStyle;
import app.paste.CellRange;
import app.system.AppSystem;
import app.system.ErrorLog;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

public class KeyHandler extends BaseKeyHandler {

	public KeyHandler() {

	}

	/**
	 * Sheet view read from the current page at the start of each handleKey call; autoComplete
	 * fills it in when it is still null, and reset clears it.
	 */
	private SheetView editor;

	@Override
	public boolean handleKey(KeyEvent e, Object control) {
		// The control is cast to TextDocumentView with no check, so any other type fails with a
		// ClassCastException.
		TextDocumentView view = (TextDocumentView) control;

		AppSystem system = view.getSystem();
		if (system == null) {
			return false;
		}

		// The current page is cast to SheetView with no type check, so this handler serves only
		// sheet pages.
		editor = (SheetView) system.getCurrentPage();

		if (editor == null) {
			return false;
		}

		int k = e.getKeyCode();

		int mod = e.getModifiers();
		// getModifiers returns the legacy InputEvent masks, which share their values with
		// ActionEvent's SHIFT_MASK, CTRL_MASK and ALT_MASK.
		boolean s = (mod & ActionEvent.SHIFT_MASK) != 0;
		boolean D = (mod & ActionEvent.CTRL_MASK) != 0;
		boolean a = (mod & ActionEvent.ALT_MASK) != 0;

		int m = e.getID();
		// Key releases are reported as unhandled (false); pressed and typed events go on.
		if (m == KeyEvent.KEY_RELEASED) {
			return false;
		}

		// With Alt held, only Enter and Down get behaviour, and every other Alt key is consumed
		// with no action.
		if (a) { // alt
			switch (k) {
			case KeyEvent.VK_ENTER:
				super.handleKey(e, control);
				// updateAll is true, so the formula bar's text is replaced as well as its caret.
				updateSelection(view, view.getText(), true);
				return true;
			case KeyEvent.VK_DOWN:
				// Alt+Down toggles the formula bar's autocomplete list; when no suggestion list is
				// then showing, the sheet's validation hints are refreshed and the current hint
				// cleared.
				FormulaBar bar = (FormulaBar) system.selectionCache;
				bar.toggleAutoComplete();

				if (!bar.isSuggestionShowing()) {
					Vector<Object> validations = editor.getValidationList();
					DataValidator.updateHint(editor, validations);
					editor.setValidationHint(null);
				}
				// continue with the checks below
				break;
			default:
				return true;
			}
		}

		// With Ctrl but not Shift, Enter and the page keys go to KeyDispatcher, caret keys move
		// within the text, and Ctrl+Delete goes to the base handler with a full mirror; every
		// other key, Ctrl+A included, is consumed.
		if (D && !s) { // ctrl
			switch (k) {
			case KeyEvent.VK_ENTER:
				KeyDispatcher.handleKeyEvent(editor.getSystem(), e, editor);
				return true;
			case KeyEvent.VK_PAGE_UP:
				// Unlike Ctrl+Enter, the page keys return the dispatcher's own result, so a page
				// key it does not handle is reported as unhandled.
				return KeyDispatcher.handleKeyEvent(editor.getSystem(), e, editor);
			case KeyEvent.VK_PAGE_DOWN:
				return KeyDispatcher.handleKeyEvent(editor.getSystem(), e, editor);
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_END:
				super.handleKey(e, control);
				// updateAll is false: only the formula bar's caret or selection is synced, not its
				// text.
				updateSelection(view, view.getText(), false);
				return true;
			case KeyEvent.VK_1:
				// The format command is skipped while the input state reports array editing;
				// either way the key is consumed.
				if (!editor.getInputState().isArrayEditing()) {
					CellCommands.formatCells(editor, 141); // the owner of the view opens the cell format dialog
					return true;
				}
				return true;
			case KeyEvent.VK_A:
				return true;
			case KeyEvent.VK_DELETE:
				super.handleKey(e, control);
				updateSelection(view, view.getText(), true);
				return true;
			default:
				return true;
			}
		}

		if (!D && s) { // shift
			switch (k) {
			case KeyEvent.VK_BACK_SPACE: {
				// The text offset is where the cell's editable text begins; Backspace never
				// deletes a character before it.
				long origin = (((CellEditorComponent) editor.getInputState().getActiveEditor()).getTextOffset());
				long identify = view.getSelectionStart();
				long idert = view.getSelectionEnd();
				// With a caret (empty selection), the range is widened one character to the left;
				// for example, caret 5 deletes 4..5. With a selection, only the selection is
				// deleted. Unlike plain Backspace, this path leaves the candidates and the formula
				// bar untouched.
				if (identify != origin || identify != idert) {
					if (identify == idert) {
						view.setSelection(identify - 1, idert);
					} else {
						view.setSelection(identify, idert);
					}
					view.replaceText("", view.getSelectionStart(), view.getSelectionEnd(), null);
				}
				return true;
			}
			case KeyEvent.VK_TAB:
				KeyDispatcher.handleKeyEvent(editor.getSystem(), e, editor);
				return true;
			case KeyEvent.VK_ENTER:
				KeyDispatcher.handleKeyEvent(editor.getSystem(), e, editor);
				return true;
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_END:
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
				super.handleKey(e, control);
				updateSelection(view, view.getText(), false);
				return true;
			case KeyEvent.VK_RIGHT:
				// Shift+Right does nothing when the text is null or is only a carriage return.
				if (view.getText() != null && !view.getText().equals("\r")) {
					super.handleKey(e, control);
					updateSelection(view, view.getText(), false);
				}
				return true;
			case KeyEvent.VK_9: {
				// Candidates are shown only when the caret sits at length minus one; for example,
				// caret 4 in a five-character text.
				int tempCursorPostion = (int) view.getCaret().getPosition();
				if (tempCursorPostion == view.getText().length() - 1) {
					// The adjusting flag is set only for the duration of the showCandidates call.
					view.setAdjusting(true);
					((CellEditorComponent) editor.getInputState().getActiveEditor()).showCandidates(tempCursorPostion);
					view.setAdjusting(false);
				}
				return true;
			}
			case KeyEvent.VK_F4:
				return KeyDispatcher.handleKeyEvent(editor.getSystem(), e, editor);
			case KeyEvent.VK_F8:
				return KeyDispatcher.handleKeyEvent(editor.getSystem(), e, editor);
			default: {
				// The base handler processes the key first, and the autocompletion and candidate
				// checks below read the view's text after it.
				super.handleKey(e, control);

				boolean succeeded = false;

				// auto complete.
				if (system.getLayoutHelper().isAutoCompleteEnabled() && e.getID() == KeyEvent.KEY_TYPED
						&& e.getKeyChar() != '\b') {
					// autoComplete runs only for typed characters other than backspace, and only
					// when the layout helper enables it. A true result means text was inserted, so
					// the candidate step is skipped.
					succeeded = autoComplete(e.getSource(), view);
				}

				if (editor.getInputState().needsRefresh()) {
					editor.refresh();
				}

				if (e.getID() == KeyEvent.KEY_TYPED && !succeeded) {
					int cursorPostion = (int) view.getCaret().getPosition();
					String origin = view.getText();

					// The candidate list opens only when the character left of the caret is a
					// delimiter and the caret is not at the very end. For example, in "=SUM(\r"
					// with caret 5, index 4 holds '(', so the list opens.
					if (cursorPostion >= 1 && cursorPostion < origin.length()) {

						if (KeyHandler.isDelimiter(origin.charAt(cursorPostion - 1))) {
							view.setAdjusting(true);
							((CellEditorComponent) editor.getInputState().getActiveEditor()).showCandidates(cursorPostion);
							view.setAdjusting(false);
						}
					}

					// updateAll is true because typing changes the text, so the whole text is
					// copied to the formula bar.
					updateSelection(view, view.getText(), true);

					// During array editing, the formula bar view is also refreshed, after a null
					// check on the cache.
					if (editor.getInputState().isArrayEditing()) {
						if (system.selectionCache != null) {
							((FormulaBar) system.selectionCache).refreshView();
						}
					}
				}

				return true;
			}
			}
		}

		// Ctrl+Shift routes Enter, the page keys and the caret keys the same way Ctrl alone does,
		// and also sends F9 to the dispatcher; everything else is consumed.
		if (D && s) { // ctrl+shift
			switch (k) {
			case KeyEvent.VK_ENTER:
				KeyDispatcher.handleKeyEvent(editor.getSystem(), e, editor);
				return true;
			case KeyEvent.VK_PAGE_UP:
				return KeyDispatcher.handleKeyEvent(editor.getSystem(), e, editor);
			case KeyEvent.VK_PAGE_DOWN:
				return KeyDispatcher.handleKeyEvent(editor.getSystem(), e, editor);
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_END:
				super.handleKey(e, control);
				updateSelection(view, view.getText(), false);
				return true;
			case KeyEvent.VK_F9:
				KeyDispatcher.handleKeyEvent(editor.getSystem(), e, editor);
				return true;
			default:
				return true;
			}
		}

		// No modifiers held. Every case returns on its own except Space and F9, which break out to
		// the KeyDispatcher call and syncView after the switch.
		if (!D && !a && !s) {
			switch (k) {
			case KeyEvent.VK_BACK_SPACE: {
				long origin = (((CellEditorComponent) editor.getInputState().getActiveEditor()).getTextOffset());
				long identify = view.getSelectionStart();
				long idert = view.getSelectionEnd();
				// With the caret at the text offset and nothing selected, there is nothing to
				// delete and the key is just consumed.
				if (identify == origin && identify == idert) {
					return true;
				}
				if (identify == idert) {
					view.setSelection(identify - 1, idert);
				} else {
					view.setSelection(identify, idert);
				}
				view.replaceText("", view.getSelectionStart(), view.getSelectionEnd(), null);
				((CellEditorComponent) editor.getInputState().getActiveEditor()).updateCandidates();

				// mirror the deletion in the formula bar
				if (!((FormulaBar) system.selectionCache).isFormulaFieldFocused()) {
					// The formula bar repeats the deletion on its own selection offsets, with the
					// same start-of-text stop. For example, start = end = 3 deletes 2..3.
					long start = system.selectionCache.getSelectionStart();
					long end = system.selectionCache.getSelectionEnd();
					if (start == origin && start == end) {
						return true;
					}
					if (start == end) {
						system.selectionCache.select(start - 1, end);
					} else {
						system.selectionCache.select(start, end);
					}
					((FormulaBar) system.selectionCache).formulaField.replaceText("", start == end ? start - 1 : start, end,
							null);
				}
				return true;
			}
			case KeyEvent.VK_TAB:
				// While the suggestion list is showing, Tab goes to it; otherwise it goes to the
				// dispatcher.
				if (((FormulaBar) system.selectionCache).isSuggestionShowing()) {
					((FormulaBar) system.selectionCache).dispatchSuggestionKey(e);
					return true;
				}

				return KeyDispatcher.handleKeyEvent(system, e, editor);

			case KeyEvent.VK_ENTER:
				if (((FormulaBar) system.selectionCache).isSuggestionShowing()) {
					((FormulaBar) system.selectionCache).dispatchSuggestionKey(e);
				}
				// Enter is given to the suggestion list when it shows. Then focus moves to the
				// sheet view, and the same event is handed to the view's own key processing.
				editor.requestFocusInWindow();

				if (k != KeyEvent.VK_PAGE_DOWN || k != KeyEvent.VK_PAGE_UP) {
					editor.processKeyEvent(e);
				}

				return true;

			case KeyEvent.VK_ESCAPE:
				if (((FormulaBar) system.selectionCache).isSuggestionShowing()) {
					((FormulaBar) system.selectionCache).dispatchSuggestionKey(e);
					return true;
				}

				// Escape is resolved in order: the suggestion list first, then a pending action.
				// Only when neither exists is the edit cancelled.
				if (editor.getPendingAction() != null) {
					editor.setPendingAction(null);
					return true;
				}

				editor.cancelEdit();
				editor.repaint();
				return true;

			case KeyEvent.VK_SPACE: {
				int tempCursorPostion = (int) view.getCaret().getPosition();
				// Same check as Shift+9. The break then lets Space also reach KeyDispatcher below.
				if (tempCursorPostion == view.getText().length() - 1) {
					view.setAdjusting(true);
					((CellEditorComponent) editor.getInputState().getActiveEditor()).showCandidates(tempCursorPostion);
					view.setAdjusting(false);
				}
				break;
			}

			case KeyEvent.VK_PAGE_UP:
			case KeyEvent.VK_PAGE_DOWN:
				// Page keys go to the suggestion list when it shows; otherwise they fall into
				// default and are treated like typed keys.
				if (((FormulaBar) system.selectionCache).isSuggestionShowing()) {
					((FormulaBar) system.selectionCache).dispatchSuggestionKey(e);
					return true;
				}
				// falls through to the typing handling

			default: {
				// Same typed-character path as the Shift default, but without the needsRefresh
				// check.
				super.handleKey(e, control);

				boolean succeeded = false;

				// auto complete.
				if (system.getLayoutHelper().isAutoCompleteEnabled() && e.getID() == KeyEvent.KEY_TYPED
						&& e.getKeyChar() != '\b') {
					succeeded = autoComplete(e.getSource(), view);
				}

				if (e.getID() == KeyEvent.KEY_TYPED && !succeeded) {
					int cursorPostion = (int) view.getCaret().getPosition();
					String origin = view.getText();

					if (cursorPostion >= 1 && cursorPostion < origin.length()) {

						if (KeyHandler.isDelimiter(origin.charAt(cursorPostion - 1))) {
							view.setAdjusting(true);
							((CellEditorComponent) editor.getInputState().getActiveEditor()).showCandidates(cursorPostion);
							view.setAdjusting(false);
						}
					}

					updateSelection(view, view.getText(), true);

					if (editor.getInputState().isArrayEditing()) {
						if (system.selectionCache != null) {
							((FormulaBar) system.selectionCache).refreshView();
						}
					}
				}

				return true;
			}

			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_END:

				// Up, Down, Home and End drive the suggestion list while it is showing; otherwise
				// they move the caret.
				if (((FormulaBar) system.selectionCache).isSuggestionShowing()) {
					((FormulaBar) system.selectionCache).dispatchSuggestionKey(e);
				} else {
					super.handleKey(e, control);
					updateSelection(view, view.getText(), false);
				}

				return true;

			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_RIGHT:
				// Left and Right always move the caret, even while a suggestion list is showing.
				super.handleKey(e, control);
				updateSelection(view, view.getText(), false);
				return true;

			case KeyEvent.VK_F2:
				// F2 toggles the edit source between 0 and 1; switching back to 0 also moves focus
				// to the sheet view.
				if (editor.getInputState().getEditSource() == 0) {
					editor.getInputState().setEditSource(editor.getSheet(), 1);
				} else {
					editor.requestFocus();
					editor.getInputState().setEditSource(editor.getSheet(), 0);
				}
				return true;

			case KeyEvent.VK_F4:
				return KeyDispatcher.handleKeyEvent(system, e, editor);

			case KeyEvent.VK_F8:
				// F8 is dispatched, and then the sheet view is synced.
				KeyDispatcher.handleKeyEvent(editor.getSystem(), e, editor);
				editor.syncView();
				return true;

			case KeyEvent.VK_F9:
				// F9 takes the dispatch-and-sync path after the switch.
				break;

			// Insert mode is set to true only when the input state's text is empty, and to false
			// otherwise.
			case KeyEvent.VK_INSERT:
				((CellEditorComponent) editor.getCellEditor()).setInsertMode(
						(editor.getInputState().getText()).length() == 0);
				return true;
			}
			// Reached only from Space and F9.
			KeyDispatcher.handleKeyEvent(editor.getSystem(), e, editor);
			editor.syncView();
			return true;
		}


		// Reached only by Alt+Down with no other modifier, after its checks at the top.
		return true;
	}

	/**
	 * True for every ASCII punctuation mark, space, tab, line feed, carriage return and the
	 * ideographic full stop U+3002; letters and digits give false.
	 */
	private static boolean isDelimiter(char c) {
		if (c == '`' || c == '~' || c == '!' || c == '@' || c == '#'
				|| c == '$' || c == '%' || c == '^' || c == '&' || c == '*'
				|| c == '(' || c == ')' || c == '_' || c == '-' || c == '+'
				|| c == '=' || c == '|' || c == '\\' || c == '{' || c == '['
				|| c == '}' || c == ']' || c == ':' || c == ';' || c == '"'
				|| c == '\'' || c == '<' || c == ',' || c == '>' || c == '.'
				|| c == '?' || c == ' ' || c == '\t' || c == '\n' || c == '/'
				|| c == '\r' || c == '\u3002') {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Cleared at each autoComplete call and set to the cell text of each match found, without the
	 * typed prefix's case.
	 */
	protected String suggestion = null;

	/**
	 * Scans the active column up and down, within 100 rows of the active row, for text cells that
	 * start with the typed text, ignoring case. If every match agrees, the typed text is extended
	 * with the rest of the match and the added part is selected. Returns true only then.
	 */
	public boolean autoComplete(Object source, TextDocumentView view) {
		AppSystem system = view.getSystem();

		if (system == null) {
			return false;
		}

		if (editor == null) {
			editor = (SheetView) system.getCurrentPage();
		}

		if (editor == null) {
			return false;
		}

		long origin = 0 ;
		CellEditor comp = editor.getInputState().getActiveEditor();

		// origin stays 0 when the active editor is not a CellEditorComponent.
		if (comp != null && (comp instanceof CellEditorComponent)) {
			origin = ((CellEditorComponent) comp).getTextOffset();
		}

		suggestion = null;
		String t = view.getText();
		if (t == null || t.length() <= 0) {
			return false;
		}

		int l = t.length();
		// When the text ends with '\r', or with '\n' after other characters, the terminator is
		// dropped. Completion is refused if what remains is only digits and delimiters; for
		// example, "12.5\r" becomes "12.5", which returns false.
		if (t.charAt(l - 1) == '\r'
				|| (t.charAt(l - 1) == '\n' && l > 1)) {

			t = t.substring(0, l - 1);

			char[] c = t.toCharArray();
			l = l - 1;
			int i = 0;
			while (i < l) {
				if (Character.isDigit(c[i]) || KeyHandler.isDelimiter(c[i])) {
					i++;
				} else {
					break;
				}
			}

			if (i == l) {
				return false;
			}
		}

		Sheet sheet = editor.getSheet();
		int r = editor.getActiveRow();
		int i = r;
		int j = editor.getActiveColumn();
		int k;
		String s = "";
		int l_times = 0;
		CellRange t1 = null;
		boolean isAtRange = false;

		Vector<CellRange> ranges = sheet.getMergedRanges();
		int l_ranges = ranges == null ? 0 : ranges.size();

		// search upwards from the active cell
		while (i >= 1 && Math.abs(i - r) < 100) {
			isAtRange = false;
			Object oContext1 = null, oContext2 = null;
			Object oContext3 = null;

			CellStyle cellMatrix = sheet.getCellStyle(i - 1, j);

			// A merged cell is mapped to its range by a linear search of the sheet's merged
			// ranges.
			if (cellMatrix != null && cellMatrix.merged && l_ranges != 0) {
				for (int iRanges = 0; iRanges < l_ranges; iRanges++) {
					t1 = (CellRange) ranges.get(iRanges);
					if (t1.contains(i - 1, j)) {
						isAtRange = true;
						break;
					}
				}
			}

			if (isAtRange) {
				// Worked example: for a range covering rows 4..6, i becomes 4, then 5 after the
				// increment below. The i-- at the end brings it back to 4, so the next pass reads
				// row 3, just above the range.
				i = t1.getStartRow();
				if (t1.getStartColumn() > j || j > t1.getEndColumn()) {
					i--;
					continue;
				}
				CellStyle cellMatrix2 = sheet.getCellStyle(i,
						t1.getStartColumn());
				// The value comes from the range's top-left cell, unless that cell is hidden.
				if (cellMatrix2 == null || !cellMatrix2.hidden) {
					oContext1 = editor.getCellValue(i,
							t1.getStartColumn());
				}
				i++;
			} else {
				if (cellMatrix == null || !cellMatrix.hidden) {
					oContext1 = editor.getCellValue(i - 1, j);
				}
			}

			// A merged range is a candidate only when it starts in the active column.
			if (!isAtRange || (isAtRange && t1.getStartColumn() == j)) {

				Object oContent = oContext1;
				// Formula values are unwrapped to their result. Shared formulas contribute their
				// text without a trailing '\r'. Any other type never matches.
				if (oContent instanceof FormulaValue) {
					oContent = ((FormulaValue) oContent).getValue();
				}

				if (oContent instanceof String
						|| oContent instanceof SharedFormula) {
					String s4 = "";
					if (oContent instanceof SharedFormula) {
						s4 = ((SharedFormula) oContent).getText();
						if (s4.endsWith("\r")) {
							s4 = s4.substring(0, s4.length() - 1);
						}
					} else {
						s4 = ((String) oContent);
					}

					if (s4.toLowerCase().startsWith(t.toLowerCase())) {
						// Precedence is (not the first match and different from s) or (typed text
						// blank). Example: typing "ap", the first match "Apple" gives s = "apple",
						// keeping the typed case. A later "APPLE" equals s ignoring case and is
						// kept. A later "Apricot" differs, so s is cleared and the scan stops.
						// l_times is shared by both scans, so an upward and a downward conflict
						// also cancels.
						if (l_times++ != 0
								&& !s4.equalsIgnoreCase(s.substring(
										0,
										s.length() >= 1 ? s.length() : 0))
								|| t.trim().length() == 0) {
							s = "";
							break;
						} else {
							s = t + s4.substring(t.length());
							suggestion = s4;
						}
					}
				}
			}

			// Column 16383 is treated as having no right neighbour and column 0 as having no left
			// one. A merged neighbour is read at its range's top-left cell. When all three cells
			// are empty, the block has ended.
			if (j >= 0 && j <= 16383) {
				if (j == 16383) {
					oContext3 = null;
				} else {
					CellStyle cell = sheet.getCellStyle(i - 1, j + 1);
					CellRange range1 = null;
					if (cell != null && cell.merged) {
						range1 = editor.getMergedRange(i - 1, j + 1);
					}

					if (range1 != null) {
						oContext3 = editor.getCellValue(range1.getStartRow(), range1.getStartColumn());
					} else {
						oContext3 = editor.getCellValue(i - 1, j + 1);
					}
				}

				if (j == 0) {
					oContext2 = null;
				} else {
					CellStyle cell = sheet.getCellStyle(i - 1, j - 1);
					CellRange range1 = null;
					if (cell != null && cell.merged) {
						range1 = editor.getMergedRange(i - 1, j - 1);
					}

					if (range1 != null) {
						oContext2 = editor.getCellValue(range1.getStartRow(), range1.getStartColumn());
					} else {
						oContext2 = editor.getCellValue(i - 1, j - 1);
					}
				}

				if (oContext1 == null && oContext3 == null && oContext2 == null) {
					break;
				}
			} else if (oContext1 == null) {
				break;
			}
			i--;
		}

		// search downwards from the active cell
		i = r;
		k = editor.getActiveColumn();
		while (i < 1048575 && Math.abs(i - r) < 100) {
			isAtRange = false;
			Object oContext1 = null, oContext2 = null;
			Object oContext3 = null;

			CellStyle cellMatrix = sheet.getCellStyle(i + 1, k);
			if (cellMatrix != null && cellMatrix.merged && l_ranges != 0) {
				for (int iRanges = 0; iRanges < l_ranges; iRanges++) {
					t1 = (CellRange) ranges.get(iRanges);
					if (t1.contains(i + 1, k)) {
						isAtRange = true;
						break;
					}
				}
			}

			if (isAtRange) {
				// Worked example: for a range covering rows 8..10, i becomes 10, then 9, then back
				// to 10 at the end, so the next pass reads row 11.
				i = t1.getEndRow();
				if (t1.getStartColumn() > k || k > t1.getEndColumn()) {
					i++;
					continue;
				}
				CellStyle cellMatrix2 = sheet.getCellStyle(
						t1.getStartRow(), t1.getStartColumn());
				if (cellMatrix2 == null || !cellMatrix2.hidden) {
					oContext1 = editor.getCellValue(t1.getStartRow(),
							t1.getStartColumn());
				}
				i--;
			} else {
				if (cellMatrix == null || !cellMatrix.hidden) {
					oContext1 = editor.getCellValue(i + 1, k);
				}
			}

			if (!isAtRange || (isAtRange && t1.getStartColumn() == k)) {

				Object oContent = oContext1;
				if (oContent instanceof FormulaValue) {
					oContent = ((FormulaValue) oContent).getValue();
				}

				if (oContent instanceof String
						|| oContent instanceof SharedFormula) {
					String s1 = "";
					if (oContent instanceof SharedFormula) {
						s1 = ((SharedFormula) oContent).getText();
						if (s1.endsWith("\r")) {
							s1 = s1.substring(0, s1.length() - 1);
						}
					} else {
						s1 = ((String) oContent);
					}

					if (s1.toLowerCase().startsWith(t.toLowerCase())) {
						if (l_times++ != 0
								&& !s1.equalsIgnoreCase(s.substring(
										0,
										s.length() >= 1 ? s.length() : 0))
								|| t.trim().length() == 0) {
							s = "";
							break;
						} else {
							s = t + s1.substring(t.length());
							suggestion = s1;
						}
					}
				}
			}

			if (k >= 0 && k <= 16383) {
				if (k == 16383) {
					oContext3 = null;
				} else {
					CellStyle cell = sheet.getCellStyle(i + 1, k + 1);
					CellRange range1 = null;
					if (cell != null && cell.merged) {
						range1 = editor.getMergedRange(i + 1, k + 1);
					}

					if (range1 != null) {
						oContext3 = editor.getCellValue(range1.getStartRow(), range1.getStartColumn());
					} else {
						oContext3 = editor.getCellValue(i + 1, k + 1);
					}
				}

				if (k == 0) {
					oContext2 = null;
				} else {
					CellStyle cell = sheet.getCellStyle(i + 1, k - 1);
					CellRange range1 = null;
					if (cell != null && cell.merged) {
						range1 = editor.getMergedRange(i + 1, k - 1);
					}
					if (range1 != null) {
						oContext2 = editor.getCellValue(range1.getStartRow(), range1.getStartColumn());
					} else {
						oContext2 = editor.getCellValue(i + 1, k - 1);
					}
				}

				if (oContext1 == null && oContext3 == null && oContext2 == null) {
					break;
				}
			} else if (oContext1 == null) {
				break;
			}
			i++;
		}

		if (!s.equalsIgnoreCase("")) {
			long position = (view.getCaret().getPosition());
			// The current selection is removed first, so the completion replaces what was
			// selected.
			view.replaceText("", view.getSelectionStart(), view.getSelectionEnd(), null);
			if (s.endsWith("\r")) {
				s = s.substring(0, s.length() - 1);
			}
			long identify = ((CellEditorComponent) comp).getTextOffset();
			try {
				int suggestlength = (view.getText()).length();
				// The replaced span starts at the text offset and runs for the text length minus
				// 1, so every character but the last is replaced. For example, "ap\r" at offset 0
				// has "ap" replaced by "apple", and '\r' stays.
				long identerl = suggestlength + identify - 1;
				FormulaDescriptor descriptor = view.getDocument() == null ? null : view.getDocument().getDefaultStyle();
				// beginEdit and endEdit wrap the insertion as one labelled edit.
				view.beginEdit();
				view.insertText(s, identify, identerl - identify, descriptor);
				view.endEdit("键入");

				if (s.endsWith("\r")) {
					s = s.substring(0, s.length() - 1);
				}

				// The formula bar gets the completed text unless the formula bar is the active
				// input or the event came from its own field.
				if (!editor.getInputState().isFormulaBarActive() && source != ((FormulaBar) editor.getSystem().selectionCache).formulaField) {
					((FormulaBar) editor.getSystem().selectionCache).setFormulaFieldText(s);
				}

				view.updateView();
				view.repaint();
				editor.syncView();
			} catch (Exception ex) {
				// A failure anywhere in the insertion is logged with this code and not rethrown;
				// the caret handling below still runs.
				ErrorLog.log("SS036030", ex);
			}

			// If the completion adds nothing, the caret is restored. Otherwise the added tail is
			// selected; for example, origin 0 with "ap" completed to "apple" selects 2..5,
			// covering "ple".
			if (t.length() == s.length()) {
				view.getCaret().setPosition(position);
			} else {
				view.setSelection(origin + t.length(), origin + s.length());
			}

			// When the edit column has zero width (for keys not from the formula field), or the
			// edit row has zero height, the caret or selection is also copied to the formula bar.
			if ((source != ((FormulaBar) editor.getSystem().selectionCache).formulaField && editor
					.getColumnWidth(editor.getEditColumn()) <= 0)
					|| editor.getRowHeight(editor.getEditRow()) <= 0) {
				int m1 = (int) view.getSelectionStart();
				int m2 = (int) view.getSelectionEnd();

				if (m1 == m2) {
					TextCaret formulacaret = ((FormulaBar) editor.getSystem().selectionCache).formulaField.getCaret();
					if (formulacaret != null) {
						formulacaret
								.moveTo(m1);
					}
				} else {
					editor.getSystem().selectionCache.select(m1, m2);
				}
			}

			return true;
		} else {
			return false;
		}

	}

	/**
	 * Copies the view's text and caret or selection into the formula bar, using the same offsets
	 * in both.
	 */
	public void updateSelection(TextDocumentView view, String actualText, boolean updateAll) {

		// Returns early while the formula field has focus, leaving its content as it is.
		if (((FormulaBar) editor.getSystem().selectionCache).isFormulaFieldFocused()) {
			return;
		}

		// A trailing carriage return is stripped, so the bar shows the text without it.
		if (actualText.endsWith("\r")) {
			actualText = actualText.substring(0, actualText.length() - 1);
		}

		((FormulaBar) editor.getSystem().selectionCache).formulaField.prepareEdit();
		// With updateAll false, the text copy is skipped and only the caret or selection moves.
		if (updateAll) {
			((FormulaBar) editor.getSystem().selectionCache).formulaField.setDisplayText(actualText);
		}

		int m1 = (int) view.getSelectionStart();
		int m2 = (int) view.getSelectionEnd();

		// An empty selection moves the formula field's caret; a range is selected through the
		// cache.
		if (m1 == m2) {
			TextCaret formulacaret = ((FormulaBar) editor.getSystem().selectionCache).formulaField.getCaret();
			if (formulacaret != null) {
				formulacaret
						.moveTo(m1);
			}
		} else {
			editor.getSystem().selectionCache.select(m1, m2);
		}
	}

	@Override
	public void reset() {
		// handleKey sets the view again on the next key, and autoComplete looks it up when it is
		// null.
		editor = null;
	}

	/**
	 * Handles a key press (key code, modifiers) for the component as handleKey does: 1 handled, 0
	 * not, -1 when the component is no document view.
	 */
	public int processKey(java.awt.Component source, int keyCode, int modifiers, int keyChar) {
		if (!(source instanceof TextDocumentView)) {
			return -1;
		}
		// Builds a synthetic KEY_PRESSED event, mapping keyChar 0 to CHAR_UNDEFINED. Because the
		// event is never KEY_TYPED, the autocompletion and candidate paths, which need typed
		// events, do not run.
		KeyEvent e = new KeyEvent(source, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, keyCode,
				keyChar != 0 ? (char) keyChar : KeyEvent.CHAR_UNDEFINED);
		return handleKey(e, source) ? 1 : 0;
	}
}
