package office.dialogs.formula;

import java.awt.Frame;

/**
 * The symbol dialog of the symbol drop-down (command 110, item 0; its other items insert a punctuation
 * code): the symbol chooser (SymbolDialog); OK inserts the chosen symbols in their font into the target:
 * the equation being edited (the help provider), a text view, or a cell's input (TextInputHandler), as
 * the handlers do with the String[] {text, font} result of query 110.
 */
public class FormulaDialog extends app.dialog.symbol.SymbolDialog {

    public FormulaDialog(Frame owner, boolean modal, Object target) {
        super(owner, modal);
        String text = getSymbols();
        if (!isConfirmed() || text.isEmpty()) {
            return;
        }
        if (target instanceof app.core.common.ToolProvider) {
            ((app.core.common.ToolProvider) target).insert(text, getSymbolFontName());
        } else if (target instanceof app.editor.toolstate.TextDocumentView) {
            ((app.editor.toolstate.TextDocumentView) target).insertText(text, getSymbolFontName());
        } else if (target instanceof app.actions.TextInputHandler) {
            ((app.actions.TextInputHandler) target).insertText(text, getSymbolFontName());
        }
    }
}
