/*
 * Routes key events from the formula bar into the active cell editor's document and keeps the
 * formula bar's field and that document in step. handleKey sorts each event by its Alt, Ctrl and
 * Shift state. Each branch does one of three things: hands the key to KeyDispatcher or the sheet
 * view; types it into the document through a KeyHandler and copies the document back with
 * replaceText; or moves the field's caret or selection and copies it into the document, shifted by
 * the cell editor's offset. Typed characters with no modifier also run completeSuggestion. It
 * scans up and down the active column for cell text that starts with what was typed and fills in
 * the rest as a selection. isSymbol helps that scan tell when the typed text is only digits and
 * punctuation.
 */
package app.editor.keyinput;

import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.base.text.caret.TextCaret;
import app.editor.toolstate.BaseKeyHandler;
import app.editor.toolstate.TextDocumentView;
import app.formula.shared.SharedFormula;
import app.editor.replace.CellCommands;
import app.editor.replace.KeyDispatcher;
import app.editor2.SheetView;
import app.solid.image.CellStyle;
import emo.text.input.CellEditorComponent;
import emo.text.input.KeyHandler;
import app.paste.CellRange;
import app.system.AppSystem;

import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 * 公式框中按键处理
 */

public class TextKeyHandler extends BaseKeyHandler {
	/**
	 * Fixed 28-entry table built once at class load. Every odd index holds a key code: index 1
	 * holds 8 and the rest hold KeyEvent constants. Even indices 12 through 26 hold 1, and the
	 * remaining even indices stay 0.
	 */
	public static final int[] keyTable;
	/**
	 * Formula bar whose field, sheet and suggestion popup this handler reads and keeps in step
	 * with the cell editor's document.
	 */
	private FormulaBar host;

	static {
		int[] arr = new int[28];
		arr[1] = 8;
		arr[3] = KeyEvent.VK_DELETE;
		arr[5] = KeyEvent.VK_RIGHT;
		arr[7] = KeyEvent.VK_LEFT;
		arr[9] = KeyEvent.VK_RIGHT;
		arr[11] = KeyEvent.VK_LEFT;
		arr[12] = 1;
		arr[13] = KeyEvent.VK_HOME;
		arr[14] = 1;
		arr[15] = KeyEvent.VK_END;
		arr[16] = 1;
		arr[17] = KeyEvent.VK_UP;
		arr[18] = 1;
		arr[19] = KeyEvent.VK_TAB;
		arr[20] = 1;
		arr[21] = KeyEvent.VK_LEFT;
		arr[22] = 1;
		arr[23] = KeyEvent.VK_LEFT;
		arr[24] = 1;
		arr[25] = KeyEvent.VK_RIGHT;
		arr[26] = 1;
		arr[27] = KeyEvent.VK_RIGHT;
		keyTable = arr;
	}

	public TextKeyHandler(FormulaBar editor)
	{
		host = editor;
	}

	/** The key handler that types into the cell's own text, used when its document has none. */
	private KeyHandler cellKeyHandler;

	/**
	 * The key handler of the cell editor's document (the one that types into the cell): the
	 * document's edit handler when it is one, else a cell key handler kept here.
	 */
	private KeyHandler getCellKeyHandler(TextDocumentView doc) {
		if (doc.getEditHandler() instanceof KeyHandler) {
			return (KeyHandler) doc.getEditHandler();
		}
		if (cellKeyHandler == null) {
			cellKeyHandler = new KeyHandler();
		}
		return cellKeyHandler;
	}

	/**
	 * Returns true when the key is consumed here and false to let it pass on. False comes from key
	 * releases, unlisted Alt keys, unlisted Ctrl or Ctrl+Shift keys, and whatever KeyDispatcher
	 * returns for the keys passed to it.
	 */
	@Override
	public boolean handleKey(KeyEvent e,Object o)
	{
		// With no cell editor active, the key is reported consumed even though nothing is done
		// with it.
		if (!(host.getContext().getExtensionHost().getActiveComponent() instanceof CellEditorComponent)){
			return true;
		}
		
		// 402 is KeyEvent.KEY_RELEASED, so releases are left unhandled and only presses and typed
		// characters reach the branches below.
		if (e.getID() == 402)
			return false;

		CellEditorComponent cellEditor = (CellEditorComponent) host.getContext().getExtensionHost().getActiveComponent();
		int mod=e.getModifiers();
		int keycode = e.getKeyCode();

		// The masks are the InputEvent SHIFT (1), CTRL (2) and ALT (8) bits of the getModifiers
		// value.
		boolean keyCtrl = (mod & 2 ) != 0;
		boolean keyAlt = (mod & 8 ) != 0;
		boolean keyShift = (mod & 1 ) != 0;
		
		TextDocumentView doc = cellEditor.getView();
		// Added to every formula-field position copied into the document: with offset 10, field
		// caret 3 becomes document caret 13.
		long longValue=cellEditor.getOffset();
		// Types into doc for keys that change text; replaceText then copies the result back to the
		// field.
		KeyHandler mh = getCellKeyHandler(doc);
		AppSystem s=host.getContext();
		
		
		// Alt is tested first, and every Alt key except Down returns inside this switch. Alt+Down
		// breaks out and falls through to the Ctrl and Shift tests, which act only when one of
		// those is also held.
		if(keyAlt){
			switch (keycode) {
			case KeyEvent.VK_DOWN:
				host.toggleAutoComplete();
				break;
			case KeyEvent.VK_ENTER:
				// The document handles Alt+Enter first. Its text, minus a trailing carriage
				// return, then replaces the field's value, and its selection or caret is copied
				// over before focus moves to the field.
				mh.handleKey(e, doc);
				doc.getCaret().setComposing(false);
				String rtext=doc.getText();
				
				if(rtext.endsWith("\r")){
					rtext=rtext.substring(0, rtext.length()-1);
				}
				host.formulaField.setTextValue(rtext);
				


				int selstart = (int)doc.getSelectionStart();
				int selend = (int)doc.getSelectionEnd();
				// A collapsed selection only moves the caret; a real range is reselected in the
				// field.
				if(selstart==selend){
					TextCaret caret = host.formulaField.getCaret();
					if(caret!=null)
						caret.moveTo(selstart);
				}else{
					host.formulaField.setSelection(selstart, selend);
				}
				host.formulaField.requestFocus();
				return true;
			default:
				return false;
			}
		}
		
		// Ctrl alone: Right, End and Down put the field caret at the end of its text, Left, Home
		// and Up put it at 0, and the document caret follows at offset plus that position, e.g.
		// text length 8 and offset 10 give 18.
		if (keyCtrl && !keyShift) {
			switch (keycode) {
			case KeyEvent.VK_PAGE_UP:
				return KeyDispatcher.handleKeyEvent(s, e, host.getCurrentSheet());
			case KeyEvent.VK_PAGE_DOWN:
				return KeyDispatcher.handleKeyEvent(s, e, host.getCurrentSheet());
			case KeyEvent.VK_RIGHT:
				host.formulaField.getCaret().setPosition(host.formulaField.getText().length());
				doc.getCaret().setPosition(longValue+host.formulaField.getCaret().getPosition());
				return true;
			case KeyEvent.VK_LEFT:
				host.formulaField.getCaret().setPosition(0);
				doc.getCaret().setPosition(longValue+0);
				return true;
			case KeyEvent.VK_END:
				host.formulaField.getCaret().setPosition(host.formulaField.getText().length());
				doc.getCaret().setPosition(longValue+host.formulaField.getCaret().getPosition());
				return true;
			case KeyEvent.VK_HOME:
				host.formulaField.getCaret().setPosition(0);
				doc.getCaret().setPosition(longValue+0);
				return true;
			case KeyEvent.VK_UP:
				host.formulaField.getCaret().setPosition(0);
				doc.getCaret().setPosition(longValue+0);
				return true;
			case KeyEvent.VK_DOWN:
				host.formulaField.getCaret().setPosition(host.formulaField.getText().length());
				doc.getCaret().setPosition(longValue+host.formulaField.getCaret().getPosition());
				return true;
			// Enter is dispatched but reported consumed whatever KeyDispatcher returns.
			case KeyEvent.VK_ENTER:
				KeyDispatcher.handleKeyEvent(s, e,  host.getCurrentSheet());
				return true;
			case KeyEvent.VK_SEMICOLON:
				CellCommands.updateStatus(host.getCurrentSheet(), 571);
				return true;
			case KeyEvent.VK_DELETE:
				// The base handler sees Delete before the document does.
				super.handleKey(e, o);
				mh.handleKey(e, doc);
				return true;
			case KeyEvent.VK_1:
				// Ctrl+1 is consumed even while editing, when no dialog opens.
				if (!host.getContext().getExtensionHost().isEditing()){
					// the owner of the view opens the cell format dialog (command 141)
					CellCommands.formatCells(host.getCurrentSheet(), 141);
				}
				return true;
			default:
				return false;
			}
		} else if (keyShift && !keyCtrl) {
			switch (keycode) {
			// A bare Shift press is swallowed so the text handlers never see it.
			case KeyEvent.VK_SHIFT:
				return true;
			case KeyEvent.VK_F4:
				return KeyDispatcher.handleKeyEvent(s, e, host.getCurrentSheet());
			case KeyEvent.VK_LEFT:
				// For Shift with an arrow, Home or End, the base handler takes the key with o. The
				// field's selection as it then stands, shifted by the offset, becomes the
				// document's selection.
				super.handleKey(e, o);
				doc.setSelection(host.formulaField.getSelectionStart() + longValue, host.formulaField.getSelectionEnd() + longValue);
				return true;
			case KeyEvent.VK_RIGHT:
				super.handleKey(e, o);
				doc.setSelection(host.formulaField.getSelectionStart() + longValue, host.formulaField.getSelectionEnd() + longValue);
				return true;
			case KeyEvent.VK_UP:
				super.handleKey(e, o);
				doc.setSelection(host.formulaField.getSelectionStart() + longValue, host.formulaField.getSelectionEnd() + longValue);
				return true;
			case KeyEvent.VK_DOWN:
				// Shift+Down differs: the base handler gets doc itself, and the document's text is
				// copied back to the field instead of the selection going into the document.
				super.handleKey(e, doc);
				replaceText(doc, doc.getText());
				
				return true;
			case KeyEvent.VK_HOME:
				super.handleKey(e, o);
				doc.setSelection(host.formulaField.getSelectionStart() + longValue, host.formulaField.getSelectionEnd() + longValue);
				return true;
			case KeyEvent.VK_END:
				super.handleKey(e, o);
				doc.setSelection(host.formulaField.getSelectionStart() + longValue, host.formulaField.getSelectionEnd() + longValue);
				return true;
			case KeyEvent.VK_ENTER:
				return KeyDispatcher.handleKeyEvent(s, e, host.getCurrentSheet());
			case KeyEvent.VK_F10:
				// Shift+F10 is swallowed with no action.
				return true;
			case KeyEvent.VK_TAB:
				return KeyDispatcher.handleKeyEvent(s, e, host.getCurrentSheet());
			default:
				// Any other shifted key, such as a capital letter, is typed into the document,
				// mirrored into the field, and ends composition.
				mh.handleKey(e, doc);
				replaceText(doc, doc.getText());
				doc.getCaret().setComposing(false);
				return true;
			}
		} else if (keyCtrl && keyShift) {
			// Ctrl+Shift extends the field selection to one end of the text and mirrors it into
			// the document. Right, End and Down select from the current end to the text end, and
			// Left, Home and Up select from 0 to the current start. With length 8 and selection
			// 3..5, Right gives 5..8 and Left gives 0..3.
			switch (keycode) {
			case KeyEvent.VK_PAGE_UP:
				return KeyDispatcher.handleKeyEvent(s, e, host.getCurrentSheet());
			case KeyEvent.VK_PAGE_DOWN:
				return KeyDispatcher.handleKeyEvent(s, e, host.getCurrentSheet());
			case KeyEvent.VK_RIGHT:
				host.formulaField.setSelection(host.formulaField.getSelectionEnd(), host.formulaField.getText().length());
				doc.setSelection(host.formulaField.getSelectionStart() + longValue, host.formulaField.getSelectionEnd() + longValue);
				return true;
			case KeyEvent.VK_LEFT:
				// When the selection already starts at 0, there is nothing to extend leftwards, so
				// both selections are left as they are.
				if (host.formulaField.getSelectionStart() != 0) {
					host.formulaField.setSelection(0, host.formulaField.getSelectionStart());
					doc.setSelection(host.formulaField.getSelectionStart() + longValue, host.formulaField.getSelectionEnd() + longValue);
				}
				return true;
			case KeyEvent.VK_END:
				host.formulaField.setSelection(host.formulaField.getSelectionEnd(), host.formulaField.getText().length());
				doc.setSelection(host.formulaField.getSelectionStart() + longValue, host.formulaField.getSelectionEnd() + longValue);
				return true;
			case KeyEvent.VK_HOME:
				if (host.formulaField.getSelectionStart() != 0) {
					host.formulaField.setSelection(0, host.formulaField.getSelectionStart());
					doc.setSelection(host.formulaField.getSelectionStart() + longValue, host.formulaField.getSelectionEnd() + longValue);
				}
				return true;
			case KeyEvent.VK_UP:
				if (host.formulaField.getSelectionStart() != 0) {
					host.formulaField.setSelection(0, host.formulaField.getSelectionStart());
					doc.setSelection(host.formulaField.getSelectionStart()+ longValue, host.formulaField.getSelectionEnd()+ longValue);
				}
				return true;
			case KeyEvent.VK_DOWN:
				host.formulaField.setSelection(host.formulaField.getSelectionEnd(), host.formulaField.getText().length());
				doc.setSelection(host.formulaField.getSelectionStart() + longValue, host.formulaField.getSelectionEnd() + longValue);
				return true;
			case KeyEvent.VK_ENTER:
				return KeyDispatcher.handleKeyEvent(s, e, host.getCurrentSheet());
			case KeyEvent.VK_SEMICOLON:
				CellCommands.updateStatus(host.getCurrentSheet(), 827);
				return true;
			default:
				return false;
			}
		} else if(!(keyAlt || keyCtrl || keyShift)){
			SheetView sv=host.getCurrentSheet();
			switch (keycode) {
			// Escape first dismisses open function suggestions. Only without them does it end any
			// cell edit and clear the sheet selection, and with no selection it does nothing.
			case KeyEvent.VK_ESCAPE:
				if(host.getFunctionNames()!=null&&host.getSuggestionPopup()!=null){
					host.clearFunctionNames();
					host.getSuggestionPopup().hidePopup();
				} else {
					if (!sv.hasSelection()) {
						return true;
					}else {
						// An edit in progress is ended before the selection is cleared and
						// repainted.
						if (host.getContext().getExtensionHost().isEditing()) {
							host.getContext().getExtensionHost().endEdit(sv, 1);
						}
						
						sv.clearSelection();
						sv.repaint();
					// The status text is reset only when the input state is non-zero.
					if (host.getContext().getExtensionHost().getInputState() != 0)
							host.getContext().getExtensionHost().setStatus("");
					}
				}
				return true;
			case KeyEvent.VK_SPACE:
				// Space is typed into the document and copied back, but it never triggers
				// completion, unlike the keys that reach the generic path.
				mh.handleKey(e, doc);
				replaceText(doc, doc.getText());
				return true;
			case KeyEvent.VK_F9:
				KeyDispatcher.handleKeyEvent(s, e, sv);
				return true;
			case KeyEvent.VK_F4:
				KeyDispatcher.handleKeyEvent(s, e,  host.getCurrentSheet());
				return true;
			case KeyEvent.VK_DELETE:
				// The base handler gets the formula field rather than o, then the document handles
				// the same Delete.
				super.handleKey(e, host.formulaField);
				mh.handleKey(e, doc);
				return true;
			// Page keys scroll an open suggestion list; otherwise the break sends them to the
			// generic typing path after the switch.
			case KeyEvent.VK_PAGE_UP:
			case KeyEvent.VK_PAGE_DOWN:
				if(host.isSuggestionShowing()){
					host.dispatchSuggestionKey(e);
					return true;
				}
				break;
			case KeyEvent.VK_RIGHT:
				// In edit state 0 the arrow goes to the sheet view, which takes focus. Otherwise
				// the base handler moves the field caret and the document caret follows at field
				// position plus offset.
				if(s.getExtensionHost().getEditState()==0){
					sv.processKeyEvent(e);
					sv.requestFocus();
				}else{
					super.handleKey(e, o);
					doc.getCaret().setPosition(host.formulaField.getCaret().getPosition()+longValue);
				}
				return true;
			case KeyEvent.VK_LEFT:
				if(s.getExtensionHost().getEditState()==0){
					sv.processKeyEvent(e);
					sv.requestFocus();
				}else{
					super.handleKey(e, o);
					doc.getCaret().setPosition(host.formulaField.getCaret().getPosition()+longValue);
				}
				return true;
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
				// Up and Down go to an open suggestion list first, then to the sheet in edit state
				// 0, and otherwise to the document, whose text then replaces the field's.
				if(host.isSuggestionShowing()) host.dispatchSuggestionKey(e);
				else if(s.getExtensionHost().getEditState()==0){
					sv.processKeyEvent(e);
					sv.requestFocus();
				}else{
					mh.handleKey(e, doc);
					replaceText(doc, doc.getText());
				}
				return true;
			case KeyEvent.VK_END:
				
				if(host.isSuggestionShowing()) host.dispatchSuggestionKey(e);
				else if(s.getExtensionHost().getEditState()==0){
					sv.processKeyEvent(e);
					sv.requestFocus();
				}else{
					// End and Home set the field caret straight to its length or to 0 rather than
					// going through the base handler.
					host.formulaField.getCaret().setPosition(host.formulaField.getText().length());
					doc.getCaret().setPosition(host.formulaField.getCaret().getPosition()+longValue);
				}
				return true;
			case KeyEvent.VK_HOME:
				if(host.isSuggestionShowing()) host.dispatchSuggestionKey(e);
				else if(s.getExtensionHost().getEditState()==0){
					sv.processKeyEvent(e);
					sv.requestFocus();
				}else{
					host.formulaField.getCaret().setPosition(0);
					doc.getCaret().setPosition(host.formulaField.getCaret().getPosition()+longValue);
				}
				return true;
			case KeyEvent.VK_BACK_SPACE:
				long ss=host.formulaField.getSelectionStart();
				long se=host.formulaField.getSelectionEnd();
				
				// At field position 0 with nothing selected there is nothing to delete before the
				// caret, so the key is swallowed.
				if (ss == 0 && ss==se) return true;
				// Composition ends before the document handles the key.
				doc.getCaret().setComposing(false);
				mh.handleKey(e, doc);

				// The field selection becomes the character before the caret, or stays the
				// existing range, before beginEdit: caret 4 gives 3..4, while 2..6 stays 2..6.
				if (ss == se)
					host.formulaField.setSelection(ss - 1, se);
				else
					host.formulaField.setSelection(ss, se);
				host.formulaField.beginEdit();
				return true;
			case KeyEvent.VK_ENTER:
				// Enter goes to an open suggestion list, or else to the sheet view, which then
				// regains window focus.
				if(host.isSuggestionShowing()) host.dispatchSuggestionKey(e);
				else {
					
					if(keycode==KeyEvent.VK_PAGE_DOWN||keycode==KeyEvent.VK_PAGE_UP){
						//do nothing
					}else{
						sv.processKeyEvent(e);
					}
					sv.requestFocusInWindow();
				}
				return true;
			case KeyEvent.VK_F2:
				// F2 flips the extension host between edit states 0 and 1 for the active sheet.
				s.getExtensionHost().toggleEditMode(sv.getSheet(),(s.getExtensionHost().getEditState()==0)?1:0);
				return true;
			case KeyEvent.VK_TAB:
				if(host.isSuggestionShowing()) host.dispatchSuggestionKey(e);
				else KeyDispatcher.handleKeyEvent(s, e, sv);
				return true;
			case KeyEvent.VK_INSERT:
				// Insert goes only to the document and ends composition, with no copy back to the
				// field.
				mh.handleKey(e, doc);
				doc.getCaret().setComposing(false);
				return true;
			}
			// Keys that no case returns on, typed characters among them, go to the document and
			// then to the base handler. Completion may then rewrite o's text.
			mh.handleKey(e, doc);
			super.handleKey(e, o);

			// Completion runs only for typed characters other than backspace. o must be a
			// TextDocumentView here, or the cast throws.
			if(e.getID() == KeyEvent.KEY_TYPED && e.getKeyChar() != 8){//8为backspace
				completeSuggestion(o, (TextDocumentView)o);
			}
			doc.getCaret().setComposing(false);
			return true;
		}
		// Reached only by Alt+Down with neither Ctrl nor Shift, which is reported consumed after
		// auto-complete is toggled.
		return true;
	}

	/**
	 * True for every ASCII punctuation mark, space, tab, CR, LF and U+3002. Letters and digits
	 * give false, so completeSuggestion tests digits separately.
	 */
	private static boolean isSymbol(char c) {
		if (c == '`' || c == '~' || c == '!' || c == '@' || c == '#' || c == '$'
				|| c == '%' || c == '^' || c == '&' || c == '*' || c == '(' || c == ')' || c == '_'
				|| c == '-' || c == '+' || c == '=' || c == '|' || c == '\\' || c == '{' || c == '['
				|| c == '}' || c == ']' || c == ':' || c == ';' || c == '\"' || c == '\'' || c == '<'
				|| c == ',' || c == '>' || c == '.' || c == '?' || c == '/' || c == ' ' || c == '\t' || c == '\n'
				|| c == '\'' || c == '\r' || c == '\u3002'){
			return true;
		}
		return false;
	}
	
	/**
	 * Reads the typed text from doc and writes any completion into o. It returns true only when a
	 * completion was applied.
	 */
	public boolean completeSuggestion(Object o, TextDocumentView doc){
		// Nothing happens when auto-complete is switched off in the layout helper, or when the
		// text is null or empty.
		if(!host.getContext().getLayoutHelper().isAutoCompleteEnabled()) return false;
		String fieldText = doc.getText();
		if(fieldText == null||fieldText.length() <= 0) return false;
		// A trailing carriage return, or a trailing line feed after at least one character, is
		// dropped. The remaining text is then never completed if it is only digits and symbols, as
		// with "12\r". Text without such an ending keeps its last character and skips this check.
		if(fieldText.length() > 0 && fieldText.charAt(fieldText.length() - 1) == '\r'||
				(fieldText.charAt(fieldText.length() - 1) == '\n' && fieldText.length() > 1)){
			fieldText = fieldText.substring(0, fieldText.length() - 1);
			
			char[] c=fieldText.toCharArray();
			int i=0,len=fieldText.length();
			for(;i<len;i++){
				if(Character.isDigit(c[i])) continue;
				if(isSymbol(c[i])) continue;
				break;
			}
			if(i==len) return false;
		}
		SheetView sv=host.getCurrentSheet();
		if (sv==null) return false;
		Sheet curSheet = sv.getSheet();
		// tr keeps the active row so each scan stops once r is 100 rows from it. i counts matches
		// and s holds the completion across both scans, so a conflict found above also blocks one
		// below.
		int r = sv.getActiveRow(), tr = r;
		int c = sv.getActiveCol();
		int i = 0;
		String s = "";
		Object v1 = null,v2 = null;

		CellRange range = null;
		Vector vector = curSheet.getRanges();
		int rangesCount = (vector == null)?0:vector.size();
		// search upwards from the active cell
		while(r >= 1 && Math.abs(r-tr) < 100){
			CellStyle cs=curSheet.getCellFormat(r-1, c);
			boolean partOfRange = (cs == null)?false:cs.partOfRange;
			boolean isFind = false;
			if(!partOfRange || rangesCount == 0){
				v1 = (cs!=null && cs.hidden) ? null : sv.getCellValue(r-1, c);
			}
			else{
				// For a merged cell the containing range is looked up, and its top-left value
				// stands for the whole range.
				for(int j = 0; j < rangesCount; j++){
					range = (CellRange)vector.get(j);
					if(range.contains(r-1, c)){
						isFind = true;
						break;
					}
				}
				if(isFind){
					// r jumps to the range's first row, and r++ cancels the r-- at the loop end,
					// so a range over rows 5..8 is next followed by row 4.
					r = range.getFirstRow();
					if(range.getFirstCol() <= c && c <= range.getLastCol()){
						
						CellStyle style=curSheet.getCellFormat(r,range.getFirstCol());
						v1 = style!=null && style.hidden ? null :  sv.getCellValue(r, range.getFirstCol());
						r++;
					}else{
						// When c lies outside the range's columns, r moves up one row and the pass
						// repeats without the match or stop tests.
						r--;
						continue;
					}
				}else{
					v1 = (cs!=null && cs.hidden) ? null : sv.getCellValue(r-1, c);
				}
			}
			// Only cells outside ranges, or in a range's first column, are matched; formula
			// results are unwrapped first.
			if(!isFind || (isFind && range.getFirstCol() == c)){
				if(v1 instanceof FormulaValue){
					v1 = ((FormulaValue)v1).getValue();
				}
				// Strings and shared formulas are candidates; a shared formula is matched by its
				// formula text, minus a trailing carriage return.
				if(v1 instanceof String || v1 instanceof SharedFormula){
					String acutalFormula = "";
					String subStr = null;
					if(v1 instanceof SharedFormula){
						acutalFormula = ((SharedFormula)v1).getFormulaText();
						if(acutalFormula.endsWith("\r")) acutalFormula = acutalFormula.substring(0, acutalFormula.length()-1);
					}
					else acutalFormula = (String)v1;
					
					// Matching ignores case, but the completion keeps the typed prefix: typed "ap"
					// over a cell "Apple" gives s = "apple".
					if((acutalFormula.toLowerCase()).startsWith(fieldText.toLowerCase())){
						int len = 0;
						// subStr is always the whole of s here.
						if(i != 0){
							len = (s.length() >= 1)? s.length() : 0;
							subStr = s.substring(0,len);
						}
						// A later match that differs from s, ignoring case, makes the completion
						// ambiguous, so s is cleared and the scan stops. Cells "Apple" and
						// "Apricot" with "ap" typed therefore give no completion. Blank typed text
						// also clears s.
						if((i != 0 && !acutalFormula.equalsIgnoreCase(subStr)) || fieldText.trim().length() == 0) {
							s = "";
							break;
						}
						i++;
						s = fieldText + (acutalFormula.substring(fieldText.length()));
					}
				}
			}
			// The scan ends at the first row where this cell and both its neighbours are empty.
			// Merged neighbours are read at their top-left cell; column 0 has no left neighbour
			// checked and 16383 no right one.
			if(c >= 0 && c <= 16383){
				CellStyle style=null;
				if(c == 16383) v2 = null;
				else{
					style=curSheet.getCellFormat(r-1, c+1);
					CellRange rangeObj =(style!=null&&style.partOfRange) ? sv.getMergedRange(r-1, c+1):null;
					if(rangeObj != null){
						v2=sv.getCellValue(rangeObj.getFirstRow(), rangeObj.getFirstCol());
					}
					else{ v2 = sv.getCellValue(r-1, c+1);}
				}
				Object v3 = null;
				if(c == 0) v3 = null;
				else{
					style=curSheet.getCellFormat(r-1, c-1);
					CellRange rangeObj=(style!=null&&style.partOfRange) ? sv.getMergedRange(r-1, c-1):null;
					if(rangeObj !=null){
						v3=sv.getCellValue(rangeObj.getFirstRow(), rangeObj.getFirstCol());
					}
					else{
						v3 = sv.getCellValue(r-1, c-1);
					}
				}
				if(v1 == null && v2 == null && v3 == null) break;
			}
			else{
				if(v1 == null) break;
			}
			// v1 and v2 are cleared so no value carries into the next row.
			r--;
			v1 = v2 = null;
		}
		
		// search downwards from the active cell
		r = tr;
		// The downward scan mirrors the upward one on row r+1, capped below row 1048575, and
		// shares i and s with it.
		c = sv.getActiveCol();
		
		while(r < 1048575 && Math.abs(r-tr) < 100){
			CellStyle style=curSheet.getCellFormat(r+1, c);
			boolean partOfRange = (style == null)?false:style.partOfRange;
			boolean isFind = false;
			if(!partOfRange || rangesCount == 0){
				v1 = (style!=null && style.hidden) ? null :  sv.getCellValue(r+1, c);
			}
			else{
				for(int j = 0; j < rangesCount; j++){
					range = (CellRange)vector.get(j);
					if(range.contains(r+1, c)){
						isFind = true;
						break;
					}
				}
				if(isFind){
					// r jumps to the range's last row, and r-- cancels the r++ at the loop end, so
					// rows 5..8 are next followed by row 9. The value still comes from the range's
					// first row.
					r = range.getLastRow();
					if(range.getFirstCol() <= c && c <= range.getLastCol()){
						CellStyle tmp=curSheet.getCellFormat(range.getFirstRow(),range.getFirstCol());
						v1 = tmp!=null&&tmp.hidden ? null :  sv.getCellValue(range.getFirstRow(), range.getFirstCol());
						r--;
					}else{
						r++;
						continue;
					}
				}else{
					v1 = (style!=null && style.hidden) ? null :  sv.getCellValue(r+1, c);
				}
			}
			if(!isFind || (isFind && range.getFirstCol() == c)){
				if(v1 instanceof FormulaValue){
					v1 = ((FormulaValue)v1).getValue();
				}
				if((v1 instanceof String) || (v1 instanceof SharedFormula)){
					String acutalFormula = "";
					String subStr = null;
					if(v1 instanceof SharedFormula){
						acutalFormula = ((SharedFormula)v1).getFormulaText();
						if(acutalFormula.endsWith("\r")) acutalFormula = acutalFormula.substring(0, acutalFormula.length()-1);
					}
					else acutalFormula = (String)v1;

					if((acutalFormula.toLowerCase()).startsWith(fieldText.toLowerCase())){
						int len = 0;
						if(i != 0){
							len = (s.length() >= 1)? s.length() : 0;
							subStr = s.substring(0,len);
						}
						// This is the same ambiguity rule, now compared with whatever the upward
						// scan left in s.
						if((i != 0 && !acutalFormula.equalsIgnoreCase(subStr)) || fieldText.trim().length() == 0) {s = ""; break;}
						i++;
						s = fieldText + (acutalFormula.substring(fieldText.length()));
					}
				}
			}

			if(c >= 0 && c <= 16383){
				CellStyle sideStyle=null;
				if(c == 16383) v2 = null;
				else{
					sideStyle=curSheet.getCellFormat(r+1, c+1);
					CellRange rangeObj=(sideStyle!=null&&sideStyle.partOfRange) ? sv.getMergedRange(r+1, c+1):null;
					if(rangeObj!=null)
					v2=sv.getCellValue(rangeObj.getFirstRow(), rangeObj.getFirstCol());
					else
					v2=sv.getCellValue(r+1, c+1);
				}
				
				Object v3 = null;
				if(c == 0) v3 = null;
				else{
					sideStyle=curSheet.getCellFormat(r+1,c-1);
					CellRange rangeObj=(sideStyle!=null&&sideStyle.partOfRange) ? sv.getMergedRange(r+1, c-1):null;
					if(rangeObj!=null)
					v3=sv.getCellValue(rangeObj.getFirstRow(), rangeObj.getFirstCol());
					else
					v3=sv.getCellValue(r+1, c-1);
				}
				if(v1 == null && v2 == null && v3 == null) break;
			}
			else{
				if(v1 == null) break;
			}
			r++;
			v1 = v2 = null;
		}

		// A completion replaces o's whole text and selects the added tail, so further typing
		// overwrites it: "ap" completed to "apple" selects 2..5.
		if(!s.equalsIgnoreCase("")){
			((TextDocumentView)o).beginEdit();
			((TextDocumentView)o).setText(s);
			((TextDocumentView)o).setSelection(fieldText.length(), s.length());
			
			// When nothing was added, as when the cell equals the typed text, the caret goes to
			// the end instead.
			if(((TextDocumentView)o).getSelectionEnd()==((TextDocumentView)o).getSelectionStart()){
				((TextDocumentView)o).getCaret().setPosition(((TextDocumentView)o).getText().length());
			}
			return true;
		}
		
		return false;
	}
	
	/**
	 * Copies text, minus a trailing carriage return, over the formula field's content, then
	 * mirrors doc's selection or caret there. text must not be null, since endsWith is called on
	 * it.
	 */
	public void replaceText(TextDocumentView doc, String text){
		if(text.endsWith("\r")){
			text=text.substring(0, text.length()-1);
		}
		
		host.formulaField.clearContent();
		host.formulaField.setText(text);
	
		int selstart = (int)doc.getSelectionStart();
		int selend = (int)doc.getSelectionEnd();
		if(selstart==selend){
			TextCaret caret = host.formulaField.getCaret();
			if(caret!=null)
				caret.setPosition(selstart);
		}else{
			host.formulaField.setSelection(selstart, selend);
		}
	}
}
