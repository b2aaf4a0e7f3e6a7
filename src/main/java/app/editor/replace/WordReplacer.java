package app.editor.replace;

import app.editor.CellEditor;
import emo.ss1.Sheet;
import app.editor.keyinput.FormulaBar;
import app.editor.toolstate.TextDocumentView;
import app.editor2.SheetView;
import app.formula2.FormulaEvaluator;
import app.editor2.SheetLayout;
import app.sheet.util.EmbedHelper;
import emo.text.input.CellEditorComponent;

import java.util.Vector;

/**
 * Replaces the word or selection at the caret of the active cell editor with a candidate looked up
 * for it, and lists candidates for the editor text.
 */
public class WordReplacer {

  /**
   * Gets the word (or the selected text) at the cursor and replaces it with the candidate.
   * @param sheetView the view whose active editor is edited
   */
  public static void replaceWithCandidate(final SheetView sheetView) {
    final CellEditor cellEditor = sheetView.getInputState().getActiveEditor();

    // The casts below rely on the editor being a CellEditorComponent.
    if (cellEditor == null || !(cellEditor instanceof CellEditorComponent)) return;

    final TextDocumentView dv = (TextDocumentView)cellEditor.getDocumentView();

    dv.beginEdit();
    dv.flushInput();

    // selection bounds
    long cursorStart = 0;
    long cursorEnd = 0;

    String text = dv.getText();

    // get rid of a trailing ENTER char
    if (text.endsWith("\r")) {
      text = text.substring(0, text.length() - 1);
    }

    // nothing to do unless the text starts like a formula
    if (text == null || text.length() == 0 || !SheetLayout.isFormulaStart(text.charAt(0))) {
      return;
    }

    cursorStart = dv.getSelectionStart();
    cursorEnd = dv.getSelectionEnd();

    // text is selected by user
    boolean isSelected = (cursorStart != cursorEnd);

    // offset of the editor text
    final long textOffset = ((CellEditorComponent) cellEditor).getTextOffset();
    long startPos = textOffset;
    // A plain caret counts as on a word when word mode is on or the char just before the caret is
    // a letter; this flag changes how ':' and '-' bound the word and whether the caret collapses
    // after the replacement.
    boolean cursorWasOnWord = (sheetView.getInputState().isWordMode() && (cursorStart == cursorEnd));
    if ((cursorStart == cursorEnd) && !cursorWasOnWord && (text.length() >= (int) cursorStart) && ((int) cursorStart > 0))
      cursorWasOnWord = Character.isLetter(text.charAt((int) cursorStart - 1));

    // Find where the word starts
    startPos += findWordStart(text, cursorWasOnWord, (int) cursorStart);

    boolean isWord = cursorWasOnWord;
    if ((startPos == cursorEnd) && !isWord && (text.length() > (int) cursorEnd) && ((int) cursorEnd > 0))
      isWord = Character.isLetter(text.charAt((int) cursorEnd));
    long endPos = textOffset;
    endPos += findWordEnd(text, isWord, (int) cursorEnd);

    String whatToRep = null;
    try {
      // The second argument is a length, not an end position.
      whatToRep = dv.getTextRange(startPos, endPos - startPos);
    }
    catch (Exception ex) {
      return;
    }

    if (whatToRep == null || whatToRep.length() == 0) {
      return;
    }

    // make sure word doesn't end with ')'
    // like the word 'a' in a = (SUM(...)) + (SUM(...)) ----> should only be 'a'
    if (whatToRep.endsWith(")")) {
      // only replace this part
      whatToRep = whatToRep.substring(0, whatToRep.length() - 1);
      // Keeps endPos in step with the trimmed word, so the closing ')' stays in the text after the
      // replacement.
      endPos--;
    }

    // look up the replacement for the word
    String replacement = FormulaEvaluator.findReplacement(whatToRep, sheetView.getActiveSheet());
    if (replacement == null) {
      return;
    }

    // the word is its own candidate: try the whole token around the word start instead
    if (replacement.equalsIgnoreCase(whatToRep)) {
      // The token scan runs on the full editor text and returns offsets from its start, so
      // textOffset is added back before reading the range.
      final int[] positions = findTokenBounds(dv.getText(), (int) startPos);
      if (positions == null) {
        return;
      }

      // assign
      startPos = positions[0] + textOffset;
      endPos = positions[1] + textOffset;

      // use that instead
      try {
        whatToRep = dv.getTextRange(startPos, endPos - startPos);
      }
      catch (Exception ex) {
        return;
      }

      // May be null here; that case is caught by the check after this block.
      replacement = FormulaEvaluator.findReplacement(whatToRep, sheetView.getActiveSheet());

      // still the same text, nothing to replace
      if (whatToRep.equalsIgnoreCase(replacement)) {
        return;
      }
    }

    // no candidate found
    if (replacement == null) {
      return;
    }

    // Replace

    // replace current text
    String newString = dv.getText();
    String oldTxt = newString;

    // first step: keep everything before the beginning of the replaced block
    newString = newString.substring(0, (int) startPos);
    // second step: append the replacement
    newString += replacement;
    // third step: put back the text after the replaced block, without its last char
    newString += oldTxt.substring((int) endPos, (int) oldTxt.length() - 1);

    FormulaBar formulaBar = (FormulaBar) sheetView.getInputPanel().inputBar;

    // Saved so the lock state is put back at the end; locking and restoring are gated by the same
    // cell-editing check.
    boolean oldState =  formulaBar.isSyncLocked();
    if (sheetView.getInputState().isCellEditing()) {
      formulaBar.setSyncLocked(true);
    }

    if (cellEditor instanceof CellEditorComponent) { // insert replacement
      ((CellEditorComponent)cellEditor).setEditorText(newString);
      formulaBar.refresh();
    }

    // select text and place cursor at appropriate position
    if (!(cursorWasOnWord || isSelected != false)) {
      cursorWasOnWord = (sheetView.getInputState().getSelectMode() == 1);
    }
    // Example with textOffset 0, startPos 1 and replacement "SUM(": on a word the caret collapses
    // at 5, otherwise 1..5 selects the replacement.
    long start = cursorWasOnWord ? ((int) startPos + replacement.length()) : ((int) startPos);
    dv.setSelectionRange(start, ((int) startPos + replacement.length()));
    dv.endEdit();

    // update formula content to match editor
    formulaBar.formulaField.setText(newString);
    // record the edit
    dv.recordEdit("键入");

    // Mirrors the editor caret or selection into the formula bar, so both show the same position
    // after the text is set.
    if (!formulaBar.formulaField.isFocusOwner()) {
      if (dv.getSelectionStart() == dv.getSelectionEnd()) {
        formulaBar.formulaField.getCaretModel().setPosition((int)dv.getCaretModel().getPosition());
      }
      else {
        // grab selection
        formulaBar.formulaField.setSelectionRange((int)dv.getSelectionStart(), (int)dv.getSelectionEnd());
      }
    }
    else {
      // grab selection
      formulaBar.formulaField.setSelectionRange((int)dv.getSelectionStart(), (int)dv.getSelectionEnd());
    }

    if (sheetView.getInputState().isCellEditing()) {
      formulaBar.setSyncLocked(oldState);
    }
  }

  /**
   * Returns candidates for the editor text without a trailing ENTER char, looked up at the active
   * cell of the active sheet; null for null text or no active sheet.
   */
  public static Vector getCandidates(SheetView sheetView, TextDocumentView dv) {
    final String text = dv.getText();

    if (text == null || text == "") return null;

    final Sheet sheet = sheetView.getActiveSheet();
    if (sheet == null) return null;

    //get rid of ENTER char at end
    String text2Search = text;
    if (text2Search.endsWith("\r")) {
      text2Search = text2Search.substring(0, text2Search.length() - 1);
    }

    return FormulaEvaluator.findCandidates(text2Search, sheet, sheet.getActiveRow(), sheet.getActiveColumn());
  }


  /*
    Finds the bounds of the token around startPos: backwards up to a separator other than ':',
    forwards up to a separator other than '!' or ':', or up to ')'.

    -- returns array of 2 position marks, start->end, as offsets from start of
    string, or null if startPos is out of range. --
   */
  public static int[] findTokenBounds(final String fullString, final int startPos) {
    final int[] bounds = new int[2];

    final int strLen = fullString.length();

    // check if 'starting' point is within range
    if ((startPos < 0) || (startPos > strLen)) {
      return null;
    }

    // copy string to array for ease
    char[] myChars = new char[startPos];
    fullString.getChars(0, startPos, myChars, 0);

    // find start position of string-token
    int k = startPos - 1;
    // ':' does not end the token going backwards, so a range such as A1:B2 stays one token.
    while ((k >= 0) && (!SheetLayout.isSeparator(myChars[k]) || (myChars[k] == ':'))) {
      k--;
    }

    bounds[0] = (k + 1);

    // find end position of string-token
    // copy string to array for ease
    final int stringLen = strLen - startPos;
    myChars = new char[stringLen];
    fullString.getChars(startPos, (startPos + stringLen), myChars, 0);

    // reinitialize
    k = 0;
    // Going forwards, '!' and ':' do not end the token, but ')' always does.
    while ((k < stringLen) && ((!SheetLayout.isSeparator(myChars[k]) || (myChars[k] == '!') || (myChars[k] == ':')) && (myChars[k] != ')'))) {
      k++;
    }

    // upper token limit
    bounds[1] = (k + startPos);

    return bounds;
  }


  /*
    Looks for the first separator char going backwards from cursorPosition (excluded)
    and returns the index after it. When the cursor is on a word, a ':' (or a '-' if enabled)
    is treated specially. Returns 0 for a non-positive position, otherwise cursorPosition
    if no separator is found.
   */
  public static int findWordStart(final String text, final boolean cursorIsOnChar, final int cursorPosition) {
    if (cursorPosition <= 0) {
      return 0;
    }

    // copy string to array for ease
    final char[] myChars = new char[cursorPosition];
    text.getChars(0, cursorPosition, myChars, 0);

    // find start position of string-token
    int k = cursorPosition - 1;
    int endingParts = 0;
    while (k >= 0) {
      if (SheetLayout.isSeparator(myChars[k])) {
        // On a word, the first ':' met bounds the word; a '-' (only when EmbedHelper is enabled)
        // is stepped over and the scan goes on.
        if ((endingParts == 0) && cursorIsOnChar && ((myChars[k] == ':') || (EmbedHelper.isEnabled() && (myChars[k] == '-')))) {
          if (myChars[k] == ':') {
            return k + 1;
          }
          endingParts = (myChars[k] == '-') ? 0 : 1;
        }
        else {
          return k + 1;
        }
      }
      k--;
    }

    if (k == 0) {
      return 0;
    }

    return cursorPosition; // nothing caught
  }

  /*
    Looks for the first separator char other than '!', or a ')', going forwards from
    cursorPosition and returns its index; returns the text length if none is found.
  */
  public static int findWordEnd(final String text, final boolean cursorIsOnChar, final int cursorPosition) {
    // Returns the text length when the cursor is at or past the end.
    final int strLen = text.length();

    // check if 'starting' point is within range
    if (cursorPosition >= strLen) {
      return strLen;
    }

    // copy string to array for ease
    final int stringLen = strLen - cursorPosition;
    final char[] myChars = new char[stringLen];
    text.getChars(cursorPosition, cursorPosition + stringLen, myChars, 0);

    // find end position of string-token
    int k = 0;
    int beginningParts = 0;
    while (k < stringLen) {
      if ((SheetLayout.isSeparator(myChars[k]) && ((myChars[k] != '!'))) || (myChars[k] == ')')) {
        if ((beginningParts == 0) && cursorIsOnChar && (myChars[k] == ':')) {
          return k + cursorPosition;
        }
        else { // upper token limit
          return k + cursorPosition;
        }
      }
      k++;
    }

    if (k == stringLen) {
      return cursorPosition + stringLen;
    }

    return cursorPosition;
  }
}
